/*
 * Displays one paper from a string-array resource as HTML in a WebView, with swipe gestures to
 * step between papers, a search that highlights matches, text zoom and a white or black theme.
 * onCreate opens the shared preferences and sets the layout through applyTheme, which calls
 * loadPaper to render the paper named by the intent's PaperNo extra. DetailPageClient then
 * restyles each finished page through JavaScript. paperIndex is shared state that stepPaper,
 * onActivityResult and loadPaper all set, so swipes continue from whatever paper is showing.
 * Search results arrive through onActivityResult, and the back key returns from them to the
 * intent's paper.
 */
package com.melnevio.reference.thefederalistpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class: DetailView <br>
 * Description: The actual text view
 */

public class DetailView extends Activity implements GestureOverlayView.OnGesturePerformedListener  {
	/**
	 * Closing tags appended only when loadPaper wraps highlighted search text; wrapPage writes its
	 * own closing tags.
	 */
	private static String pageFooter = "</body></html>";
    /**
     * Header used to wrap highlighted search text in loadPaper; onCreate and applyTheme replace it
     * to match the background preference.
     */
    private String pageHeader = "<html><head><title></title> <style type=\"text/css\">body{color: #000; background-color: #FFFFFF; font-size:18px; } </style></head><body>";
	int margin = 17;
	int selectedPage = -1;
	WebView webView;
	/**
	 * True while a search result from onActivityResult is shown; the back key then reloads the
	 * intent's paper instead of closing the activity.
	 */
	boolean inSearchResults = false;
	/**
	 * Zero-based index into papers of the paper on screen; the title shows this value plus one.
	 */
	int paperIndex = -1;
	int matchIndex; 
	/**
	 * Opened first in onCreate, because applyTheme, wrapPage and loadPaper all read
	 * backgroundColour or textsize from it.
	 */
	SharedPreferences  prefs;
	/**
	 * Built from the raw gestures resource in setupGestures; onCreate finishes the activity if
	 * loading it fails.
	 */
	private GestureLibrary gestures;
	/**
	 * Paper bodies from federalist_array, filled in onCreate only after applyTheme has already
	 * rendered the first paper, which is why loadPaper reads the resource itself.
	 */
	String [] papers;
	

	 
	 /**stepPaper
	  * Shows the paper nextStep positions away, wrapping around at the ends.
	  */
	 private void stepPaper(int nextStep) {
          TextView tb = (TextView) findViewById(R.id.titlebar);         
          // Valid indices run from 0 to 84 and stepping past either end wraps: 0 with step -1
          // gives -1 and becomes 84, while 84 with step 1 gives 85 and becomes 0.
          paperIndex = paperIndex + nextStep;
          if ( paperIndex < 0 ) { 
        	  paperIndex = 84  ;
        	  selectedPage = 84  ;
          }
          if (paperIndex > 84 ) {
        	  paperIndex = 0;
        	  selectedPage = 0;
          }
          // The title is one-based, so index 9 is displayed as number 10.
          String newTitleBar = getString(R.string.number) + " " + (paperIndex + 1) ;
          tb.setText(newTitleBar);
             		  
      	  WebView federaldetails = (WebView) findViewById(R.id.federaldetails);
  		  federaldetails.setWebViewClient(new DetailPageClient());   
  		  // The raw paper text goes through wrapPage, so a stepped-to paper carries no search
  		  // highlighting and its colors follow the current preference.
  		  federaldetails.loadDataWithBaseURL(null, this.wrapPage(papers[paperIndex]), "text/html", "utf-8", null); 
	 }
	 
