/*
 * Plays a full-screen video ad from an ads response, without banners. onCreateView reads the app
 * id and zones from the arguments, builds the request URL with the screen size and calls init.
 * When BaseFragment gets the response it calls setUpLayout, which parses the video and, when
 * online, builds and shows the dialog. The static context, dialog and shown flag are shared by
 * every VideoFragment and are separate from BannerFragment's.
 */
package com.zenlenor.pushlibrary.fragments;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.beans.Banner;
import com.zenlenor.pushlibrary.beans.Video;
import com.zenlenor.pushlibrary.utils.Constants;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment {

	/**
	 * Set by the latest onCreateView and passed to the dialog as its context.
	 */
	static FragmentActivity context;

	/**
	 * Only ever set to true, so the dialog shows at most once across all instances while the class
	 * is loaded.
	 */
	private static boolean wasVideoShownOnce;

	private static Dialog mDialog;

	private String FLURRY_APP_ID;

	private String adZones[];

	private Video mVideo;

	private View mView;

	@SuppressWarnings("unused")
	private ArrayList<Banner> mBanners;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_banner2, container, false);
		context = getActivity();
		final Bundle bnd = getArguments();
		// The arguments must carry FlurryID and Zones; the ShowBanners and ShowVideo flags are not
		// read here.
		FLURRY_APP_ID = bnd.getString("FlurryID");
		adZones = bnd.getStringArray("Zones");
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager windowManager = (WindowManager) getActivity().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// Set before init, which hands the URL to the web task; a 720 by 1280 display gives
		// width=720&height=1280.
		setmURL(Constants.getAdsURL(FLURRY_APP_ID, adZones) + "width=" + width + "&height=" + height);
		init();
		return mView;
	}

	@Override
	public void init() {
		super.init();
		mWSTask.UpdateLocalData();
	}

	@Override
	public void setUpLayout() {
		if (getActivity() == null) return;
		super.setUpLayout();
		Log.i("resp : ", "res : " + getmResponse());
		mVideo = Video.parseVideo(getmResponse());
		// No dialog is built when offline or when the video is missing or expired, and nothing
		// here retries on a later connection.
		if (Constants.isOnline(getActivity())) {
			if (mVideo != null) {
				VideoFragment.getVideoBanner(mVideo.getUrl(), VideoFragment.context);
				if (VideoFragment.mDialog != null && !VideoFragment.wasVideoShownOnce) {
					VideoFragment.mDialog.show();
					VideoFragment.wasVideoShownOnce = true;
				}
			}
		}
	}

	/**
	 * Creates the dialog and stores it in the static field without showing it. The layout is built
	 * in onCreate on the first show, and it reads the window through that field.
	 */
	public static Dialog getVideoBanner(final String _URL, final Context context) {
		VideoFragment.mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
			@Override
			protected void onCreate(final Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_video);
				final WindowManager.LayoutParams lp = VideoFragment.mDialog.getWindow().getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				VideoFragment.mDialog.getWindow().setAttributes(lp);
				Button closButton;
				closButton = (Button) findViewById(R.id.close);
				final VideoView video = (VideoView) findViewById(R.id.videoview);
				final ImageView loading = (ImageView) findViewById(R.id.loading);
				final MediaController mediaController = new MediaController(context);
				mediaController.setAnchorView(video);
				final Uri videoUri = Uri.parse(_URL);
				// Playback end and the close button both dismiss the dialog, and the loading image
				// hides once the player is prepared.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(final MediaPlayer mp) {
						dismiss();
					}
				});
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer mp) {
						Log.e("prepared", "prepared");
						loading.setVisibility(View.GONE);
					}
				});
				closButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						dismiss();
					}
				});
				video.setMediaController(mediaController);
				video.setVideoURI(videoUri);
				video.requestFocus();
				video.start();
			}
		};
		return VideoFragment.mDialog;
	}

}
