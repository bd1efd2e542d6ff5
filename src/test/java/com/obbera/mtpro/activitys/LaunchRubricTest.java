/*
 * Checks where the launch screens lead and what they send once a rubric is stored. One test runs
 * the interstitial twice: first with an empty ws_cache preference file, when it goes straight to
 * Dashboard, then with a cached answer and a stored rubric, when Main opens only after about five
 * seconds. The other test stores a token under Register and a rubric, starts the splash screen,
 * and reads the categories record kept for that token.
 */
package com.obbera.mtpro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.common.Utils;

import java.time.Duration;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchRubricTest extends AppTestBase {

	@Test
	public void interstitialOpensDashboardWithoutRubricAndMainWithOne() {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(PubActivity.class).setup();
		// Nothing cached yet: the interstitial goes on at once.
		assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
		// The second run depends on this: the interstitial must have written its answer into the
		// ws_cache preferences before it is started again.
		assertTrue(settle(() -> !app.getSharedPreferences("ws_cache", 0).getAll().isEmpty()));

		rubrique("Sante");
		Robolectric.buildActivity(PubActivity.class).setup();
		// The ad's answer is cached now: it stays 5 s on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		// 4900 ms is just under the 5 s display time, so nothing may have started yet; the next
		// 200 ms carry the clock past it.
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashRegistersTheStoredRubricWithTheToken() {
		// The random suffix keeps this token apart from records left by other tests or runs.
		String token = "launch-" + UUID.randomUUID();
		Utils.saveTextFile("Register", token, RuntimeEnvironment.getApplication());
		rubrique("Batiment");
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertTrue(settle(() -> registration(token) != null));
		// The stored rubric Batiment must be registered under category id 3.
		assertEquals("3", registration(token).optString("id_categorie"));
	}

	/** What the server keeps for this token, or null. */
	static JSONObject registration(String token) {
		try {
			// If records() or the categories section cannot be read, the result is null, so the
			// condition given to settle is false instead of throwing.
			return records().getJSONObject("categories").optJSONObject(token);
		} catch (Exception e) {
			return null;
		}
	}
}
