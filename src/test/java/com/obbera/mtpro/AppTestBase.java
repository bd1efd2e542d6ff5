package com.obbera.mtpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obbera.mtpro.common.Utils;
import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every app test needs: the backend stand-in, the host's part (PicassoProvider), the server's
 * records, and a wait that lets background requests answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startHost() {
		server.BackendServer.ensureRunning();
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	/** Stores the rubric as Dashboard does. */
	protected static void rubrique(String rubrique) {
		Utils.saveTextFile("Rubrique", rubrique, RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper (and its clock) until the condition holds; false after 15 s. */
	protected static boolean settle(BooleanSupplier until) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (until.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The next activity the app asked to start, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** GET on the stand-in: /stub/records (an object) or /stub/outbox (an array). */
	protected static String stub(String path) throws Exception {
		try (InputStream in = new URL("https://www.service.example/stub/" + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	protected static JSONObject records() throws Exception {
		return new JSONObject(stub("records"));
	}

	protected static JSONArray outbox() throws Exception {
		return new JSONArray(stub("outbox"));
	}
}
