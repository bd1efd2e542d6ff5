/*
 * Shared base for the ad fragments. It keeps the request URL, the last response and a banner zone,
 * and wires a WSTask to this fragment as its network callback. Subclasses must set the URL before
 * calling init, since the task takes it then. When a call finishes, the response is stored and
 * setUpLayout, empty here and overridden by subclasses, rebuilds the screen.
 */
package com.zenlenor.pushlibrary.fragments;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenor.library.callbacks.NetworkJobCallBack;
import com.zenlenor.pushlibrary.ws.WSTask;

public class BaseFragment extends Fragment implements NetworkJobCallBack {

	private static final String TAG = "BaseFragment";
	protected WSTask mWSTask;
	private String mResponse;
	private String mURL;
	private String mBannerZone;

	class LayoutSetupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(final Void... arg0) {
			setUpLayout();
			return null;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Switches the host window to 32-bit RGBA before the view is made.
		getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void init() {
		mWSTask = new WSTask(mURL, this, getActivity());
	}

	@Override
	public void networkCallFailed() {
		Log.i(TAG, "networkCallFailed");
	}

	@Override
	public void networkCallFinished(final String response) {
		setmResponse(response);
		Log.i(TAG, "networkCallFinished");
		// The response is stored first because setUpLayout reads it through getmResponse.
		setUpLayout();
	}

	@Override
	public void networkCallStarted() {
		Log.i(TAG, "networkCallStarted");
	}

	public String getmURL() {
		return mURL;
	}

	public void setmURL(final String mURL) {
		this.mURL = mURL;
	}

	public String getmResponse() {
		return mResponse;
	}

	public void setmResponse(final String mResponse) {
		this.mResponse = mResponse;
	}

	public String getmBannerZone() {
		return mBannerZone;
	}

	public void setmBannerZone(final String mBannerZone) {
		this.mBannerZone = mBannerZone;
	}

	public void setUpLayout() {
	}

	@Override
	public void onBackPressed() {
		// Ends the whole app process at once, skipping the usual lifecycle callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
