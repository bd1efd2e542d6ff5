/*
 * Shows an interstitial advertising screen. It logs an analytics event and places a PubFragment in
 * the content area on creation, and it ties an analytics session to start and stop.
 */
package com.obbera.mtpro.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;
import com.obbera.mtpro.fragments.PubFragment;

public class PubActivity extends FragmentActivity {

	private final int _splashTime = 3000;
	public static boolean _activePub = true;
	private  Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_activity);
		FlurryAgent.onEvent("MTPRO_PAGE_INTERSTITIELLE  --  Interstitielle");
		PubFragment pubF = new PubFragment();
		Utils.addFragment(this, pubF, R.id.content_RL, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Lets the session continue across activity switches shorter than 10000 ms instead of
		// starting a new one.
		FlurryAgent.setContinueSessionMillis(10000);

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

}
