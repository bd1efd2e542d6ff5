/*
 * Shows a rotating pager of banner ads for the configured zones and, when asked, a full-screen
 * video ad, both driven by one ads response. onCreateView reads the arguments, builds the request
 * URL from the app id, zones and screen size, and calls init, which creates the web task and the
 * carousel timer. When the response arrives, BaseFragment stores it and calls setUpLayout, which
 * fills the pager, fires PubView and shows the video dialog. The static context, dialog and shown
 * flag are shared by every instance, and a connectivity broadcast can bring the video up later.
 */
package com.zenlenor.pushlibrary.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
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
import com.zenlenor.pushlibrary.adapters.BannerAdapter;
import com.zenlenor.pushlibrary.beans.Banner;
import com.zenlenor.pushlibrary.beans.Video;
import com.zenlenor.pushlibrary.utils.Constants;
import com.loopj.android.http.MobiHTTPSClient;
import com.zenlenor.pushlibrary.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BannerFragment extends BaseFragment {

  /**
   * Sends one POST on a background thread to the URL that Utils.getBannerViewdURL builds from the
   * shared context, app id and banner zone. The reply is not read, and client or I/O errors are
   * only printed.
   */
  public class PubView extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(final Void... params) {
      final String url = Utils.getBannerViewdURL(BannerFragment.context, FLURRY_APP_ID, getmBannerZone());
      final DefaultHttpClient httpClient = MobiHTTPSClient.getHTTPClient();
      final HttpPost httpPost = new HttpPost(url);
      try {
        httpClient.execute(httpPost);
      } catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
      super.onPostExecute(result);
    }
  }

  /**
   * Static, so whichever instance last ran onCreateView sets it; PubView and the video dialog both
   * use it.
   */
  static FragmentActivity context;

  private static Dialog mDialog;

  /**
   * Only ever set to true, so across all BannerFragment instances the video dialog shows at most
   * once while the class is loaded. VideoFragment keeps its own flag.
   */
  private static boolean wasVideoShownOnce;

  private String FLURRY_APP_ID;

  private Boolean hasToShowVideo = false;

  private Boolean hasToShowBanners = false;

  private String adZones[];

  private ViewPager bannePager;

  private ArrayList<Banner> mBanners;

  private Video mVideo;

  private View mView;

  private Handler handler;

  private Runnable runnable;

  /**
   * Registered only between onResume and onPause. When a connection_state_changed broadcast
   * arrives and the device is online, it rebuilds the dialog from the last parsed video and shows
   * it if it has not been shown yet.
   */
  private final BroadcastReceiver mMessagesReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (Constants.isOnline(getActivity())) {
        if (mVideo != null) BannerFragment.getVideoBanner(mVideo.getUrl(), BannerFragment.context);
        if (BannerFragment.mDialog != null && !BannerFragment.wasVideoShownOnce) {
          BannerFragment.mDialog.show();
          BannerFragment.wasVideoShownOnce = true;
        }
      }
    }
  };

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_banner2, container, false);
    context = getActivity();
    // The arguments must carry FlurryID, Zones, ShowBanners and ShowVideo; a missing boolean reads
    // as false.
    final Bundle bnd = getArguments();
    FLURRY_APP_ID = bnd.getString("FlurryID");
    adZones = bnd.getStringArray("Zones");
    hasToShowBanners = bnd.getBoolean("ShowBanners");
    hasToShowVideo = bnd.getBoolean("ShowVideo");
    bannePager = (ViewPager) mView.findViewById(R.id.bannerViewpager);
    final DisplayMetrics dm = new DisplayMetrics();
    final WindowManager windowManager = (WindowManager) getActivity().getApplicationContext()
        .getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(dm);
    final int width = dm.widthPixels;
    final int height = dm.heightPixels;
    // Must be set before init, which hands the URL to the web task. A 1080 by 1920 display appends
    // width=1080&height=1920.
    setmURL(Constants.getAdsURL(FLURRY_APP_ID, adZones) + "width=" + width + "&height=" + height);
    init();
    return mView;
  }

  @Override
  public void init() {
    super.init();
    mWSTask.UpdateLocalData();
    handler = new Handler();
    // Advances the carousel every 10 s and wraps to the first page: c=2, count=3 gives page 0. It
    // reposts itself after each tick until the view is destroyed. An empty adapter, or none yet
    // (no ads response so far), hides the whole view.
    runnable = new Runnable() {
      @Override
      public void run() {
        final int c = bannePager.getCurrentItem();
        final int count = bannePager.getAdapter() == null ? 0 : bannePager.getAdapter().getCount();
        if (count != 0) {
          mView.setVisibility(View.VISIBLE);
          bannePager.setCurrentItem((c + 1) % count, true);
        } else mView.setVisibility(View.GONE);
        handler.postDelayed(this, 10 * 1000);
      }
    };
    // The carousel runs only when banners are wanted, and its first tick comes 10 s after init.
    if (hasToShowBanners) {
      handler.removeCallbacks(runnable);
      handler.postDelayed(runnable, 10 * 1000);
    }
  }

  @Override
  public void setUpLayout() {
    // A detached fragment does nothing, since both the adapter and the dialog need an activity.
    if (getActivity() == null) return;
    super.setUpLayout();
    Log.i("resp : ", "res : " + getmResponse());
    if (hasToShowBanners) {

      // Each response replaces the adapter, and an empty list hides the view; the carousel also
      // keeps it hidden while the adapter has no pages.
      mBanners = Banner.parse(getmResponse(), getmBannerZone());
      if (mBanners == null || mBanners.size() == 0) mView.setVisibility(View.GONE);
      else mView.setVisibility(View.VISIBLE);
      final BannerAdapter adapterBanners = new BannerAdapter(getActivity(), mBanners, getmBannerZone(), FLURRY_APP_ID);
      bannePager.setAdapter(adapterBanners);
      // One POST goes out for each response that fills the banners.
      new PubView().execute();
    } else bannePager.setVisibility(View.GONE);
    // Showing the video needs both a parsed, unexpired video and a connection; when offline, it
    // waits for the connectivity broadcast.
    if (hasToShowVideo) {
      mVideo = Video.parseVideo(getmResponse());
      if (Constants.isOnline(getActivity())) {
        if (mVideo != null) {
          BannerFragment.getVideoBanner(mVideo.getUrl(), BannerFragment.context);
          if (BannerFragment.mDialog != null && !BannerFragment.wasVideoShownOnce) {
            BannerFragment.mDialog.show();
            BannerFragment.wasVideoShownOnce = true;
          }
        }
      }
    }
  }

  /**
   * Builds a new full-screen translucent dialog, stores it in the static mDialog and returns it
   * without showing it. Its content is built in onCreate, which runs on the first show and reads
   * the window through mDialog.
   */
  public static Dialog getVideoBanner(final String _URL, final Context context) {
    BannerFragment.mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
      @Override
      protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video);
        final WindowManager.LayoutParams lp = BannerFragment.mDialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        BannerFragment.mDialog.getWindow().setAttributes(lp);
        Button closButton;
        closButton = (Button) findViewById(R.id.close);
        final VideoView video = (VideoView) findViewById(R.id.videoview);
        final ImageView loading = (ImageView) findViewById(R.id.loading);
        final MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(video);
        final Uri videoUri = Uri.parse(_URL);
        // The dialog closes itself when playback ends or the close button is tapped, and the
        // loading image stays until the player is prepared.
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
        // Playback starts at once from the given URI, with the media controller anchored to the
        // video view.
        video.start();
      }
    };
    return BannerFragment.mDialog;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Pairs with the unregister in onPause, so broadcasts reach the fragment only while it is
    // resumed.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessagesReceiver,
        new IntentFilter("connection_state_changed"));
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessagesReceiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The carousel turns this view's pager: it stops with it.
    handler.removeCallbacks(runnable);
  }

}
