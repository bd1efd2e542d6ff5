/*
 * Walks through the library as a caller would. Services registers a phone number, the code is
 * taken from the last message to that number in outbox() and sent back for verification, and the
 * stored token is printed. AboutFragment, a BaseFragment subclass, is then shown twice in a plain
 * activity. The output tells whether each load came from the network or the cache, and whether a
 * cache entry existed first.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbera.mtpro.AppTestBase;
import com.zenlenor.library.R;
import com.zenlenor.library.common.Constants;
import com.zenlenor.library.common.Services;
import com.zenlenor.library.common.Utils;
import com.zenlenor.library.fragment.BaseFragment;
import com.zenlenor.library.ws.CacheManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** README example of com.zenlenor.library: phone activation, and one URL loaded through the cache. */
public class LibraryExample extends AppTestBase {

	/** The caller's screen: the about text of Apropos_URL in a TextView. */
	public static class AboutFragment extends BaseFragment {
		/**
		 * Set only by networkCallStarted, which a cached load does not trigger, so it tells a
		 * network load from a cached one.
		 */
		boolean network;
		TextView text;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// The layout must be set before super.onCreateView inflates it; simple_list_item_1 is
			// a single TextView, so the root view is cast directly.
			setmLayout(android.R.layout.simple_list_item_1);
			View view = super.onCreateView(inflater, container, state);
			text = (TextView) view;
			// The URL is set and init called before mWSTask is used.
			setmURL(getString(R.string.Apropos_URL));
			init();
			mWSTask.getRemoteContent();
			return view;
		}

		@Override
		public void networkCallStarted() {
			network = true;
		}

		@Override
		public void setUpLayout() {
			try {
				// Expects a response object with titre and description. Any parse failure is
				// written into the TextView instead, so the wait for non-empty text below still
				// ends.
				JSONObject about = new JSONObject(getmResponse()).getJSONObject("response");
				text.setText(about.getString("titre") + ": " + about.getString("description"));
			} catch (Exception e) {
				text.setText(e.toString());
			}
		}
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A time-based udid keeps each run apart from earlier ones.
		String udid = "example-" + System.currentTimeMillis();

		// Phone activation: the number, the code sent by SMS, then the check that gives the token.
		System.out.println("sendPhoneNumber: " + Services.sendPhoneNumber(context, udid, "0612345678"));
		JSONArray outbox = outbox();
		String sms = null;
		for (int i = 0; i < outbox.length(); i++) {
			// Keeps the last matching message, so a newer code replaces older ones sent to the
			// same number.
			if (outbox.getJSONObject(i).getString("to").equals("0612345678")) sms = outbox.getJSONObject(i).getString("body");
		}
		// The code is whatever follows the last " : " in the body; a body ending "code : 1234"
		// gives 1234. If no message matched, sms is null and this line throws.
		String code = sms.substring(sms.lastIndexOf(" : ") + 3);
		System.out.println("SMS received: " + sms);
		System.out.println("sendPhoneNumberVerification with " + code + ": " + Services.sendPhoneNumberVerification(context, udid, code));
		System.out.println("Token stored: " + Utils.getTextFile(Constants.SHARED_PREFERENCES_AUTHENTICATION_TOKEN, context));

		// One URL loaded twice by a BaseFragment: from the network, then from the cache.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(View.generateViewId());
		activity.setContentView(frame);
		String url = context.getString(R.string.Apropos_URL);
		for (int load = 1; load <= 2; load++) {
			System.out.println("Load " + load + ", cached before: " + (CacheManager.sharedCacheManager(context).getCacheEntry(url, context) != null));
			AboutFragment fragment = new AboutFragment();
			// replace drops the previous fragment, and the new one starts its own load in
			// onCreateView.
			activity.getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commit();
			shadowOf(Looper.getMainLooper()).idle();
			// The result of settle is ignored; the line is printed either way.
			settle(() -> fragment.text.length() > 0);
			System.out.println("Load " + load + " from " + (fragment.network ? "the network" : "the cache") + ": " + fragment.text.getText());
		}
	}
}
