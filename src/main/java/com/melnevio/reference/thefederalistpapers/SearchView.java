package com.melnevio.reference.thefederalistpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the federalist_array text on a worker thread in run(). Results are kept in a SQLite
 * table and the last search text in "searchItemPreference", so both survive a restart.
 */
public class SearchView extends Activity implements Runnable {
	
	/**
	 * Keys are result numbers x as strings; values are paper indices as strings. x counts up while
	 * papers are scanned from last to first.
	 */
	Hashtable<String,String> resultPapers;
	Button doneButton, clearButton, cancelButton;
	ProgressDialog progressDialog;
	CheckBox caseSensitiveBox;
	private EditText searchInput;
	private ArrayList<String> results;
	private ListView resultsList;
	private ArrayAdapter<String> resultsAdapter;
	int resultCount;
	String searchText;
	
	public SearchView() {
		
		resultPapers = new Hashtable();
	}
	
	/**
	 * Shows an indeterminate progress dialog and starts run() on a new thread. uiHandler later
	 * dismisses the dialog.
	 */
	private void startSearch() {
		
		// If we are here, we have a search pattern to look for...
	    progressDialog = ProgressDialog.show(SearchView.this, "One moment please...", "Searching for the pattern '" + searchInput.getText().toString() + "' in the Federalist Papers.", true);                    
	    new Thread(SearchView.this).start();    		
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.search_layout);

        doneButton = (Button)findViewById(R.id.btnDone);
        clearButton = (Button)findViewById(R.id.btnClear);
        cancelButton = (Button)findViewById(R.id.btnCancel);
        caseSensitiveBox = (CheckBox)findViewById(R.id.casesensitive_cb);
        resultsList = (ListView)findViewById(R.id.myListView);
        searchInput = (EditText)findViewById(R.id.edtInput);
        results = new ArrayList<String>();
        resultsAdapter = new ArrayAdapter<String>(this, R.layout.simple_textview, results);  

        // Set the results list's adapter.
        resultsList.setAdapter(resultsAdapter);

        // resultPapers maps each result's index (as a string key) to the index
        // of the paper it was found in.
        resultCount = -1;
        searchText = "";
        
        // Open the sqllite db to retain any old results and populate the resultsAdapter
        int position, itemnum;
        String itemstring;
        
        ListItemDatabase listItemDB = new ListItemDatabase(this);

