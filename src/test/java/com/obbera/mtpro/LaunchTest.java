/*
 * Checks that the splash screen waits about two seconds before it starts the interstitial
 * activity.
 */
package com.obbera.mtpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obbera.mtpro.activitys.PubActivity;
import com.obbera.mtpro.activitys.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	@Test
	public void splashOpensTheInterstitialAfterTwoSeconds() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		// At 1.9 s nothing may have started yet. After another 0.2 s, 2.1 s in all, PubActivity
		// must have started, which places the delay between 1.9 and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PubActivity.class.getName(), next.getComponent().getClassName());
	}
}
