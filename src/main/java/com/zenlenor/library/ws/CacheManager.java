package com.zenlenor.library.ws;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last body received for each URL in the application's preferences, so that it
 * survives a restart. Without a Context nothing is read or kept.
 */
public class CacheManager {

	private static final String PREFERENCES_NAME = "ws_cache";
	private static CacheManager sharedInstance;

	public static synchronized CacheManager sharedCacheManager(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new CacheManager();
		}
		return sharedInstance;
	}

	public String getCacheEntry(String url, Context context) {
		return context == null ? null : preferences(context).getString(url, null);
	}

	public void putCacheEntry(String url, String body, Context context) {
		if (context != null) {
			preferences(context).edit().putString(url, body).commit();
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
