/*
 * Runs the app under Robolectric as its own host. It creates GCMIntentService, builds
 * SplashScreen, then loops in 100 ms steps, each sleeping and advancing the main looper. Each
 * started intent with a component becomes the current screen through show. After 40 quiet steps
 * the screen's texts are printed and the next id from clicks is tapped. The run ends after 80
 * steps with no new screen or tap.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbera.mtpro.GCMIntentService;
import com.obbera.mtpro.activitys.SplashScreen;
import com.obbera.mtpro.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run (Robolectric stands in for Android): it starts the launcher, starts
 * each activity the app asks for, taps the views named in -Dclicks (ids, comma-separated, one per
 * screen reached) and prints each screen with its texts.
 */
public class AppHost extends AppTestBase {

	@Test
	public void run() throws Exception {
		Robolectric.buildService(GCMIntentService.class).create();
		// An unset property gives one empty entry, which the isEmpty check treats as no tap.
		String[] clicks = System.getProperty("clicks", "").split(",");
		int clicked = 0;
		ActivityController<?> activity = show(null, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
		// quiet counts steps since the last new screen or tap. Resetting it gives each screen a
		// fresh 4 s before printing and 8 s before the run ends.
		for (int quiet = 0; quiet < 80; quiet++) {
			// The real sleep lets background network threads progress, while idleFor moves the
			// looper clock so posted delays fire.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents with no component, such as actions meant for other apps, are left unhandled.
			if (next != null && next.getComponent() != null) {
				activity = show(activity, next);
				quiet = 0;
			} else if (quiet == 40) {
				print(activity.get());
				if (clicked < clicks.length && !clicks[clicked].isEmpty()) {
					String name = clicks[clicked++];
					System.out.println("Tap: " + name);
					// An unknown name, or a view not on this screen, gives null and is reported
					// below.
					View view = activity.get().findViewById(activity.get().getResources().getIdentifier(name, "id",
							activity.get().getPackageName()));
					if (view == null) {
						System.out.println("  no such view on screen");
					} else {
						view.performClick();
					}
					quiet = 0;
				}
			}
		}
	}

	/**
	 * A singleTop activity already on top gets the intent through onNewIntent.
	 */
	private static ActivityController<?> show(ActivityController<?> top, Intent intent) throws Exception {
		System.out.println("Screen: " + intent.getComponent().getShortClassName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		// Reuse needs all three: a live top activity, singleTop in the manifest, and the same
		// class. Otherwise a new activity is built and the old controller is dropped as it is.
		if (top != null && !top.get().isFinishing() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				&& top.get().getClass().getName().equals(intent.getComponent().getClassName())) {
			return top.newIntent(intent);
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("  " + activity.getLocalClassName() + " shows:" + texts);
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE, together with its
	 * children. A pager with an adapter adds its page count, and each non-empty TextView adds its
	 * text in brackets, such as " [OK]".
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			texts.append(" [pager of ").append(((ViewPager) view).getAdapter().getCount()).append(" pages]");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
