/*
 * Shows the about text from a string resource in a WebView, wrapped in an HTML header whose colors
 * follow the backgroundColour preference that the reading screen also uses. onCreate builds the
 * page once, and the back key closes the activity.
 */
package com.melnevio.reference.thefederalistpapers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Class: AboutView <br>
 * Description: The About page
 */

public class AboutView extends Activity {
	 WebView webView;
	 /**
	  * Static, so the header chosen in onCreate stays for later instances; a stored preference
	  * other than 0 or 1 keeps whichever header was last assigned.
	  */
	 private static String pageHeader =  "<html><head><title></title> <style type=\"text/css\"> body { font-size:16px; } </style></head><body>"; 
	
	//
	// Closes the about page
	//
	public void closeView() {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		setContentView(R.layout.about_layout);
		SharedPreferences prefs  = this.getSharedPreferences("FederalistPapersPreferences", Context.MODE_PRIVATE);
		webView = (WebView) findViewById(R.id.about_textview);

		// 0 gives black text on white and 1 gives white text on black; the WebView's own
		// background color is set to match the chosen page.
		switch (prefs.getInt("backgroundColour", 0)) { 
		case 0: // white background
			pageHeader =  "<html><head><title></title> <style type=\"text/css\"> body { font-size:16px; color:#000000; background-color:#FFFFFF; } </style></head><body>";  
			webView.setBackgroundColor(Color.WHITE);
			break;
		case 1: // black background
			pageHeader =  "<html><head><title></title> <style type=\"text/css\"> body { font-size:16px; color:#FFFFFF; background-color:#000000; } </style></head><body>";  
		    webView.setBackgroundColor(Color.BLACK);
			break; 
		}

		String aboutText = res.getString(R.string.about_info);
    	String formattedText  =  pageHeader + aboutText +  "</body></html>";	
		webView.loadDataWithBaseURL(null, formattedText, "text/html", "UTF-8", null);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() closes the page, and the event still goes on to the default handler below.
			closeView();
		}
		return super.onKeyDown(keyCode, event);
	}
}
