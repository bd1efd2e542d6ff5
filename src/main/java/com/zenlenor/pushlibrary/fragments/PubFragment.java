/*
 * Shows a full-screen interstitial image ad and then moves on to a given activity. onCreateView
 * restores the target and app id from the arguments and requests the ads URL, without zones, with
 * the screen size appended. It then decides the wait: with a cached entry for that URL it stays
 * five seconds, otherwise it moves on at once. When the response arrives, setUpLayout reads
 * response.Interstitielle.data and loads the image.
 */
package com.zenlenor.pushlibrary.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.beans.Interstitial;
import com.zenlenor.pushlibrary.utils.Constants;
import com.obbera.mtpro.common.UrlImageViewHelper;
import com.zenlenor.library.ws.CacheManager;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PubFragment extends BaseFragment {

	private Class<?> nextActivity;

	private View mView;

	private ImageView pubImageView;

	/**
	 * Delay in milliseconds before leaving when a cached ad exists.
	 */
	private final int TIMER_RUNTIME = 5 * 1000;

	private String FLURRY_APP_ID;

	/**
	 * The empty constructor the framework uses to recreate the fragment (rotation, process
	 * restore); the target activity and id come back with the fragment's arguments.
	 */
	public PubFragment() {
	}

	/**
	 * The target activity and id are held in fields and in the fragment's arguments.
	 */
	public PubFragment(final Class<?> nextActivity, final String FLURRY_APP_ID) {
		this.nextActivity = nextActivity;
		this.FLURRY_APP_ID = FLURRY_APP_ID;
		final Bundle args = new Bundle();
		args.putSerializable("nextActivity", nextActivity);
		args.putString("FlurryID", FLURRY_APP_ID);
		setArguments(args);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pub, container, false);
		nextActivity = (Class<?>) getArguments().getSerializable("nextActivity");
		FLURRY_APP_ID = getArguments().getString("FlurryID");
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager windowManager = (WindowManager) getActivity().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		final String url = Constants.getAdsURL(FLURRY_APP_ID, null);
		setmURL(url + "width=" + width + "&height=" + height);
		// init must follow the inflate, because it looks up the image view in mView, and the URL
		// must be set first for the web task.
		init();
		mWSTask.getRemoteContent();
		mWSTask.UpdateLocalData();
		final CacheManager cm = new CacheManager();
		// The lookup key must match the request URL exactly, width and height included. With no
		// cached entry, the ad screen is left at once.
		if (cm.getCacheEntry(url + "width=" + width + "&height=" + height, getActivity()) != null) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					nextView();
				}
			}, TIMER_RUNTIME);
		} else nextView();
		return mView;
	}

	public void nextView() {
		// The delayed call can fire after the fragment is detached, and in that case it does
		// nothing.
		if (getActivity() == null) return;
		final Intent intent = new Intent(getActivity(), nextActivity);
		startActivity(intent);
		// Finishing the host removes this screen from the back stack.
		getActivity().finish();
	}

	@Override
	public void init() {
		super.init();
		pubImageView = (ImageView) mView.findViewById(R.id.pub_imageView);
	}

	@Override
	public void setUpLayout() {
		super.setUpLayout();
		if (getActivity() == null) return;
		try {
			final JSONObject mainJsonObject = new JSONObject(getmResponse());
			final JSONObject headerJsonObject = mainJsonObject.getJSONObject("header");
			if (headerJsonObject.getString("status").equalsIgnoreCase("OK")) {
				final JSONObject responseJsonObject = mainJsonObject.getJSONObject("response");
				final JSONObject pubJsonObject = responseJsonObject.getJSONObject("Interstitielle");
				// Only the data object is parsed. A non-OK status or a null result leaves the
				// image view untouched, and a JSON error is only printed.
				final Interstitial pub = Interstitial.parseInterstitial(pubJsonObject.getJSONObject("data"));
				if (pub != null) {
					Log.i("image pub ", pub.getImage());
					// The same image URL goes to both UrlImageViewHelper and Picasso for this
					// view.
					UrlImageViewHelper.setUrlDrawable(pubImageView, pub.getImage(), null);
					Picasso.get().load(pub.getImage()).into(pubImageView);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}
}
