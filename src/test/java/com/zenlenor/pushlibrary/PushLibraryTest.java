/*
 * Runs the push library inside a bare FragmentActivity under Robolectric. The carousel test swaps
 * the ads file under stubs/server/data for invalid JSON to reach the failure path, then restores
 * it before loading banners that work. The interstitial and SMS tests read the next started intent
 * to see where each one leads. The last test drives the WSTask singleton with a BaseFragment
 * callback and then looks for the URL in the shared CacheManager.
 */
package com.zenlenor.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.obbera.mtpro.AppTestBase;
import com.zenlenor.library.ws.CacheManager;
import com.zenlenor.pushlibrary.fragments.BaseFragment;
import com.zenlenor.pushlibrary.utils.Constants;
import com.zenlenor.pushlibrary.utils.Utils;
import com.zenlenor.pushlibrary.ws.WSTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The push library in a caller's activity: banner carousel, interstitial, SMS banner, shared task. */
public class PushLibraryTest extends AppTestBase {

	@Test
	public void carouselWaitsForItsBannersAndStopsWithItsView() throws Exception {
		// A frame with a generated id gives initAds a container to add its fragment to.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(View.generateViewId());
		activity.setContentView(frame);
		// the ads request fails: the first tick hides the empty carousel
		Path ads = Paths.get("stubs/server/data/ads.json");
		// The original bytes are kept so the finally block can restore the file for later
		// requests, even when an assertion fails.
		byte[] before = Files.readAllBytes(ads);
		try {
			// A lone brace makes the answer unparseable, so the ads request fails.
			Files.write(ads, "{".getBytes());
			Utils.initAds(activity, frame.getId(), "T", new String[] { "1" }, "1", true, false);
			// A toast appearing is taken as the sign that the failure was handled.
			assertTrue(settle(() -> ShadowToast.getTextOfLatestToast() != null));
		} finally {
			Files.write(ads, before);
		}
		View failed = activity.findViewById(R.id.bannerViewpager);
		// idleFor advances the looper clock instead of sleeping, so the scheduled tick runs with
		// no real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, failed.getVisibility());

		// banners shown, then the fragment removed: its pager turns no more
		Utils.initAds(activity, frame.getId(), "T", new String[] { "1" }, "1", true, false);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.bannerViewpager);
		// Waits until the adapter holds the 3 banners of zone 1 from the restored data.
		assertTrue(settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		// The page shown before removal. If the timer still ran, 20 s would be two 10 s turns, so
		// an unchanged page shows it stopped.
		int page = pager.getCurrentItem();
		Utils.removeFragment(activity, activity.getSupportFragmentManager().findFragmentById(frame.getId()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void interstitialRecreatedStillLeadsToTheNextActivity() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class)
				.putExtra("nextActivity", FragmentActivity.class).putExtra("flurryAppId", "T");
		ActivityController<InterstitialActivity> c = Robolectric
				.buildActivity(InterstitialActivity.class, intent).setup();
		// The first instance already leads to FragmentActivity; the check after recreate shows the
		// target survives the saved-state restore.
		assertEquals(FragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
		// rotated: the restored interstitial (shown 5 s once its ad is cached) still knows where to go
		c.recreate();
		// Five seconds of looper time is the display delay, spent with no real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(FragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void smsBannerKeepsTheNumberAsWritten() {
		Utils.launchSMS(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "{\"numero\":\"0612345678\",\"message\":\"INFO\"}");
		// The data is "smsto:" followed by the number exactly as it appears in the JSON.
		assertEquals("smsto:0612345678", nextStarted().getDataString());
	}

	@Test
	public void sharedTaskLoadsAndCachesItsUrl() {
		// The cache is checked under exactly this URL, query included.
		String url = Constants.getAdsURL("T", null) + "width=1&height=1";
		BaseFragment callback = new BaseFragment();
		WSTask task = WSTask.getInstance(RuntimeEnvironment.getApplication());
		task.setmURL(url);
		task.setmContext(callback);
		// UpdateLocalData loads from the network; a non-null callback response marks the end of
		// the load before the cache is checked.
		task.UpdateLocalData();
		assertTrue(settle(() -> callback.getmResponse() != null));
		assertNotNull(CacheManager.sharedCacheManager(null).getCacheEntry(url, RuntimeEnvironment.getApplication()));
	}
}
