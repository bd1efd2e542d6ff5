package com.obbera.mtpro.common;

import android.widget.ImageView;

import com.obbera.mtpro.callbacks.ImageViewHelperCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads the image at a URL off the main thread and sets it on the ImageView. The callback, when
 * given, hears whether it worked.
 */
public class UrlImageViewHelper {

	public static void setUrlDrawable(ImageView imageView, String url,
			final ImageViewHelperCallback callback) {
		Picasso.get().load(url).into(imageView, callback == null ? null : new Callback() {
			@Override
			public void onSuccess() {
				callback.onFinished(true);
			}

			@Override
			public void onError(Exception e) {
				callback.onFinished(false);
			}
		});
	}
}