	 /**
	  * Maps the stored choice 0 to 4 onto WebView text zoom of 80, 100, 120, 140 or 160 percent,
	  * and any other value leaves the zoom unchanged. It uses this.webView, so loadPaper must have
	  * assigned that field first.
	  */
	 private void setTextSize(Integer setting) {
		 WebSettings webSettings = this.webView.getSettings();
		 switch (setting) {
		 case 0: 
			 webSettings.setTextZoom(80);
			 break;
		 case 1: 
			 webSettings.setTextZoom(100);
			 break;
		 case 2: 
			 webSettings.setTextZoom(120);
			 break;
		 case 3: 
			 webSettings.setTextZoom(140);
			 break;
		 case 4: 
			 webSettings.setTextZoom(160);
			 break;
		} 
	 }
	 
	 
	 /**wrapPage
	  * Get the web content considering the background selector.
	  * @param data the paper body
	  * 
	  */
	 private String wrapPage(String data) {
		String pageContent = "" + data;
		String header = "<html><head><title></title>";
	    // Any non-zero backgroundColour gives white text on black; only 0 gives black text on
	    // white.
	    if (prefs.getInt("backgroundColour",0) != 0)   
	    		header = header +  "<style type=\"text/css\">body{color: #fff; background-color: #000000; font-size:18px; } </style>";
	    else 
	    	  header = header +  "<style type=\"text/css\">body{color: #000; background-color: #FFFFFF; font-size:18px; } </style>";
	    		
        String formattedText  =  header +  "</head><body>" + pageContent + "</body></html>";
	    return  formattedText;
	 }
   
	 
	/**
	 * Registers this activity on the overlay and turns on event interception so strokes are read
	 * as gestures. The library is only created here, and onCreate calls load() on it before
	 * recognition can work.
	 */
	private void setupGestures() {
		 GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures);
         overlay.addOnGesturePerformedListener(this);
         overlay.setEventsInterceptionEnabled(true);
         overlay.setGestureStrokeWidth(3.0f);
         overlay.setFadeEnabled(true);
         overlay.setFadeOffset(150);
         gestures = GestureLibraries.fromRawResource(this,R.raw.gestures);
	 }
	 
	 /**
	  * Detaches this activity from the overlay so strokes stop stepping papers; used on destroy
	  * and before text selection.
	  */
	 private void teardownGestures() {
		 GestureOverlayView overlay =  (GestureOverlayView)findViewById(R.id.gestures);
		 overlay.removeOnGesturePerformedListener(this);
	 }
/** onGesturePerformed
* Calls stepPaper() with  -1 or 1, depending on gesture.
*/ 
@Override 
public void onGesturePerformed(GestureOverlayView view, Gesture gesture) 
      { 
          // GestureLibrary returns its predictions ranked by score, so index 0 is the best match.
          ArrayList<Prediction> gestureList = gestures.recognize(gesture); 
           
          if (  gestureList.size() > 0   ) { 
                 
                  Prediction prediction = gestureList.get(0); 
                     // Weak matches, with a score of 1.0 or less, are ignored.
                     if ( prediction.score > 1.0){ 
                          String gestureName = prediction.name;     
                           // swipe_left steps back one paper and swipe_right forward one; an
                           // unknown name leaves 0, which no case handles, so nothing happens.
                           int nextStep = (gestureName.equals("swipe_left")) ? -1 : 0;
                           nextStep = (gestureName.equals("swipe_right")) ? 1 : nextStep;
                           nextStep = (gestureName.equals("expand_font")) ? 2 : nextStep;
                          
                           switch (nextStep) {
                           case 2:  ;
                              break;
                           case -1: this.stepPaper(nextStep);
                              break;
                           case 1: this.stepPaper(nextStep);
                              break;
                           } 
   
                  }   
          }    
      	}
	 
	 /** showTextSizeDialog
	  * Extend text size.
	  */
	 private void showTextSizeDialog() {
		 
		  
		// Option positions 0 to 4 are the values stored under textsize and passed to setTextSize;
		// the default 2 preselects NORMAL.
		String options[] = { "SMALLEST", "SMALLER" , "NORMAL", "LARGER", "LARGEST"};
		int currentTextSetting = prefs.getInt("textsize",2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Resize Text");  
	    builder.setIcon(R.drawable.format_font_size_more); 
	    builder.setSingleChoiceItems(options, currentTextSetting, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		          // Each tap saves and applies the size at once, so the Ok button only closes the
		          // dialog.
		          SharedPreferences.Editor editor = prefs.edit();
		          editor.putInt("textsize",which);
               	  editor.apply(); 
               	  setTextSize(which);
		         }
		        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		           
		         }
		        });
	    AlertDialog alert = builder.create();
	    alert.show();	 
	}
	 
	 /**applyTheme
	  * Applies the background preference and reloads the paper.
	  */

