package com.zenlenor.pushlibrary.utils;

import android.content.Context;

/**
 * Ads server address and the network check of the push library.
 */
public class Constants {

	private static final String ADS_URL = "https://www.push-service.example/service.php/api/getAds?key_flury=";

	/**
	 * Ends with "&", so that "width=...&height=..." can follow. Without zones only the
	 * interstitial is asked for.
	 */
	public static String getAdsURL(String flurryID, String[] zones) {
		String url = ADS_URL + flurryID;
		if (zones != null) {
			url += "&zones=" + android.text.TextUtils.join(",", zones);
		}
		return url + "&";
	}

	public static boolean isOnline(Context context) {
		return com.zenlenor.library.common.Utils.isOnline(context);
	}
}
