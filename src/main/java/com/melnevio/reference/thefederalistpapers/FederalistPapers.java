/*
 * Shows the main list, in which each row pairs a title from one string array with a caption from a
 * second. The row colour and text size come from values kept in shared preferences. onCreate loads
 * the arrays and preferences but sets no adapter; the first adapter is built in onResume through
 * applyBackgroundColour, which the lifecycle runs after onCreate, so the arrays are in place
 * before any row is drawn. Menu items and dialogs write the colour and size preferences and then
 * rebuild or redraw the list. Choosing a row starts DetailView with the paper index and title as
 * string extras, and SearchView is opened for a result whose returned intent is started directly.
 */
package com.melnevio.reference.thefederalistpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class FederalistPapers extends ListActivity {

	SharedPreferences prefs;
	
	int layoutId;
	int scratchCount = 0;
	int scratchIndex = 0;
	/**
	 * Index of the last paper opened; it is set from the tapped row before each DetailView launch.
	 */
	int currentPaper = 0;
	/**
	 * PaperAdapter inflates rows from this layout and its constructor reads it too, so it must be
	 * set before a new adapter is built.
	 */
	int itemLayout = R.layout.double_list_item;
	
	/**
	 * Static so the inner adapter reads them directly; subTocBodies must hold at least as many
	 * entries as tocBodies, because getView indexes both arrays by the same position.
	 */
	static String[] tocBodies;
	static String[] subTocBodies;
	/**
	 * Created empty in onCreate; PaperAdapter turns its entries into the fast-scroll section
	 * index.
	 */
	ArrayList<String> sectionNames;
	
	/**
	 * Called from the ListView's item-click listener; the title is the adapter item at the same
	 * index, and every extra is sent as a string, with searchKey "y" and iCase "1" on this path.
	 */
	private void openPaper(int selected) {

		currentPaper = selected;
		
		String titleBar = getListAdapter().getItem(currentPaper).toString();
		Intent i = new Intent(this, DetailView.class);
		i.putExtra("titleBar", titleBar);         
        i.putExtra("PaperNo", ""+currentPaper);              
        i.putExtra("searchKey", "y"); 
        i.putExtra("iCase", "1");
        startActivity(i);	

	}
	
	 private void showMessageDialog(String title, String message) {
	     
	    LayoutInflater li =  
	    (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = li.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
	    TextView dialogText = (TextView)layout.findViewById(R.id.dialogtext);
	    dialogText.setText(message); 
	    // The text is forced to black whatever background colour is stored.
	    dialogText.setTextColor(Color.BLACK); 
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setView(layout);
	    builder.setTitle(title);
	    // The handler is empty because the button's default behaviour of closing the dialog is all
	    // that is needed.
	    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });	 
	    AlertDialog alert = builder.create();
	    alert.show();
	     
	 } 
	
	private void showVersionMessage() {

		SharedPreferences.Editor editor = prefs.edit();
		// A missing key reads as 4, so a fresh install also sees the notes once; after 5 is
		// stored, later launches find no matching case below.
		int appVersion = prefs.getInt("appversion", 4); // Hard coded 
		String title = "The Federalist Papers";
		String message = "Version 1.0.10\n\n- After many complaints of " +
				"it being distracting, have removed the visible swipe gesture." +
				"\n\n" + "- Added 'swipe finger to navigate' message. \n\n- Minor bug " +
						"fixes and improvements.\n\n*** Press the Menu button " +
						"and 'Help' for more information. Remember, I cannot fix " +
						"comments. If you have a problem or question email me!";
		
		switch(appVersion){
		
		case 4:
			showMessageDialog(title, message);	
			editor.putInt("appversion", 5);
			editor.apply();
			break;
		}		
	}
	
	private void showResizeDialog() {
		
		// Reads the same preference key and default of 7 that resolveItemLayout and getView use.
		int selected = prefs.getInt("textsize", 7);
			
		CharSequence[] sizeNames = { "SMALLEST", "SMALLER", "NORMAL", "LARGER", "LARGEST" };
		AlertDialog.Builder resize = new AlertDialog.Builder(this);
			
		resize.setTitle("Resize Text");
		resize.setIcon(R.drawable.format_font_size_more);
		// Each tap saves the size at once, so leaving the dialog without Ok still keeps the
		// choice; Ok only refreshes the list.
		resize.setSingleChoiceItems(sizeNames, selected, 
			new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("textsize", which);
				editor.apply();
				
			}				         
		}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			// Changes are made, so re-load layout
			resolveItemLayout();				
				// invalidateViews redraws every row, and getView re-reads the text size, so the
				// new size shows without a new adapter.
				getListView().refreshDrawableState();
				getListView().invalidateViews();	
			}
		});
				 
		AlertDialog alert = resize.create();
		alert.show();
	 
	}
	
	/**
	 * Only 0 and 1 are handled, and any other stored value leaves the current adapter as it is. A
	 * fresh PaperAdapter is built after itemLayout changes so rows come from the new layout.
	 */
	private void applyBackgroundColour() {
		
		int selected = prefs.getInt("backgroundColour", 0); //white by default
		
		// Based on selected colour, change the background
		switch (selected) {
		
		case 0: 
			itemLayout = R.layout.double_list_item;
			setListAdapter(new PaperAdapter(this));
			break;	
		case 1:
			itemLayout = R.layout.double_blk_item;
			setListAdapter(new PaperAdapter(this));
			break;
		}
	}
		
	
	// Load a different style layout based on the background colour and text size
	public int[] resolveItemLayout() {

		// A size outside 0 to 10 keeps this white default, even on a black background.
		int layout = R.layout.list_wht_complex; // Initialized to normal

		int selected = prefs.getInt("backgroundColour", 0); //white by default
		int selected_size = prefs.getInt("textsize", 7);
		
		int mainId;
		int subId;
		
		if (selected == 0) { // WHITE			
			
			// Size 0 picks the largest layout and 10 the smallest; the default of 7 lands on the
			// xs layout.
			switch(selected_size) {
			case 0:
				layout = R.layout.list_wht_complex_xxxxl;
				break;
			case 1:
				layout = R.layout.list_wht_complex_xxxl;
				break;	
			case 2:
				layout = R.layout.list_wht_complex_xxl;
				break;
			case 3:
				layout = R.layout.list_wht_complex_xl;
				break;
			case 4:
				layout = R.layout.list_wht_complex_l;
				break;
			case 5:
				layout = R.layout.list_wht_complex_n;
				break;
			case 6:
				layout = R.layout.list_wht_complex_s;
				break;
			case 7:
				layout = R.layout.list_wht_complex_xs;
				break;
			case 8:
				layout = R.layout.list_wht_complex_xxs;
				break;
			case 9:
				layout = R.layout.list_wht_complex_xxxs;
				break;	
			case 10:
				layout = R.layout.list_wht_complex_xxxxs;
				break;
			}
			
			mainId = R.id.list_wht_complex_title;
			subId = R.id.list_wht_complex_caption;					
		
		} else { // BLACK BACKGROUND
			
			switch(selected_size) {
			case 0:
				layout = R.layout.list_blk_complex_xxxxl;
				break;
			case 1:
				layout = R.layout.list_blk_complex_xxxl;
				break;	
			case 2:
				layout = R.layout.list_blk_complex_xxl;
				break;
			case 3:
				layout = R.layout.list_blk_complex_xl;
				break;
			case 4:
				layout = R.layout.list_blk_complex_l;
				break;
			case 5:
				layout = R.layout.list_blk_complex_n;
				break;
			case 6:
				layout = R.layout.list_blk_complex_s;
				break;
			case 7:
				layout = R.layout.list_blk_complex_xs;
				break;
			case 8:
				layout = R.layout.list_blk_complex_xxs;
				break;
			case 9:
				layout = R.layout.list_blk_complex_xxxs;
				break;	
			case 10:
				layout = R.layout.list_blk_complex_xxxxs;
				break;
			}
			
			mainId = R.id.list_blk_complex_title;
			subId = R.id.list_blk_complex_caption;					
		}	
		
		// The order is title id, caption id, then layout. For example, background 1 and size 3
		// give list_blk_complex_title, list_blk_complex_caption and list_blk_complex_xl. The
		// callers shown ignore the returned array.
		int retValues[] = {mainId, subId, layout};
    	layoutId = layout;
		return retValues;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		ListView lv = getListView();
		Resources res = getResources(); // Resource object to get string arrays
		// This one file holds appversion, textsize and backgroundColour for every method here.
		prefs = getSharedPreferences("FederalistPapersPreferences", android.content.Context.MODE_PRIVATE);
		// A raw ArrayList, which is why onCreate suppresses unchecked warnings.
		sectionNames = new ArrayList();
	
 		// Display a dialog if users update to new version
		showVersionMessage();
		
		// Read both string arrays that contain both the Summary / Paper information
 		tocBodies = res.getStringArray(R.array.toc_body);
		// Both arrays are loaded before onResume builds the first adapter that reads them.
		subTocBodies = res.getStringArray(R.array.sub_toc_body);

		// Fast scroll asks PaperAdapter, as a SectionIndexer, for its sections.
		lv.setFastScrollEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            
        public void onItemClick(AdapterView<?> parent, View view,  
            int position, long id) {

        	openPaper(position);
        }           
		});
		
		// Set layout for the items
		resolveItemLayout();
		
	}

	@SuppressWarnings("unchecked")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
		
		super.onCreateOptionsMenu(menu);
		
		// Add menu items
		MenuItem search = menu.add(0,1,0, R.string.search);
		// Ids 1 to 4 are what onOptionsItemSelected switches on. Every item has order 0, so they
		// show in the order they are added, with resize (id 4) before about (id 3).
		MenuItem color = menu.add(0,2,0, R.string.colour);
		MenuItem resize = menu.add(0,4,0, R.string.resize);
		MenuItem about = menu.add(0,3,0, R.string.about);
		
		// Set icons
		search.setIcon(R.drawable.search_48);
		color.setIcon(R.drawable.color_48);
		about.setIcon(R.drawable.information_48);
		resize.setIcon(R.drawable.format_font_size_more);
		
		// Set hot keys
		search.setShortcut('0', 's');
		color.setShortcut('1', 'c');
		about.setShortcut('2', 'a');
		resize.setShortcut('3', 'z');		
		
		return true;
	}	
  	
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		
        // The key still goes on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
       {   
 		// The request code of 0 is not checked when the result comes back.
 		Intent searchActivity = new Intent(this, SearchView.class);
       startActivityForResult(searchActivity, 0);
       }
 		return super.onKeyDown(keyCode, event);
 	}
	
	/* Convenience custom adapter class */
    class PaperAdapter extends ArrayAdapter implements SectionIndexer {
    	
    	HashMap<String, Integer> sectionIndex;
    	String[] sectionTitles;
    	Activity context;
    	 
    	PaperAdapter(Activity context) {
    		super(context, itemLayout , tocBodies);

    		this.context = context;
    	    sectionIndex = new HashMap<String, Integer>();
    	    
    	    // Walking backwards leaves a repeated name mapped to its lowest index: for A, B, A the
    	    // puts are A to 2, B to 1, then A to 0.
    	    for(int i=sectionNames.size()-1; i>=0; i--)
    	    {
    	      sectionIndex.put(sectionNames.get(i), i);
    	    }
    	   
    	    Iterator keys = sectionIndex.keySet().iterator();
    	    ArrayList sortedNames = new ArrayList();
    	    
    	    while(keys.hasNext())
    	    {
    	    	sortedNames.add((String)keys.next());
    	    }
    	    
    	    // Section titles are the distinct names in alphabetical order; with an empty
    	    // sectionNames the array is empty too.
    	    Collections.sort(sortedNames);    	    
    	    sectionTitles = new String[ sortedNames.size() ];
    	    sortedNames.toArray( sectionTitles );
    	}
    	    
    	public int getPositionForSection( int section)
    	{
    	    // Gives the first position holding that section's name; a section number outside
    	    // sectionTitles throws.
    	    String letter = sectionTitles[ section ];
    	    return sectionIndex.get(letter);
    	}
    	  
    	public int getSectionForPosition(int arg0) {
    		// Every position reports section 0.
    		return 0;
    	}

    	public Object[] getSections() {
    		return sectionTitles;
    	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
						
			// Reuse the recycled view if there is one
			View rowView = convertView;
			
			if(rowView==null){            
				// Rows come from itemLayout, not from the layout chosen by resolveItemLayout.
				rowView = context.getLayoutInflater().inflate(itemLayout, null);
			}
			int mainSize = 15; // default sizes
			int subSize = 13;
			
			// Only sizes 0 to 4 change the defaults; any other value, including the default of 7,
			// keeps 15 and 13, the same as size 0. setTextSize treats these numbers as scaled
			// pixels.
			int selected_size = prefs.getInt("textsize", 7);
			
			switch(selected_size) {
			case 0:
				mainSize = 15;
				subSize = 13;
				break;
			case 1:
				mainSize = 18;
				subSize = 15;
				break;	
			case 2:
				mainSize = 21;
				subSize = 17;
				break;
			case 3:
				mainSize = 25;
				subSize = 20;
				break;
			case 4:
				mainSize = 27; // largest
				subSize = 22;
				break;
			default:
			}
			
			TextView tv = (TextView)rowView.findViewById(R.id.maintext); 	         
			tv.setText(tocBodies[position]); 
			tv.setTextSize(mainSize); 
			
			tv = (TextView)rowView.findViewById(R.id.subtext1);            
			tv.setText(subTocBodies[position]); 
			tv.setTextSize(subSize);
			
			rowView.setSoundEffectsEnabled(true);
			
			return rowView;
		}
    	
    }

	
 	@Override
 	public void onListItemClick(ListView l, View v, int position, long id) {
 		super.onListItemClick(l, v, position, id);

 		// ArrayAdapter uses the position as the item id, so this equals position; the long is
 		// turned into text and parsed back to an int.
 		currentPaper = Integer.parseInt(Long.valueOf(getListAdapter().getItemId(position)).toString());
 		String titleBar = getListAdapter().getItem(currentPaper).toString();
 		Intent i = new Intent(this, DetailView.class);          
 		i.putExtra("PaperNo", ""+currentPaper);              
 		// This path sends searchKey "n" and no iCase, unlike openPaper.
 		i.putExtra("searchKey", "n");  
 		i.putExtra("titleBar", titleBar);                  
        startActivity(i);      
 	}
 	 		
 	
 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {

 		super.onOptionsItemSelected(item);
    	
 		switch (item.getItemId()) {
 		case 1:

 			// Call search interace
     		Intent searchActivity = new Intent(this, SearchView.class);
            startActivityForResult(searchActivity, 0);
 			return true;
 		
 		case 2:
 		
 			CharSequence[] colorNames = { "White", "Black" };
 			int selected = prefs.getInt("backgroundColour", 0); //white by default
 			AlertDialog.Builder colors = new AlertDialog.Builder(this);

 			colors.setTitle("Set background color");
 			// Each tap saves the colour and rebuilds the adapter at once, so the list changes
 			// behind the open dialog.
 			colors.setSingleChoiceItems(colorNames, selected,
 				new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("backgroundColour", which);
					editor.apply();
					
					applyBackgroundColour();
				}				         
 			}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

 			AlertDialog alert = colors.create();
 			alert.show();				
 			return true;	
 		
 		case 3:
 						
 			Intent i = new Intent(this, AboutView.class);      
 			startActivity(i);		
 			return true;

 		case 4:
 						
 			
 			showResizeDialog();
 			return true;
 		}
 		// Ids other than 1 to 4 return false.
 		return false;
 	}
 	
 	// SearchView hands back the DetailView intent of the chosen result, so open it here.
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// SearchView's cancel button finishes without setting a result, so nothing is opened in
 		// that case.
 		if (resultCode == RESULT_OK)
 			startActivity(data);
 	}

 	// Re-apply everytime the app goes to foreground
 	@Override public void onResume()
	{
 		super.onResume();
 		// onCreate sets no adapter, so this call is what first fills the list; it also picks up a
 		// colour stored while the screen was hidden.
 		applyBackgroundColour();
	}
  	
}
