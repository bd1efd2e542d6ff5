/*
 * Checks zone 1 banners on Main against the server's records. count reads view and click reports
 * from records() by zone and by token or image, and loops counts the banner runnables queued on
 * the main looper. The test views the zone with a fresh token, taps the store banner, and moves to
 * the agenda to see the old banner loop go. It then edits the ads data file to see a new banner
 * shown and reported again.
 */
package com.obbera.mtpro.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class BannersTest extends MainScreens {

	@Test
	public void zoneBannersViewReportTapWithClickReportAndServerChangesShown() throws Exception {
		String token = "banner-" + System.nanoTime();
		Utils.saveTextFile("Register", token, RuntimeEnvironment.getApplication());
		// Click records are keyed by image rather than token, so the count left by earlier runs is
		// taken first and only an increase is checked.
		int clicks = count("bannerClicks", "1", "banner_store.png");
		open("Sante");
		ViewPager pager = (ViewPager) main.findViewById(R.id.bannerViewpager);
		// zone 1 holds store, video, image and an expired banner
		assertTrue(settle(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
		// The zone holds four banners but shows three pages, because the expired one is dropped.
		assertEquals(3, pager.getAdapter().getCount());
		// Views are keyed by the fresh token, so exactly one record means the zone was reported
		// once.
		assertTrue(settle(() -> count("bannerViews", "1", token) == 1));

		NewsTest.shown(pager).findViewById(R.id.bannerimage).performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obbera.mtpro", store.getDataString());
		assertTrue(settle(() -> count("bannerClicks", "1", "banner_store.png") > clicks));

		// the next screen's banner replaces this one, whose 10 s loop stops
		int loops = loops();
		main.findViewById(R.id.menu_item_two).performClick();
		assertTrue(settle(() -> content() instanceof Agenda_Fragment && content().getView().findViewById(R.id.bannerViewpager) != null));
		assertEquals(loops, loops());

		// a banner added on the server shows on the next banner screen, reported once
		Path ads = Paths.get("stubs/server/data/ads.json");
		byte[] before = Files.readAllBytes(ads);
		try {
			// Puts an sms banner ahead of store in zone 1, which gives four pages; the finally
			// block writes the original bytes back even if an assertion fails.
			Files.write(ads, new String(before, UTF_8).replace("\"1\": [\"store\",", "\"1\": [\"sms\", \"store\",").getBytes(UTF_8));
			open("Sante");
			ViewPager next = (ViewPager) main.findViewById(R.id.bannerViewpager);
			assertTrue(settle(() -> next.getAdapter() != null && next.getAdapter().getCount() == 4));
			assertTrue(settle(() -> count("bannerViews", "1", token) == 2));
		} finally {
			Files.write(ads, before);
		}
	}

	/** The 10 s runnables of banner views waiting on the main looper. */
	static int loops() {
		int n = 0;
		// Walks the main looper's queue through its private mMessages and next fields, counting
		// callbacks whose class is nested in BannerFragment.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
			if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == BannerFragment.class)
				n++;
		return n;
	}

	/** Reports of the zone whose token or image is the given one. */
	public static int count(String kind, String zone, String tokenOrImage) {
		try {
			JSONArray all = records().getJSONArray(kind);
			int n = 0;
			for (int i = 0; i < all.length(); i++)
				if (zone.equals(all.getJSONObject(i).optString("zone")) && (tokenOrImage.equals(all.getJSONObject(i)
						.optString("token")) || tokenOrImage.equals(all.getJSONObject(i).optString("image"))))
					n++;
			return n;
		} catch (Exception e) {
			// Any failure to read records() or the section gives -1.
			return -1;
		}
	}
}
