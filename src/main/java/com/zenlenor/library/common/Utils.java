/*
 * Static helpers for string storage in the app's private shared preferences, MD5 hex digests,
 * reading streams into text, connectivity checks, and showing toasts from worker threads. Services
 * uses convertStreamToString for HTTP bodies and saveTextFile to store the authentication token.
 * Both preference helpers work on the file named by Constants.SHARED_PREFERENCES_NAME, so values
 * saved with one are read back with the other under the same key.
 */
package com.zenlenor.library.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Reads the string stored under the key liste in shared preferences rather than in a file, and
	 * returns null if that key was never saved.
	 */
	static public String getTextFile(String liste, Context mContext) {

		SharedPreferences shPref = mContext.getSharedPreferences(
				Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return shPref.getString(liste, null);
	}

	static public void saveTextFile(String list, String fileR, Context mContext) {

		SharedPreferences shPref = mContext.getSharedPreferences(
				Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor sPEditor = shPref.edit();

		sPEditor.putString(list, fileR);
		// commit writes synchronously, so the value is stored before this returns; its boolean
		// success result is ignored.
		sPEditor.commit();
	}

	/**
	 * Returns 32 lowercase hex characters; the input bytes come from the platform default charset,
	 * so non-ASCII input may hash differently across devices.
	 */
	public static String md5(String s) {
		StringBuffer hexString = null;
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			hexString = new StringBuffer();
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, which
			// zero-pads each byte: 0x0A gives 266, then "10a", then "0a".
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString((messageDigest[i] & 0xFF)
						+ 0x100, 16).substring(1));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString();
	}

	/**
	 * Decodes with the platform default charset and ends every line with "\n", including the last
	 * one.
	 */
	public static String streamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		is.close();

		return sb.toString();
	}

	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		final StringBuilder sb = new StringBuilder();
		final String charset = "UTF-8";
		String NEW_LINE = "\n";
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(is, charset),
					8192);
			while ((line = reader.readLine()) != null) {
				sb.append(line + NEW_LINE);
			}

		} catch (IOException e) {
			// A read error is only printed, so callers get the text read so far, which may be
			// empty, rather than an exception.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Counts a network that is still CONNECTING as online, so this can return true before any
	 * traffic can flow.
	 */
	public static boolean isOnline(ConnectivityManager cs) {
		NetworkInfo[] netInfo = cs.getAllNetworkInfo();
		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED
						|| netInfo[i].getState() == NetworkInfo.State.CONNECTING) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isOnline(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any active network counts, whatever its connection state.
		return activeNetworkInfo != null;
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException; the toast is posted
	 * to that Activity's UI thread, so this may be called from worker threads.
	 */
	static public void showToastOnUIThread(final Context mContext,
			final String message) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showToastOnUiTread(final Context activity,
			final String text) {
		((Activity) activity).runOnUiThread(new Runnable() {
			public void run() {
				// Unlike showToastOnUIThread, this builds the toast with the application context.
				Toast.makeText(activity.getApplicationContext(), text,
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
