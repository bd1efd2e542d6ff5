/*
 * Shows a PubFragment in content_RL, built from the "flurryAppId" string and "nextActivity" class
 * in the launching intent's extras. The intent must carry extras, because getExtras() is
 * dereferenced directly.
 */
package com.zenlenor.pushlibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenlenor.pushlibrary.fragments.PubFragment;
import com.zenlenor.pushlibrary.utils.Utils;

public class InterstitialActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interstitial);

		String FLURRY_APP_ID = getIntent().getExtras().getString("flurryAppId");
		// The extra is cast to Class, so the launcher must store a Class object under this key.
		Class<?> nextActivity = (Class<?>) getIntent().getExtras().get("nextActivity");


		PubFragment mFragment = new PubFragment(nextActivity, FLURRY_APP_ID);
		Utils.addFragment(InterstitialActivity.this, mFragment, R.id.content_RL, false);
	}//end onCreate
}//end InterstitialActivity