        try {
       
	        SharedPreferences prefs = getSharedPreferences("searchItemPreference", MODE_PRIVATE);
	        
	        listItemDB.open();                
	        Cursor c = listItemDB.queryItems();
	             
	        while ( c.moveToNext())
	        {
	        	   	 
	        	// Columns follow the table order: 0 _id, 1 position, 2 itemnum, 3 itemstring.
	        	position = c.getInt(1);
	        	itemnum = c.getInt(2);
	        	itemstring = c.getString(3);
	          
	        	// Each row is prepended, as run() does, so rows read in insertion order come back
	        	// in the same display order.
	        	results.add(0, itemstring);
	            resultPapers.put(position+"", itemnum+"");
	        } 

	        // Restores the last search text, or "" if none was saved.
	        searchInput.setText(prefs.getString("searchstr", ""));
	        resultsAdapter.notifyDataSetChanged();          
	        c.close();
	        listItemDB.close();        
        }catch (Exception e) {
	   
        	// A failure here keeps whatever rows were read before it.
        	e.printStackTrace();       
        } 

        
        // Set the results list's OnItemClickListener.
        resultsList.setOnItemClickListener(
                    
            new AdapterView.OnItemClickListener()
            {
                    
                public void onItemClick(AdapterView parent, View v, int position, long id)
                {
                    Intent detailView = new Intent(SearchView.this, DetailView.class);    
                    String strCaseSensitive;
                    
                    String searchStr = searchInput.getText().toString();    

                    if (caseSensitiveBox.isChecked())
                 	   strCaseSensitive = "1";
                    else
                 	   strCaseSensitive = "0";                   
                    
                    if (searchInput != null)
                    {      
                    	// Grab the selected index
                    	// The results are ordered backwards, so take the check from the end...
                    	int resultNumber = resultPapers.size() - 1 - position;
                    	String paperResult = resultPapers.get(position+"");
                    	
                    	
                    	// paperResult is null when nothing is stored under this row number, as
                    	// with the lone "No match found" row, and the tap is ignored.
                    	if (paperResult != null)
                    	{
                    		int paperIndex = Integer.parseInt(paperResult);
                    		// Example: matches in paper indices 84, 10 and 3 give x 0→84, 1→10,
                    		// 2→3. The list shows paper 3 first, so row 0 maps to x = 3-1-0 = 2,
                    		// which is paper 3.
                    		String paperNumber = resultPapers.get(resultNumber+"");

                    		detailView.putExtra("PaperNo", paperNumber); 
                    		detailView.putExtra("iResults", paperNumber); 
                    		detailView.putExtra("iSearch", searchStr); 
                    		detailView.putExtra("iCase", strCaseSensitive); 
                    		detailView.putExtra("searchKey", "y");    
                            // Get the array of paper titles to use for displaying the titlebar on the DetailView
                            Resources res = getResources(); // Resource object to get the paper titles            
                            CharSequence tocBody[] = res.getTextArray(R.array.toc_body);
                        
                    		detailView.putExtra("titleBar", (String)tocBody[Integer.parseInt(paperNumber)]); 

                    		// The DetailView intent is handed back to the caller as result data
                    		// rather than started here.
                    		setResult(RESULT_OK, detailView);
                    		finish();
                    	}
                    }               
                }
            }
        );

    
        doneButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				startSearch();
			}

        });   
        
        clearButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
			       
				// Clear the text from the inputtext box
				searchInput.setText("");
			}

        });      
        
        cancelButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				finish();
			}
        });          
       
    }

    
    // Handle hardware keys
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   
	  
	   // The centre and Enter keys both start a search and still pass the key on.
	   if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
	   {		
		   startSearch();
	   }
	   
	   if (keyCode == KeyEvent.KEYCODE_ENTER)
	   {
		   startSearch();
	   }
	   return super.onKeyDown(keyCode, event);
	}

    
    /**
     * This handler runs on the thread that created it, the UI thread. Dismissing the dialog,
     * refreshing the adapter, hiding the keyboard and showing the toast all happen there after
     * run() posts message 0.
     */
    private Handler uiHandler = new Handler() {
        	   
        public void handleMessage(Message msg) { 	

            progressDialog.dismiss();
            resultsAdapter.notifyDataSetChanged();
        	
        	// Hide the keyboard
       		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    		
    		// Display a 'toast' with number of matches found    		
            String searchStr = searchInput.getText().toString();        	
    	       		    
            // Toast it
            Toast toast = Toast.makeText(SearchView.this, resultPapers.size() 
            		+ " matches found for '" + searchStr + "'.", Toast.LENGTH_SHORT);
            toast.show();          
        }
    };	
    
    
    public void run() {
  	   
       
	   // Open the sqllite db and re-build the listitems database and table which stores the search results
  	   boolean empty = true;
  	   int count = 0;
  	   
       String searchStr = searchInput.getText().toString();
       
       // Strips <...> markup before matching. .+? stops at the first '>' and does not cross line
       // breaks.
       final Pattern cleanPatt = Pattern.compile("\\<.+?\\>");    
	   // The search text is quoted, so '.', '*' or '(' match themselves. A match
	   // needs whitespace before the term and shows up to 60 following characters, extended to the
	   // end of a word. CASE_INSENSITIVE folds ASCII letters only.
	   Pattern matchPatt = Pattern.compile("(\\w*\\s+)" + "(" + Pattern.quote(searchStr) + ")" + "(.{0,60}\\w*)", Pattern.CASE_INSENSITIVE);
       
       // When the box is checked, the pattern is compiled without CASE_INSENSITIVE.
       if (caseSensitiveBox.isChecked())
    	   matchPatt =  Pattern.compile("(\\w*\\s+)" + "(" + Pattern.quote(searchStr) + ")" + "(.{0,60}\\w*)");
       
       Resources res = getResources(); 
       String strDisplay;
       resultCount = 0;
      
       // Fill new collections; the UI thread puts them in place of the shown ones
      final ArrayList<String> foundResults = new ArrayList<String>();
      final Hashtable<String,String> foundPapers = new Hashtable<String,String>();
       
   	   // Read both string arrays that contain both the Summary / Paper information
       CharSequence tocBody[] = res.getTextArray(R.array.toc_body);
       CharSequence fedArray[] = res.getTextArray(R.array.federalist_array);
     
       ListItemDatabase listItemDB = new ListItemDatabase(this);
		        
		try {
		
			listItemDB.open();
			// Drops the stored results so the table holds only this search.
			listItemDB.rebuildTable();
			
            // Scan through each Federalist Paper, last one first
            int i = fedArray.length - 1;
            int x = -1;
            
			while (-1 < i) {

               	Matcher cleanMatcher = cleanPatt.matcher(fedArray[i]);
               	String str = cleanMatcher.replaceAll( "" );
	
		        Matcher matcher = matchPatt.matcher(str);

		        // Only the first match in each paper is recorded
		        if (matcher.find()) { 
	                
		        	 // x numbers matches from 0 in scan order and is the key later used to map a
		        	 // list row back to a paper.
		        	 x++;
		             final String before_group = matcher.group(1); 
		             final String find_group = matcher.group(2); 
		             final String after_group = matcher.group(3);  
		             
		             foundPapers.put(x+"", i+"");    
		
		             // A row reads as the paper title, then ":\n...", the matched text and a
		             // trailing "...".
		             strDisplay = tocBody[i] + ":\n...";               
	                 strDisplay = strDisplay + before_group + find_group + after_group + "..."; 

		            // Prepend to our results collections		             
		             foundResults.add(0, strDisplay);
	
	                 // Prepend it ot our list too...
	                 listItemDB.insertItem(x, i, strDisplay);
	                	
	                 empty = false;
				}	
				
		        count = count + 1;
								
				i = i - 1;
		   }
		   
        	listItemDB.close();
        
        	// Store the last search and other state info
        	// The search text is saved only when the scan and the database work finish without an
        	// exception.
        	SharedPreferences prefs = getSharedPreferences("searchItemPreference", MODE_PRIVATE);

        	SharedPreferences.Editor editor = prefs.edit();	
        	editor.putString("searchstr", searchStr);           	
        	editor.apply();  		
                          
       }catch (Exception e) {       	   
      	   e.printStackTrace();        	   
       }

       // User check to make sure we found valid results...display a message...
       if (empty == true) 
               foundResults.add(0, "No match found for '" + searchStr + "'.");	
       runOnUiThread(new Runnable() {
           public void run() {
               results.clear();
               results.addAll(foundResults);
               resultPapers.clear();
               resultPapers.putAll(foundPapers);
           }
       });

       // Sent even after an exception, so the progress dialog is still closed.
       uiHandler.sendEmptyMessage(0);

    }    
    
}
