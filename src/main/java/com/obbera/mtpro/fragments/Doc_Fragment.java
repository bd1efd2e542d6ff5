package com.obbera.mtpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbera.mtpro.R;

public class Doc_Fragment extends BaseFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.accueil_fragment, container, false);
		return v;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Unlike fragments that call init from onCreateView, this one calls it once the view
		// exists, before the base onViewCreated.
		init();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void init() {
		super.init();
	}


	@Override
	public void setUpLayout() {
		if (getActivity() != null) {
			super.setUpLayout();
		}
	}

}
