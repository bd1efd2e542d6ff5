/*
 * Shows the push library end to end in a plain activity, printing each result rather than
 * asserting it. It covers banners and the video dialog from initAds, the view and click reports
 * recorded on the backend, and initVideo alone. It then follows the interstitial to the caller's
 * next activity and shows the rich push popup, whose inputs are set through its static fields.
 * Each run uses a key built from the current time, so find picks this run's reports out of
 * records() from among earlier ones. The popup's String fields are cleared in finally, so later
 * tests find them null.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbera.mtpro.AppTestBase;
import com.zenlenor.pushlibrary.InterstitialActivity;
import com.zenlenor.pushlibrary.PushPopupActivity;
import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.beans.Banner;
import com.zenlenor.pushlibrary.fragments.BaseFragment;
import com.zenlenor.pushlibrary.utils.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** README example of com.zenlenor.pushlibrary in a caller's activity, against the backend stand-in. */
public class PushLibraryExample extends AppTestBase {

	@Test
	public void run() throws Exception {
		// Unique per run; the report lookups below match on it.
		String flurry = "EXAMPLE-" + System.currentTimeMillis();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(View.generateViewId());
		activity.setContentView(frame);

		// Banners of zone 1 (rotating every 10 s) and the video dialog.
		Utils.initAds(activity, frame.getId(), flurry, new String[] { "1" }, "1", true, true);
		shadowOf(Looper.getMainLooper()).idle();
		// initAds puts its BaseFragment in the frame; its response holds the banner JSON parsed
		// below.
		BaseFragment ads = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(frame.getId());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.bannerViewpager);
		settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		// Parses zone 1 from the same answer the pager shows, so page index i is read as
		// list.get(i).
		List<Banner> list = Banner.parse(ads.getmResponse(), "1");
		System.out.println("Banner zone 1: " + list.size() + " banners");
		// Three steps of 10 s, printing the page shown after 10, 20 and 30 s.
		for (int s = 10; s <= 30; s += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			Banner b = list.get(pager.getCurrentItem());
			System.out.println("After " + s + " s: page " + pager.getCurrentItem() + ", " + b.getType() + " " + b.getBanniere());
		}
		settle(() -> find("bannerViews", "key_flury", flurry) != null);
		System.out.println("View report recorded: " + find("bannerViews", "key_flury", flurry));
		System.out.println("Video dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		// shown was counted before this broadcast, so a larger count afterwards means the dialog
		// was shown again.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("connection_state_changed"));
		System.out.println("Shown again when back online: " + (ShadowDialog.getShownDialogs().size() > shown));
		ShadowDialog.getLatestDialog().dismiss();

		// A click on the page shown (pages lie side by side): its action and its click report.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager keeps neighbouring pages as children too; the page shown is the child
			// whose left edge is currentItem times the width. For example, page 2 of a 480 px
			// pager sits at 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				pager.getChildAt(i).findViewById(R.id.bannerimage).performClick();
			}
		}
		// started() names what the banner's action launched.
		System.out.println("Click on " + list.get(pager.getCurrentItem()).getType() + " banner started: " + started());
		settle(() -> find("bannerClicks", "key_flury", flurry) != null);
		System.out.println("Click report recorded: " + find("bannerClicks", "key_flury", flurry));

		// The video alone.
		Utils.initVideo(activity, frame.getId(), flurry, new String[] { "1" }, "1");
		settle(() -> ShadowDialog.getShownDialogs().size() > shown);
		System.out.println("initVideo dialog shown: " + ShadowDialog.getLatestDialog().isShowing());

		// The interstitial, then the caller's next activity.
		Utils.startInterstitial(activity, FragmentActivity.class, flurry);
		Intent intent = nextStarted();
		System.out.println("Started: " + intent.getComponent().getShortClassName() + " for " + intent.getStringExtra("flurryAppId"));
		// Builds a real InterstitialActivity from the recorded intent; its own start of the next
		// activity is printed after it.
		FragmentActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
		System.out.println("Then started: " + started());
		// The interstitial's ad fragment sits in content_RL, and its response carries
		// response.Interstitielle.data.image.
		BaseFragment pub = (BaseFragment) interstitial.getSupportFragmentManager().findFragmentById(R.id.content_RL);
		settle(() -> pub.getmResponse() != null);
		System.out.println("Interstitial image: " + new JSONObject(pub.getmResponse()).getJSONObject("response")
				.getJSONObject("Interstitielle").getJSONObject("data").getString("image"));

		// The rich push popup, its fields set by the caller.
		String id = "example-" + System.currentTimeMillis();
		// The popup reads all its content from static fields, so they are set before it starts.
		PushPopupActivity.idEnvoi = id;
		PushPopupActivity.appId = "mtpro";
		PushPopupActivity.deviceToken = "example-token";
		PushPopupActivity.latitude = "33.57";
		PushPopupActivity.longitude = "-7.59";
		PushPopupActivity.title = "Offre MT PRO";
		PushPopupActivity.content = "Votre abonnement à -20 % cette semaine.";
		PushPopupActivity.image = "https://www.service.example/files/ad_full.png";
		PushPopupActivity.icon = "https://www.service.example/files/banner_url.png";
		PushPopupActivity.positiveButton = "Voir";
		PushPopupActivity.negativeButton = "Fermer";
		PushPopupActivity.positiveButtonPosition = "2";
		PushPopupActivity.positiveButtonActionType = "1";
		PushPopupActivity.positiveButtonAction = "https://www.service.example/files/offre.html";
		PushPopupActivity.negativeButtonAction = "Close";
		try {
			activity.startActivity(new Intent(activity, PushPopupActivity.class));
			// Under Robolectric, startActivity only records the intent; building from nextStarted
			// creates the popup with it.
			PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, nextStarted()).setup().get();
			System.out.println("Popup: " + text(popup, R.id.txtPushTitle) + " / " + text(popup, R.id.txtPushContent)
					+ " [" + text(popup, R.id.btnPositivePushButton) + "] [" + text(popup, R.id.btnNegativePushButton) + "]");
			popup.findViewById(R.id.btnPositivePushButton).performClick();
			// The tap should launch the positive action and finish the popup; both are printed.
			System.out.println("Positive button started: " + started() + ", popup closed: " + popup.isFinishing());
			settle(() -> find("pushActions", "id_envoi", id) != null);
			System.out.println("Push action recorded: " + find("pushActions", "id_envoi", id));
		} finally {
			for (Field f : PushPopupActivity.class.getDeclaredFields()) {
				if (f.getType() == String.class) f.set(null, null); // its static fields
			}
		}
	}

	/**
	 * Text of the TextView with that id on the activity; a missing view throws
	 * NullPointerException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Describes the next started intent: "nothing" if there is none, the class for an explicit
	 * intent, or else its action followed by its data.
	 */
	static String started() {
		Intent i = nextStarted();
		return i == null ? "nothing" : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	/**
	 * Returns the first object in records()'s array named kind whose key equals value. A missing
	 * array or bad JSON becomes IllegalStateException, while no match returns null so settle can
	 * keep polling.
	 */
	static JSONObject find(String kind, String key, String value) {
		try {
			JSONArray all = records().getJSONArray(kind);
			for (int i = 0; i < all.length(); i++) {
				if (value.equals(all.getJSONObject(i).optString(key))) return all.getJSONObject(i);
			}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
