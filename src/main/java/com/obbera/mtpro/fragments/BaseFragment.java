/*
 * Gives the app's fragments a shared network flow. init builds a WSTask from mURL with this
 * fragment as its callback. networkCallFinished saves the response and then calls setUpLayout,
 * which subclasses override to build their views from getmResponse. So setmURL has to come before
 * init, and the response is only there from setUpLayout on. Started and failed calls are only
 * logged here. The fragment also holds an ImageLoader and a banner zone that subclasses set and
 * read.
 */
package com.obbera.mtpro.fragments;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.imageloader.ImageLoader;
import com.obbera.mtpro.callbacks.NetworkJobCallBack;
import com.zenlenor.library.ws.WSTask;

public class BaseFragment extends Fragment implements NetworkJobCallBack {
	private static final String TAG = "BaseFragment";
	
	protected WSTask mWSTask;	
	private String mURL;
	private String mResponse;
	private ImageLoader mImageLoader;
	private String mBannerZone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// Switches the hosting window to 32-bit RGBA pixel format.
		getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);  
		return super.onCreateView(inflater, container, savedInstanceState);		
	}
	
	public void init(){
		// Each call builds a new WSTask from the value mURL has at that moment.
		mWSTask = new WSTask(mURL, this, getActivity());
		setmImageLoader(new ImageLoader());
	}
	
	@Override
	public void networkCallStarted() {
		Log.i(TAG, "networkCallStarted");	
		
	}

	@Override
	public void networkCallFinished(String response) {
		setmResponse(response);
		Log.i(TAG, "networkCallFinished");
		// The response is stored first, so a setUpLayout override can read it through
		// getmResponse.
		setUpLayout();
	}

	@Override
	public void networkCallFailed() {
		Log.i(TAG, "networkCallFailed");
		
	}
	
	// ========================================
	//		LAYOUT SETUP
	// ========================================
	public void setUpLayout(){
				
	}
	
	// Wrap the setup layout in an AsynchTask
	class LayoutSetupTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// This runs setUpLayout on the AsyncTask worker thread, not on the main thread.
			setUpLayout();
			return null;
		}
	}
	
	// ========================================
	//	Getters and Setters
	// ========================================
		
	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}

	public String getmResponse() {
		return mResponse;
	}

	public void setmResponse(String mResponse) {
		this.mResponse = mResponse;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public String getmBannerZone() {
		return mBannerZone;
	}

	public void setmBannerZone(String mBannerZone) {
		this.mBannerZone = mBannerZone;
	}
	// Define the back button here
			    @Override
			    public void onBackPressed() {
			        // Ends the app's own process, so back closes the whole app instead of leaving
			        // one screen.
			        android.os.Process.killProcess(android.os.Process.myPid());
			               
			    }
}
