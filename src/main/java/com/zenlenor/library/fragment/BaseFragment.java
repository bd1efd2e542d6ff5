/*
 * Support-library fragment that inflates a configurable layout and serves as the
 * NetworkJobCallBack for its own WSTask, keeping the last response text for later reads.
 * onCreateView reads the layout, and init reads the URL, so setmLayout and setmURL must be called
 * before those run.
 */
package com.zenlenor.library.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenor.library.callbacks.NetworkJobCallBack;
import com.zenlenor.library.ws.WSTask;

/**
 * Screen that loads one URL: set layout and URL, call init(), which builds mWSTask, then load with
 * mWSTask.getRemoteContent() (cache first) or UpdateLocalData() (network). The response arrives in
 * networkCallFinished, which then calls setUpLayout().
 */
public class BaseFragment extends Fragment implements NetworkJobCallBack {

	private static final String TAG = "BaseFragment";
	protected WSTask mWSTask;
	protected View mView;
	private String myURL;
	private int myLayout;
	private String myResponse;
	private String myBannerZone;

	/**
	 * Runs setUpLayout off the main thread, so any setUpLayout used through this task must not
	 * touch views directly.
	 */
	class LayoutSetupTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			setUpLayout();
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// myLayout is 0 if setmLayout was never called, and 0 does not name a layout resource.
		mView = inflater.inflate(this.myLayout, container, false);
		return mView;
	}

	public void init() {
		// getActivity() returns null before the fragment is attached, so call init after
		// attachment.
		this.mWSTask = new WSTask(this.myURL, this, getActivity());
	}

	public void networkCallStarted() {
		Log.i(TAG, "networkCallStarted");
	}

	public void networkCallFinished(String response) {
		// The response is stored before setUpLayout runs, so setUpLayout can read it through
		// getmResponse.
		this.setmResponse(response);
		Log.i(TAG, "networkCallFinished");
		setUpLayout();
	}

	public void networkCallFailed() {
		Log.i(TAG, "networkCallFailed");

	}

	public String getmURL() {
		return myURL;
	}

	public void setmURL(String myURL) {
		this.myURL = myURL;
	}

	public String getmResponse() {
		return myResponse;
	}

	public void setmResponse(String myResponse) {
		this.myResponse = myResponse;
	}

	public int getmLayout() {
		return myLayout;
	}

	public void setmLayout(int myLayout) {
		this.myLayout = myLayout;
	}

	public String getmBannerZone() {
		return myBannerZone;
	}

	public void setmBannerZone(String myBannerZone) {
		this.myBannerZone = myBannerZone;
	}

	/**
	 * Empty hook; the base class builds nothing from the response.
	 */
	public void setUpLayout() {
	}

	public void onBackPressed() {
		// Ends the whole app process rather than popping a back-stack entry.
		Process.killProcess(Process.myPid());
	}

}
