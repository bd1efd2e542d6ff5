/*
 * Shows banners as swipeable pages, each an image from getBanniere() that reacts to a tap
 * according to getTypeUrl(): store opens an app's store listing, video starts YoutubeVideoActivity
 * with getUrl() as the id, image opens a full-screen dialog, sms opens a message composer, url
 * pushes a Pub_Open_Fragment into content_frame, and audio does nothing. After the action, the
 * click is reported by a ClickPub task that sends a GET carrying the zone, the current time and
 * the banner image's file name.
 */
package com.obbera.mtpro.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Banner;
import com.obbera.mtpro.common.UrlImageViewHelper;
import com.obbera.mtpro.common.Utils;
import com.obbera.mtpro.fragments.Pub_Open_Fragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

	private FragmentActivity cxt;
	private ArrayList<Banner> values;
	private String zone;
	/**
	 * The dialog's onCreate reads this field, so it has to be set before show() runs onCreate.
	 */
	private Dialog mDialog;
	/**
	 * Holds the last click report so that the next click can cancel it; it stays null until the
	 * first click, when cancel throws and the empty catch swallows it.
	 */
	private ClickPub clickPub;

	public BannerAdapter(FragmentActivity cxt, ArrayList<Banner> values,
			String zone) {
		this.cxt = cxt;
		this.values = values;

		this.zone = zone;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(View parentView, int position) {
		final Banner banner = values.get(position);

		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; addView below attaches it, and the view is returned as the
		// page key that isViewFromObject compares.
		View view = inflater.inflate(R.layout.adapter_banner, null);

		ImageView bouton = (ImageView) view.findViewById(R.id.bannerimage);

		bouton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					// A null type throws here, and the outer catch ends the click with nothing
					// opened and no report sent.
					if (banner.getTypeUrl().equals("store")) {
						Log.v("banner.getAction_type_device()",
								"package " + banner.getAction_type_device());
						// For store banners, getAction_type_device() holds JSON whose "Android"
						// key is the package id placed in the store link.
						JSONObject object = new JSONObject(
								banner.getAction_type_device());

						try {
							cxt.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ object.getString("Android"))));
						} catch (ActivityNotFoundException anfe) {
							// When no app handles market: links, the same package is opened as a
							// web page instead.
							cxt.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ object.getString("Android"))));
						}

					} else if (banner.getTypeUrl().equals("video")) {
						Intent intent = new Intent(cxt,
								YoutubeVideoActivity.class);
						intent.putExtra("youtubeId", banner.getUrl());
						cxt.startActivity(intent);

					} else if (banner.getTypeUrl().equals("image")) {

						showFullScreenAdImage(banner.getUrl());

					} else if (banner.getTypeUrl().equals("audio")) {
						// DO NOTHING

					} else if (banner.getTypeUrl().equals("sms")) {
						try {
							// For sms banners, getUrl() holds JSON with "numero" and "message";
							// any error, such as a missing key, is swallowed and the click is
							// still reported below.
							JSONObject object = new JSONObject(
									banner.getUrl());

							Uri uri = Uri.parse("smsto:"
									+ object.getString("numero"));
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body",
									object.getString("message"));
							cxt.startActivity(it);

						} catch (Exception e) {

						}

					} else if (banner.getTypeUrl().equals("url")) {
						Pub_Open_Fragment fragment = new Pub_Open_Fragment(
								banner.getUrl());
						Utils.addSimpleFragment(cxt, fragment,
								R.id.content_frame);

						// The click is reported here as well as below
						try {
							String image = "";
							String[] array = banner.getBanniere().split("/");
							if (array.length != 0) {
								image = array[array.length - 1];
							}

							if (!image.equals("")) {
								try {
									clickPub.cancel(true);
								} catch (Exception e) {

								}
								clickPub = new ClickPub(cxt, zone, image);
								clickPub.execute();
							}
						} catch (Exception e) {

						}
					}

					// The reported name is the last "/" segment of the banner URL, so
					// ".../ads/top.png" gives "top.png"; split drops trailing empty parts, so a
					// trailing slash gives the segment before it, and an empty URL gives "" and no
					// report.
					String image = "";
					String[] array = banner.getBanniere().split("/");
					if (array.length != 0) {
						image = array[array.length - 1];
					}

					if (!image.equals("")) {
						try {
							clickPub.cancel(true);
						} catch (Exception e) {

						}
						clickPub = new ClickPub(cxt, zone, image);
						clickPub.execute();
					}

				} catch (Exception e) {

				}
			}
		});

		UrlImageViewHelper.setUrlDrawable(bouton, banner.getBanniere(), null);

		Picasso.get().load(banner.getBanniere()).into(bouton);


		((ViewPager) parentView).addView(view, 0);

		return view;
	}

	private void showFullScreenAdImage(final String url) {
		// A translucent dialog with no title bar; its content is built in onCreate, which runs on
		// the first show().
		mDialog = new Dialog(cxt,
				android.R.style.Theme_Translucent_NoTitleBar) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_ad_image);
				WindowManager.LayoutParams params = mDialog.getWindow()
						.getAttributes();
				params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				mDialog.getWindow().setAttributes(params);

				Button close = (Button) findViewById(R.id.close);

				final ImageView imageView = (ImageView) findViewById(R.id.adImage);

				Picasso.get().load(url).into(imageView);
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
		};

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Because the dialog is cancelable, the back key closes it as well as the close button.
		mDialog.setCancelable(true);
		mDialog.show();

	}

	@Override
	public void destroyItem(View parentView, int position, Object object) {
		((ViewPager) parentView).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == ((View) obj);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	public class ClickPub extends AsyncTask<Void, Void, JSONObject> {
		private String zone, image;
		private Context c;

		public ClickPub(Context context, String zone, String image) {
			this.c = context;
			this.zone = zone;
			this.image = image;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// With no connection the task ends at once and no request is made.
			ConnectivityManager connectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!Utils.isOnline(connectivityManager)) {
				return null;
			}

			SimpleDateFormat sdfSend = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss");

			Date dateRecue = new Date();

			String dateFormWS = sdfSend.format(dateRecue);

			// Only the space is escaped for the query string, so "dd/MM/yyyy HH:mm:ss" goes out as
			// "dd/MM/yyyy%20HH:mm:ss" with slashes and colons unchanged.
			dateFormWS = dateFormWS.replaceAll(" ", "%20");

			String url = "https://api.example/service.php/api/pubClic?key_flury="
					+ "YOUR_FLURRY_KEY"
					+ "&zone="
					+ zone
					+ "&token="
					+ "YOUR_PUSH_TOKEN"
					+ "&date="
					+ dateFormWS
					+ "&image=" + image;

			// The client is built with the raw keystore resource; the GET runs asynchronously, and
			// a plain response handler takes the reply without reading it.
			AsyncHttpClient client1 = new AsyncHttpClient(c,
					R.raw.mykeystore);

			client1.get(url, new AsyncHttpResponseHandler());

			return null;
		}
	}

}
