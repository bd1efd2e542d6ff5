package com.obbera.mtpro.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obbera.mtpro.callbacks.ImageViewHelperCallback;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at a URL off the main thread and sets it on the ImageView. The callback, when
 * given, hears whether it worked.
 */
public class UrlImageViewHelper {

	public static void setUrlDrawable(final ImageView imageView, final String url,
			final ImageViewHelperCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							imageView.setImageBitmap(result);
						}
						if (callback != null) {
							callback.onFinished(result != null);
						}
					}
				});
			}
		}).start();
	}
}
