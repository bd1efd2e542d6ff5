package com.obbera.mtpro.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;
import com.obbera.mtpro.fragments.ActualiteFragment;
import com.obbera.mtpro.fragments.SMSActivationFragment;

/**
 * The rubric's screens: the content frame, starting on the news, with the sliding menu behind it.
 */
public class Main extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout contentFrame = new FrameLayout(this);
		contentFrame.setId(R.id.content_frame);
		setContentView(contentFrame);
		if (savedInstanceState == null) {
			Utils.addFragment(this, new ActualiteFragment(), R.id.content_frame, false);
		}
	}

	/**
	 * MessageReceiver brings the code of an activation SMS here; the activation screen on show
	 * checks it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		String code = intent.getStringExtra("ActivationCode");
		if (code != null && shown instanceof SMSActivationFragment) {
			((SMSActivationFragment) shown).setVerificationCode(code);
		}
	}

	/**
	 * Puts the fragment in the container, on the back stack when asked, and closes the menu.
	 */
	public void switchContentAvecStack(FragmentActivity activity, Fragment fragment,
			int containerId, boolean addToBackStack) {
		Utils.addFragment(activity, fragment, containerId, addToBackStack);
		showContent();
	}
}
