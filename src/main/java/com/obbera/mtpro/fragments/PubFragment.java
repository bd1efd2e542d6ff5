package com.obbera.mtpro.fragments;

import android.content.Intent;

import com.obbera.mtpro.activitys.Dashboard;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.common.Utils;

/**
 * The push library's interstitial, followed by Dashboard, or by Main once a rubric is stored.
 */
public class PubFragment extends com.zenlenor.pushlibrary.fragments.PubFragment {

	public PubFragment() {
		super(Dashboard.class, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void nextView() {
		if (getActivity() != null && Utils.getTextFile(Dashboard.RUBRIQUE, getActivity()) != null) {
			startActivity(new Intent(getActivity(), Main.class));
			getActivity().finish();
		} else {
			super.nextView();
		}
	}
}