private void applyTheme() {
	// Only 0 and 1 are handled; any other value keeps the current layout and header.
	int whichBackground = prefs.getInt("backgroundColour",0);     
    // Check the background color preference   
    switch (whichBackground) {
    case 0:  // White
         this.pageHeader =  "<html><head><title></title> <style type=\"text/css\"> body { font-size:18px; color: #000000; background-color:#ffffff;} </style></head><body>";
		 // setContentView replaces the whole view hierarchy, so loadPaper below must look up the
		 // WebView and title again.
		 setContentView(R.layout.main);
         break;
    case 1:  // Black
         this.pageHeader =  "<html><head><title></title> <style type=\"text/css\"> body { font-size:18px; color: #FFFFFF; background-color:#000000;} </style></head><body>";
         setContentView(R.layout.main_blk);    
         break;
    } 
    // get the paper number to load
	Bundle extras = getIntent().getExtras();  
	if (extras != null) { 
		 // The index is read back from the intent, so a theme change reloads the paper the
		 // activity was opened with, not one reached by swiping.
		 paperIndex =  Integer.parseInt(extras.getString("PaperNo")); 
	} 
    // load page content
    loadPaper();
}
     

	 
	
	/**loadPaper
	 * Loads page content. Matches paperIndex with the corresponding 
	 * entry of R.array.federalist_array.  
	 * 
	 */
	private void loadPaper() {
		    TextView t = (TextView) findViewById(R.id.titlebar);
		    Resources res = getResources();
			webView = (WebView) findViewById(R.id.federaldetails);
			webView.setWebViewClient(new DetailPageClient());  

            // Retrieve parameters from Extras
		 	Bundle extras = getIntent().getExtras(); 
			// Without extras nothing is rendered and the title stays as it is.
			if (extras != null) {   
				paperIndex =  Integer.parseInt(extras.getString("PaperNo")); // page number
				int paperNum = Integer.parseInt( extras.getString("PaperNo")) + 1; // Adjust for view purposes
				String newTitleBar = getString(R.string.number) + " " + paperNum;
				
				// Concatenating with an empty string turns a missing extra into the text null, so
				// an absent searchKey never equals y.
				String searchKey =  "" + extras.getString("searchKey");
				String caseSensitive =  "" + extras.getString("iCase");
				String searchTerm =  "" + extras.getString("iSearch");
				 
				this.matchIndex = 0;
				// perform content filtering if search key is detected
                String dataContent[] = res.getStringArray(R.array.federalist_array);  
                // Unless a search applies, the bare paper text is loaded and DetailPageClient
                // supplies the colors once the page finishes.
                String filteredContent = dataContent[paperIndex] ;
				if (searchKey.equals("y")) {
                    String replaceTarget =  "$0" ; // the matched text
				    // The quoted term has no word boundaries, so a search for art also highlights
				    // the art inside part.
				    String replaceString =  "<font color=\"#ff0000\"><b>"+ replaceTarget +"</b></font>";
					// The search term is quoted, so it matches as plain text. "1" compiles it without
					// CASE_INSENSITIVE.
					Pattern wordpattern = (caseSensitive.equals("1")) ? Pattern.compile(Pattern.quote(searchTerm)) : Pattern.compile(Pattern.quote(searchTerm),Pattern.CASE_INSENSITIVE);
				    Matcher wordmatcher = wordpattern.matcher(dataContent[paperIndex]);
                    // replaceAll puts each match back in the paper's own case, wrapped in the highlight.
                    filteredContent = ""+pageHeader  + wordmatcher.replaceAll(replaceString) +  pageFooter;
				}
				   
				   
			    // Load rendered content to the WebView
		        webView.loadDataWithBaseURL(null, filteredContent, "text/html", "utf-8", null);                   
			  	// Any value other than 0 gives a light gray view background here; onPageFinished
			  	// later sets black when the value is 1.
			  	int whichBackground = prefs.getInt("backgroundColour",0);     
				// Check the background color preference   
				switch (whichBackground) {
				case 0:  // White
					 webView.setBackgroundColor(Color.WHITE);
					 break;
				default: 
					 webView.setBackgroundColor(Color.LTGRAY);
				}
	     	    // set the view title  
				t.setText(newTitleBar);
			}
    }
	
	 
    
	/**Handle SearchView activity result and return the selected search result.
	 *  
	 **/
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and any other result leaves the page as it is. Any exception,
        // such as one from a missing extra, is printed and the current paper stays shown.
        try {
           String [] paperTOC =  getResources().getStringArray(R.array.toc_body);
	       TextView tb = (TextView) findViewById(R.id.titlebar);
		   switch (resultCode) {
		   case Activity.RESULT_OK:
			   String selectedPaper =  data.getStringExtra("PaperNo");  
			   String actualTitle   =  data.getStringExtra("titleBar");
			   String textToHighlight =  data.getStringExtra("iSearch");  
			   String caseSensitive =  data.getStringExtra("iCase"); 
			   Pattern wordpattern =  (caseSensitive.equals("1")) ? Pattern.compile(Pattern.quote(textToHighlight)) : Pattern.compile(Pattern.quote(textToHighlight),Pattern.CASE_INSENSITIVE);
               String replaceString =  "<font color=\"#ff0000\"><b>$0</b></font>";
			   int selectionId = 0;

			   // The paper is found from the number in the returned title, not from PaperNo. A
			   // title containing No. 10 gives index 9, and with no match the index stays 0, the
			   // first paper.
			   Pattern pattern = Pattern.compile("No\\.\\s+(\\d+)");
	           Matcher matcher = pattern.matcher(actualTitle);
		       if (matcher.find()) {  // find the number embedded in the title.
		    	  selectionId = Integer.parseInt(matcher.group(1)) -  1; // keep as an index, so subtract
		        }  
			    tb.setText(paperTOC[selectionId]); // Update the title
 
			    // Load the selected paper, as well as highlight the result
		        Matcher wordmatcher = wordpattern.matcher(papers[selectionId]);
		        String formattedData =  "";
				// find() only decides whether to highlight; replaceAll resets the matcher and
				// scans from the start, so the first match is highlighted too.
				if (wordmatcher.find( )) {  // create the formatting
					  formattedData  = wordmatcher.replaceAll(replaceString); // highlight the matches
				}
				else { // no on the fly formatting.
					formattedData  = papers[selectionId];
				}
			    
			    WebView federaldetails = (WebView) findViewById(R.id.federaldetails);
		  		federaldetails.setWebViewClient(new DetailPageClient());   
		  		// Unlike the search branch of loadPaper, the highlighted text is loaded without
		  		// pageHeader, so its colors come only from DetailPageClient.
		  		federaldetails.loadDataWithBaseURL(null, formattedData, "text/html", "utf-8", null); 
		    	tb.setText(actualTitle); 
		    	// Makes the back key return to the intent's paper rather than close the activity.
		    	inSearchResults = true;
		    	paperIndex = selectionId; // swipes go on from the result
		    	break;
			 }
			} catch (Exception e) {
			e.printStackTrace();
        }
	} 
     
	
	
	public void closeView() {
		finish();
	}
	
	/**
	 * True for null, empty or whitespace-only text.
	 */
	protected boolean isBlank(String str) {
        return (str == null || str.trim().equals("")); 
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        prefs  = getSharedPreferences("FederalistPapersPreferences", Context.MODE_PRIVATE);
        // Let's make sure that the preference is retained when we come back.
    	int whichBackground = prefs.getInt("backgroundColour",0);    
        // Any non-zero value picks the black layout and header here; applyTheme then handles 0 and
        // 1 again.
        switch (whichBackground) {
            case 0:  // white background
            	setContentView(R.layout.main);
            	break;
            default:  // black background 
            	setContentView(R.layout.main_blk);	
            	this.pageHeader =  "<html><head><title></title> <style type=\"text/css\">body{color: #fff; background-color: #000000; font-size:18px; } </style></head><body>";
 		}
	    applyTheme(); // apply the theme and load the paper
	    papers = getResources().getStringArray(R.array.federalist_array);
	    setupGestures();
        // finish() does not end this method, so the lines below still run after a failed load.
        if (!gestures.load()) {
            Toast.makeText(this, getString(R.string.notloaded), Toast.LENGTH_LONG).show();
            this.finish();
        }
      // can be called from TOC or Search
	  Bundle extras = getIntent().getExtras();
	  if (extras != null) { 
	   String paperNo =  extras.getString("PaperNo");
	   paperIndex = Integer.parseInt(paperNo);	   
 	   if (!isBlank(paperNo))  
	   {
		   selectedPage = Integer.parseInt(paperNo) ;   
	   }
	   else
	   {
		   selectedPage = 1 ;   
	   }
	  }
	  // loadPaper runs again after the theme pass and assigns webView, which setTextSize on the
	  // next line needs.
	  loadPaper(); 
	  // The default textsize of 2 gives 120 percent zoom.
	  setTextSize(prefs.getInt("textsize",2));
	}
	  
    
	
	/**
	 * Attached to the WebView before each load so the page colors are applied after rendering.
	 */
	public class DetailPageClient extends WebViewClient { 
		
		
	    /**
	     * Runs after every load, and the inline styles set by the script override the header's
	     * body rule. Dark mode uses #090909 for the body instead of pure black, and a value other
	     * than 0 or 1 changes nothing here.
	     */
	    public void onPageFinished(WebView view, String url) {
		   ScrollView scr = (ScrollView) findViewById(R.id.conscroll); 
		   // Reloads the activity's prefs field before reading the background choice.
		   prefs = getSharedPreferences("FederalistPapersPreferences", Context.MODE_PRIVATE);
		   // Check the background color preference   
		   switch (prefs.getInt("backgroundColour",0)) {
		   		case 0:  // White
		   			 webView.setBackgroundColor(Color.WHITE);
		   			 scr.setBackgroundColor(Color.WHITE);
	                 // A javascript: URL runs the function inside the loaded page instead of
	                 // navigating away.
	                 webView.loadUrl("javascript:("+
	      		                        "function() { "+ 
	      		                            "document.getElementsByTagName('body')[0]" +
	      		                               ".style.color = 'black'; "+
	      		                            "document.getElementsByTagName('body')[0]" +
		      		                               ".style.background = 'white';"+
                                            "document.linkColor = 'blue';"+
		      		                               "})()");
		   			 break;
		   		case 1: // Black
		   			webView.setBackgroundColor(Color.BLACK);
		   			scr.setBackgroundColor(Color.BLACK);
	                 webView.loadUrl("javascript:("+
		                                    "function() { "+
		                                        "document.getElementsByTagName('body')[0]" +
		                                          ".style.color = 'white'; "+
		                                        "document.getElementsByTagName('body')[0]" +
		                                          ".style.background = '#090909';" +
    		                                     "document.linkColor = 'cyan';"+
		                                      "})()");
		   			break;
		   }
	    }
		
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
		} 
            
		/**
		 * Both paths end with the page in this WebView: false lets it load normally, and true
		 * follows an explicit loadUrl.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 

        	String baseUrl = "home.example/the-federalist-papers";
        	String hostName = Uri.parse(url).getHost();
            
            if (baseUrl.equals(hostName)) {
               // home page: do not override; let the WebView load the page
               return false;
            }
            // otherwise load the link in this WebView
            view.loadUrl(url);
            return true;  
		}
	}
	

	 @Override
   protected void onDestroy() {
           super.onDestroy();
           // Removes the listener that setupGestures registered on the overlay.
           teardownGestures();
   }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Back while a search result is shown reloads the intent's paper and consumes the
			 // event; otherwise the activity finishes.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
			    if (inSearchResults) { 
			    	loadPaper(); 
				    inSearchResults = false;
				    return true;  
			    }
			    else {
			 	    closeView();
			    }
			 } 
			 // The search key opens SearchView with request code 0; its answer arrives in
			 // onActivityResult, which does not check the code.
			 if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				 Intent intent = new Intent(DetailView.this, SearchView.class);
			     startActivityForResult(intent, 0); 
			 }
			 return super.onKeyDown(keyCode, event);
		}
		
		
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	 	// Item ids are the cases handled in onOptionsItemSelected: 1 search, 2 select text, 5
	 	// resize and 4 about.
	 	MenuItem search  =  menu.add(0, 1, 0, R.string.search);
		MenuItem selectText =  menu.add(0, 2, 0, R.string.selecttext);   
	 	MenuItem resize =  menu.add(0, 5, 0, R.string.resize);   
		MenuItem about =  menu.add(0, 4, 0, R.string.about);  
		  	 	
		search.setIcon(R.drawable.search_48);  
		selectText.setIcon(R.drawable.select_text_48);
		resize.setIcon(R.drawable.format_font_size_more);  
		about.setIcon(R.drawable.information_48);  
	 
		// Each shortcut pairs a numeric key with a letter key.
		search.setShortcut('0', 's');
		selectText.setShortcut('1', 't');
		resize.setShortcut('4', 'z');
		 
		about.setShortcut('3', 'a');
		
		return true;
	}
 
	 
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		  super.onOptionsItemSelected(item);
		  // Stays false for an id that no case handles, telling the framework the item was not
		  // consumed.
		  boolean bResult = false;
		  switch (item.getItemId()) {
		  case 1:
			Intent intent = new Intent(DetailView.this, SearchView.class);
			startActivityForResult(intent, 0); 
			return true;
	     case 2:   // Select text  	        
	    	try {
	    	    // Gesture handling is removed first so swipes stop changing papers during
	    	    // selection, and then a left-shift key-down is dispatched to the WebView. Any
	    	    // exception is rethrown as an AssertionError.
	    	    teardownGestures();
             	KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
        	    shiftPressEvent.dispatch(webView);
	        } catch (Exception e) {
	        	throw new AssertionError(e);
	        }
	   		bResult = true; 
	        break; 
	  	 case 5:   // Resize text 
	    	showTextSizeDialog();
		    bResult = true; 
		    break;  
	     case 3:  // Background color
	        	CharSequence[] backgroundPref = {"White", "Black"};
	            int checkedItem = prefs.getInt("backgroundColour",0 /*default*/);   
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("Set background color");  
		        // The chosen position is stored directly, 0 for white and 1 for black, and
		        // applyTheme rebuilds the layout and reloads the paper at once; Ok only closes the
		        // dialog.
		        builder.setSingleChoiceItems(backgroundPref, checkedItem, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			          SharedPreferences.Editor editor = prefs.edit();
	                  editor.putInt("backgroundColour",which);
	                  editor.apply(); 
	                  applyTheme();
		         }
		        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			           
			         }
			        });
		        AlertDialog alert = builder.create();
		        alert.show(); 
		        bResult = true; 
		        break;
   	     case 4:  // About
    	    // AboutView is started without expecting a result; it finishes on back, which returns
    	    // here.
    	    Intent newIntent  = new Intent(DetailView.this, AboutView.class);
    	    startActivity(newIntent);
    	    bResult = true; 
     	    break; 
		  
		  }
		  
		  return bResult;
	  }
	  
}
