/*
 * Tests SearchView, which searches the papers on a worker thread and shows one row per matching
 * paper plus a toast with the count. search() types a term, taps the search button and polls the
 * main looper until that toast appears, rows() reads the adapter back as strings, and choose()
 * taps a result row and returns the activity's result intent for the other test classes to
 * deliver. The tests cover case sensitivity, the no-match row, state restored in a new instance,
 * bracketed terms and rows changing only on the UI thread.
 */
package com.melnevio.reference.thefederalistpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

	/**
	 * One row per paper in ascending order, each "Federalist No. N:", a line break and a snippet
	 * around the match; choose() takes these indexes, so row 4 is No. 64.
	 */
	static final List<String> JAY_ROWS = Arrays.asList("Federalist No. 2:\n...John Jay...",
			"Federalist No. 3:\n...John Jay...", "Federalist No. 4:\n...John Jay...",
			"Federalist No. 5:\n...John Jay...", "Federalist No. 64:\n...John Jay...");

	static SearchView open() {
		return Robolectric.buildActivity(SearchView.class).setup().get();
	}

	/** Types the term, presses Search and waits for the worker thread's message to be handled. */
	static void search(SearchView view, String term) throws InterruptedException {
		((EditText) view.findViewById(R.id.edtInput)).setText(term);
		// Idling before the count flushes pending main-thread work, so a new toast can only come
		// from this search.
		shadowOf(Looper.getMainLooper()).idle();
		int toasts = ShadowToast.shownToastCount();
		view.findViewById(R.id.btnDone).performClick();
		// Polls up to 250 times at 20 ms, about five seconds; each idle runs messages the worker
		// posted to the main looper, and the loop stops once a new toast shows. If none appears in
		// time it returns quietly and the caller's asserts fail.
		for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static List<String> rows(SearchView view) {
		ListAdapter adapter = ((ListView) view.findViewById(R.id.myListView)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are the displayed row texts, the no-match message included, so
			// each is cast to String.
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	/** Searches for the term, taps the result row and returns what SearchView hands back. */
	static Intent choose(SearchView view, String term, int row) throws InterruptedException {
		search(view, term);
		shadowOf((ListView) view.findViewById(R.id.myListView)).performItemClick(row);
		return shadowOf(view).getResultIntent();
	}

	@Test
	public void termListsOneRowAPaperInOrderAndCaseBoxMatchesCase() throws Exception {
		SearchView view = open();
		search(view, "Jay");
		assertEquals(JAY_ROWS, rows(view));
		assertEquals("5 matches found for 'Jay'.", ShadowToast.getTextOfLatestToast());

		((CheckBox) view.findViewById(R.id.casesensitive_cb)).setChecked(true);
		// With the case box checked, lowercase "jay" matches nothing, because the papers spell it
		// "Jay".
		search(view, "jay");
		assertEquals(Arrays.asList("No match found for 'jay'."), rows(view));
	}

	@Test
	public void noMatchRowDoesNothingWhenTapped() throws Exception {
		SearchView view = open();
		search(view, "Zebra");
		assertEquals(Arrays.asList("No match found for 'Zebra'."), rows(view));
		shadowOf((ListView) view.findViewById(R.id.myListView)).performItemClick(0);
		// Tapping the no-match row leaves the activity running and sets no result.
		assertFalse(view.isFinishing());
		assertNull(shadowOf(view).getResultIntent());
	}

	@Test
	public void reopeningRestoresTheLastResultsAndTerm() throws Exception {
		// The first instance is dropped after its search; a new one still shows the same rows and
		// term, so both are kept outside the activity instance.
		search(open(), "Jay");
		SearchView again = open();
		assertEquals(JAY_ROWS, rows(again));
		assertEquals("Jay", ((EditText) again.findViewById(R.id.edtInput)).getText().toString());
	}

	@Test
	public void termWithABracketIsSearchedAsText() throws Exception {
		SearchView view = open();
		search(view, "Jay (");
		assertEquals(Arrays.asList("No match found for 'Jay ('."), rows(view));
		// The toast reports 0 while the list shows the no-match row, so the open bracket is
		// searched as plain text and raises no error.
		assertEquals("0 matches found for 'Jay ('.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shownRowsChangeOnlyOnTheUiThread() throws Exception {
		SearchView view = open();
		search(view, "Jay");
		((EditText) view.findViewById(R.id.edtInput)).setText("Zebra");
		// SearchView is itself the Runnable that performs the search; run here on a plain thread
		// with "Zebra", it finishes without touching the list, which changes only once the main
		// looper handles what the thread posted.
		Thread worker = new Thread(view);
		worker.start();
		worker.join();
		assertEquals(JAY_ROWS, rows(view));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("No match found for 'Zebra'."), rows(view));
	}
}
