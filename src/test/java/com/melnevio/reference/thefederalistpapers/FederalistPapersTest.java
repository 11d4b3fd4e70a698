/*
 * Provides shared Robolectric helpers and tests for the paper list activity, FederalistPapers.
 * start() launches it through the package's launcher intent, openPaper and startedDetailView turn
 * a row tap into a running DetailView, and title, text and row read views back for assertions;
 * DetailViewTest builds on the same helpers. The tests cover the release-notes dialog, the list
 * contents, row taps, the background-colour and text-size choices, and search results handed back
 * to the list.
 */
package com.melnevio.reference.thefederalistpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FederalistPapersTest {

	static FederalistPapers start() {
		// Resolving the launcher intent first checks that FederalistPapers is the package's entry
		// activity before it is built and taken through setup.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melnevio.reference.thefederalistpapers");
		assertEquals(FederalistPapers.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(FederalistPapers.class, launch).setup().get();
	}

	/** Taps a row of a freshly started list and starts the DetailView that the tap asked for. */
	static DetailView openPaper(int row) {
		FederalistPapers list = start();
		// performItemClick only records the intent the list starts; Robolectric does not launch
		// the next activity itself, so startedDetailView builds it.
		shadowOf(list.getListView()).performItemClick(row);
		return startedDetailView(list);
	}

	/** Starts the DetailView intent that the activity started last. */
	static DetailView startedDetailView(Activity from) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
		// can be turned into a DetailView only once.
		return Robolectric.buildActivity(DetailView.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static String title(DetailView paper) {
		// The title bar is looked up from the decor view, so it is found anywhere in the window.
		return text(paper.getWindow().getDecorView(), R.id.titlebar);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View row(FederalistPapers list, int position) {
		ListView lv = list.getListView();
		// With a null convertView the adapter inflates a new row, so this shows how a row is drawn
		// now, not what the list currently displays.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void startShowsEveryPaperAndTheReleaseNotesOnce() {
		start();
		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notes.isShowing());
		assertTrue(text(notes.getWindow().getDecorView(), R.id.dialogtext).startsWith("Version 1.0.10"));

		// Clearing the recorded dialogs lets the null check below prove that the second start,
		// which sees the same app state as the first, showed no notes.
		ShadowAlertDialog.reset();
		FederalistPapers list = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// One row per paper, so 85 rows; position 84 holds No. 85 with its subtitle in subtext1.
		assertEquals(85, list.getListView().getAdapter().getCount());
		assertEquals("Federalist No. 85", text(row(list, 84), R.id.maintext));
		assertEquals("Concluding Remarks (Alexander Hamilton)", text(row(list, 84), R.id.subtext1));
	}

	@Test
	public void tappingARowOpensThatPaper() {
		DetailView paper = openPaper(9);
		// The extra carries the zero-based row as a string, so row 9 gives "9" and the title No.
		// 10.
		assertEquals("9", paper.getIntent().getStringExtra("PaperNo"));
		assertEquals("Federalist No. 10", title(paper));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data.contains("<h3>Federalist No. 10</h3>"));
	}

	@Test
	public void blackBackgroundDarkensRowsPaperAndAbout() {
		FederalistPapers list = start();
		shadowOf(list).clickMenuItem(2);
		// Entry 1 of the dialog opened by menu item 2 chooses black; rows built afterwards get a
		// black ColorDrawable background.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Color.BLACK, ((ColorDrawable) row(list, 0).getBackground()).getColor());

		shadowOf(list.getListView()).performItemClick(0);
		DetailView paper = startedDetailView(list);
		// A paper opened afterwards carries the same colour into its HTML, and the About page
		// opened from menu item 3 gets white text on black.
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data.contains("background-color:#000000"));

		shadowOf(list).clickMenuItem(3);
		AboutView about = Robolectric.buildActivity(AboutView.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf(about.webView).getLastLoadDataWithBaseURL().data.contains("color:#FFFFFF; background-color:#000000"));
	}

	@Test
	public void largestTextSizeRedrawsRows() {
		FederalistPapers list = start();
		shadowOf(list).clickMenuItem(4);
		AlertDialog resize = ShadowAlertDialog.getLatestAlertDialog();
		// The size choice applies only once the positive button is pressed; idling the main looper
		// lets the list redraw before its displayed child is read.
		shadowOf(resize).clickOnItem(4);
		resize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getListView().getChildAt(0);
		// getTextSize reports pixels, and the delta absorbs float rounding; the largest entry
		// gives 27 for the title and 22 for the subtitle.
		assertEquals(27f, ((TextView) row.findViewById(R.id.maintext)).getTextSize(), 0.01);
		assertEquals(22f, ((TextView) row.findViewById(R.id.subtext1)).getTextSize(), 0.01);
	}

	@Test
	public void searchResultChosenFromTheListOpensThePaperHighlighted() throws Exception {
		FederalistPapers list = start();
		shadowOf(list).clickMenuItem(1);
		Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
		Intent result = SearchViewTest.choose(Robolectric.buildActivity(SearchView.class, toSearch).setup().get(), "Jay", 1);
		// The search result arrives as an activity result, and the list answers by starting a
		// DetailView; row 1 of the "Jay" results is No. 3.
		shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, result);

		DetailView paper = startedDetailView(list);
		assertEquals("Federalist No. 3", title(paper));
		assertTrue(shadowOf(paper.webView).getLastLoadDataWithBaseURL().data.contains("John <font color=\"#ff0000\"><b>Jay</b></font>"));
	}
}
