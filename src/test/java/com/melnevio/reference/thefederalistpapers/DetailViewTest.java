/*
 * Drives DetailView through Robolectric the way a reader would: papers are opened through the list
 * helpers in FederalistPapersTest, turned by synthetic touch strokes on the gestures overlay,
 * resized and searched through the menu, and left with the back key. Each check reads the title
 * bar and the HTML last loaded into the web view, so it covers both which paper is current and
 * what was rendered.
 */
package com.melnevio.reference.thefederalistpapers;

import static com.melnevio.reference.thefederalistpapers.FederalistPapersTest.openPaper;
import static com.melnevio.reference.thefederalistpapers.FederalistPapersTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	/** A straight horizontal stroke over the gestures overlay, then time for the fade to end. */
	static void swipe(DetailView paper, float fromX, float toX) {
		View overlay = paper.findViewById(R.id.gestures);
		long t = SystemClock.uptimeMillis();
		// Every event shares the down time t, so the overlay sees them as one gesture, and y stays
		// at 200 so the stroke is purely horizontal.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, split the distance evenly; for 40 to 300 each step adds 26
			// px, and at i = 10 the move lands exactly on toX.
			overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 200, 0));
		}
		// The up event comes 10 ms after the last move, so the whole stroke lasts 110 ms.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void back(DetailView paper) {
		paper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void swipesTurnToTheNextAndPreviousPaperAndWrap() {
		// List rows are zero-based, so row 84 is the last paper, No. 85.
		DetailView paper = openPaper(84);
		// A left-to-right stroke moves forward, so from the last paper it wraps to No. 1; the
		// opposite stroke moves back and wraps from No. 1 to No. 85.
		swipe(paper, 40, 300);
		assertEquals("Federalist No. 1", title(paper));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data.contains("<h3>Federalist No. 1</h3>"));
		swipe(paper, 300, 40);
		assertEquals("Federalist No. 85", title(paper));
		swipe(paper, 300, 40);
		assertEquals("Federalist No. 84", title(paper));
	}

	@Test
	public void resizeSetsTheZoomAndANewViewKeepsIt() {
		DetailView paper = openPaper(0);
		// A freshly opened paper starts at a text zoom of 120.
		assertEquals(120, paper.webView.getSettings().getTextZoom());
		shadowOf(paper).clickMenuItem(5);
		// Choosing the fifth entry of the dialog that this menu item opens sets the zoom to 160 at
		// once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals(160, paper.webView.getSettings().getTextZoom());
		// A second DetailView built from a new list also shows 160, so the chosen zoom outlives
		// the activity that set it.
		assertEquals(160, openPaper(0).webView.getSettings().getTextZoom());
	}

	@Test
	public void selectTextStopsSwipes() {
		DetailView paper = openPaper(4);
		// While this menu item is active, the forward stroke is ignored and the title stays at No.
		// 5, the paper on row 4.
		shadowOf(paper).clickMenuItem(2);
		swipe(paper, 40, 300);
		assertEquals("Federalist No. 5", title(paper));
	}

	@Test
	public void searchResultShowsHighlightedAndBackReturnsToThePaper() throws Exception {
		DetailView paper = openPaper(0);
		shadowOf(paper).clickMenuItem(1);
		Intent toSearch = shadowOf(paper).getNextStartedActivityForResult().intent;
		// Row 4 of the "Jay" results is No. 64, the last entry in JAY_ROWS; the returned intent is
		// delivered below as the answer to the request DetailView started.
		Intent result = SearchViewTest.choose(Robolectric.buildActivity(SearchView.class, toSearch).setup().get(), "Jay", 4);
		shadowOf(paper).receiveResult(toSearch, Activity.RESULT_OK, result);
		assertEquals("Federalist No. 64", title(paper));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data
				.contains("<h3>Federalist No. 64</h3>"));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data
				.contains("John <font color=\"#ff0000\"><b>Jay</b></font>"));
		// Turning pages still works from a search result, moving on to No. 65.
		swipe(paper, 40, 300);
		assertEquals("Federalist No. 65", title(paper));

		// The first back returns to the paper the view was opened on, No. 1, rather than the
		// previous swipe position; only the second back finishes the activity.
		back(paper);
		assertEquals("Federalist No. 1", title(paper));
		assertFalse(paper.isFinishing());
		back(paper);
		assertTrue(paper.isFinishing());
	}

	@Test
	public void termWithABracketOpensThePaper() throws Exception {
		SearchView search = SearchViewTest.open();
		SearchViewTest.search(search, "Jay");
		((EditText) search.findViewById(R.id.edtInput)).setText("Jay (");
		// The term box now contains a bracket, yet tapping row 0 must still open No. 2, the first
		// row of the earlier "Jay" results.
		shadowOf((ListView) search.findViewById(R.id.myListView)).performItemClick(0);
		DetailView paper = Robolectric.buildActivity(DetailView.class, shadowOf(search).getResultIntent()).setup().get();
		assertEquals("Federalist No. 2", title(paper));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data.contains("<h3>Federalist No. 2</h3>"));
	}
}
