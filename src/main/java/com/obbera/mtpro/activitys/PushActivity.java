/*
 * Displays a pushed item by copying the id and categorie extras from the launching intent into the
 * arguments of a DetailPushFragment placed in the push container. Back leads to Dashboard when no
 * category has been stored yet, otherwise to Main.
 */
package com.obbera.mtpro.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;
import com.obbera.mtpro.fragments.DetailPushFragment;

public class PushActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);

		Bundle mBundle = new Bundle();
		// Assumes the intent carries extras; a launch without them makes the getString calls below
		// fail on null.
		Bundle extras = getIntent().getExtras();

		final String id = extras.getString("id");
		String categorie = extras.getString("categorie");

		mBundle.putString("id", id);
		mBundle.putString("categorie", categorie);
		DetailPushFragment det_push = new DetailPushFragment();
		det_push.setArguments(mBundle);
		Utils.addFragment(PushActivity.this, det_push, R.id.ContentPush, false);
	}

	@Override
	public void onBackPressed() {
		if (Utils.getTextFile(Dashboard.RUBRIQUE, PushActivity.this) == null) {
			startActivity(new Intent(PushActivity.this, Dashboard.class));
			finish();
		} else {
			startActivity(new Intent(PushActivity.this, Main.class));
			finish();
		}
	}

}
