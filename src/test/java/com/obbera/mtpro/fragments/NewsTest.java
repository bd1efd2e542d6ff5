/*
 * Exercises the news screen, Main's first content on a rubric. Tests cover loading more rows, pull
 * to refresh, searching by suggestion or typed keyword, and the detail pager. Each detail page
 * shown raises that article's view count in the server's records, even when the detail is left
 * before its task runs. The shared pullDown and shown helpers are also used by other screen tests.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class NewsTest extends MainScreens {

	@Test
	public void newsListGrowsRefreshesAndSearchesBySuggestion() {
		open("Sante");
		ActualiteFragment news = (ActualiteFragment) content();
		// The first load gives ten rows, with the more button showing.
		assertTrue(settle(() -> rows() == 10));
		assertEquals("Campagne nationale de vaccination", text(row(1), R.id.titre_actu_textview));
		assertEquals(View.VISIBLE, news.btnLoadMore.getVisibility());

		// The next load brings the total to 12, and the button then hides.
		news.btnLoadMore.performClick();
		assertTrue(settle(() -> rows() == 12));
		assertEquals(View.GONE, news.btnLoadMore.getVisibility());

		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView_Actualites);
		// A pull starts on a laid-out list scrolled to its top.
		list().setSelection(0);
		assertTrue(settle(() -> !pull.isLayoutRequested() && list().getChildCount() > 0));
		// After the gesture the list is refreshing at once; the wait then covers the reload.
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		assertTrue(settle(() -> !pull.isRefreshing()));

		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.autoCompleteTextView1);
		assertTrue(settle(() -> search.getAdapter() != null));
		// This header button shows the search bar.
		main.findViewById(R.id.relativeLayout1).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.Header_Search).getVisibility());
		ListAdapter suggestions = search.getAdapter();
		assertEquals(4, suggestions.getCount());
		assertEquals("pharmacies", suggestions.getItem(3));
		search.setText("pharmacies", false);
		// Calls the listener directly with position 3, the "pharmacies" suggestion, as if it were
		// chosen.
		search.getOnItemClickListener().onItemClick(null, null, 3, 3);
		assertTrue(settle(() -> rows() == 1));
		assertEquals("Pharmacies de garde", text(row(1), R.id.titre_actu_textview));
	}

	@Test
	public void moreSearchResultsKeepTheKeyword() {
		open("Sante");
		ActualiteFragment news = (ActualiteFragment) content();
		assertTrue(settle(() -> rows() == 10));
		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.autoCompleteTextView1);
		search.setText("de");
		// The IME search action sends the keyword, and "de" matches 11 articles.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(settle(() -> rows() == 11));
		// Loading more while searching keeps the keyword: the count stays 11 and the button hides.
		news.btnLoadMore.performClick();
		assertTrue(settle(() -> news.btnLoadMore.getVisibility() == View.GONE));
		assertEquals(11, rows());
	}

	@Test
	public void detailOpensAtTheTappedItemCountsEachPageShownAndSharesIt() throws Exception {
		open("Sante");
		assertTrue(settle(() -> rows() == 10));
		// The counts before opening; views() gives -1 while records cannot be read.
		int views103 = views("103"), views104 = views("104");
		// Tapping position 3 opens pager item 2.
		tap(3);
		ViewPager pager = (ViewPager) main.findViewById(R.id.detail_actualite_viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(settle(() -> shown(pager) != null));
		assertEquals("Prix des médicaments en baisse", text(shown(pager), R.id.titre_actu_textview));
		// At least one more, so a page counted more than once still passes.
		assertTrue(settle(() -> views("103") >= views103 + 1));

		// Moving to page 3 counts article 104, and share() then sends that page's title and text.
		pager.setCurrentItem(3);
		assertTrue(settle(() -> views("104") >= views104 + 1));
		Intent send = share();
		assertEquals("Congrès de cardiologie", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Le congrès national de cardiologie"));

		// turned: the activity and its fragments are made anew
		main = controller.recreate().get();
		// The remade content is still the detail, and it still shares the page shown before.
		assertTrue(content() instanceof DetailActualiteFragment);
		assertEquals("Congrès de cardiologie", share().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void viewIsCountedWhenTheDetailIsLeftBeforeItsTaskRuns() {
		List<Runnable> held = new ArrayList<>();
		// Queues every AsyncTask instead of running it, so the view task can run after the detail
		// is gone.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			open("Sante");
			assertTrue(settle(() -> rows() == 10));
			int views101 = views("101");
			tap(1);
			main.onBackPressed();
			assertTrue(content() instanceof ActualiteFragment);
			// Runs a copy of the queue, since running tasks can add to held.
			new ArrayList<>(held).forEach(Runnable::run);
			assertTrue(settle(() -> views("101") >= views101 + 1));
		} finally {
			// Puts the normal executor back for the tests that follow.
			ShadowPausedAsyncTask.reset();
		}
	}

	/** A finger drags the list down from its top and lets go. */
	static void pullDown(View view) {
		// Seven events 20 ms apart at the horizontal centre: DOWN at y 5, MOVE through 40, 80,
		// 200, 400 and 600, then UP at 600, a 595-pixel drag.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 5, 40, 80, 200, 400, 600, 600 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, view.getWidth() / 2f, ys[i], 0));
		}
	}

	/** The page that the pager shows. */
	static View shown(ViewPager pager) {
		// The page whose left edge matches the pager's scroll offset. It is null before layout,
		// when the width is 0, so callers wait with settle.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (pager.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		return null;
	}

	/**
	 * optInt gives 0 for an id not yet counted; -1 means records could not be read, and settle
	 * then keeps waiting.
	 */
	private static int views(String id) {
		try {
			return records().getJSONObject("articleViews").optInt(id);
		} catch (Exception e) {
			return -1;
		}
	}
}
