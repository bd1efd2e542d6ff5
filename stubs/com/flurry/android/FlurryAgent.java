// Stand-in for the Flurry analytics SDK: keeps the session and the events it is given.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final List<String> events = new ArrayList<String>();
	private static String apiKey;
	private static int openSessions;
	private static long continueSessionMillis;

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		openSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0)
			openSessions--;
	}

	public static synchronized void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	/**
	 * Events are kept in memory and written to logcat only; the Flurry SDK sends them to its
	 * servers.
	 */
	public static synchronized void onEvent(String event) {
		events.add(event);
		Log.d(TAG, event);
	}

	public static void logEvent(String event) {
		onEvent(event);
	}

	public static class Builder {
		public void build(Context context, String key) {
			synchronized (FlurryAgent.class) {
				apiKey = key;
			}
		}
	}
}
