// Stand-in for loopj's response handler: the answer of a request, delivered on the main thread.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendSuccess(final String content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}
}
