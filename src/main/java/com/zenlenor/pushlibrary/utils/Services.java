package com.zenlenor.pushlibrary.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.loopj.android.http.MobiHTTPSClient;
import com.squareup.picasso.Picasso;
import com.zenlenor.pushlibrary.R;

import org.apache.http.client.methods.HttpPost;

/**
 * Network calls of the push popup: the action statistic and its images.
 */
public class Services {

	private static final String PUSH_ACTION_URL = "https://www.push-service.example/service.php/api/pushAction";

	/**
	 * Blocks the calling thread; failures are only printed.
	 */
	public static void registerPushAction(String idEnvoi, String appId, String deviceToken,
			String latitude, String longitude) {
		String url = Uri.parse(PUSH_ACTION_URL).buildUpon().appendQueryParameter("id_envoi", idEnvoi)
				.appendQueryParameter("app_id", appId).appendQueryParameter("token", deviceToken)
				.appendQueryParameter("latitude", latitude).appendQueryParameter("longitude", longitude)
				.build().toString();
		try {
			MobiHTTPSClient.getHTTPClient().execute(new HttpPost(url)).getEntity().consumeContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the image whose URL is the view's tag1 and sets it on the view.
	 */
	public static class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

		private ImageView imageView;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			imageView = imageViews[0];
			try {
				return Picasso.get().load((String) imageView.getTag(R.id.tag1)).get();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
