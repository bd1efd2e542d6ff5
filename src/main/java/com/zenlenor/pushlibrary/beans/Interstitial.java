package com.zenlenor.pushlibrary.beans;

import org.json.JSONObject;

/**
 * The full-screen ad shown before the app's first screen.
 */
public class Interstitial {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns null when the data holds no image URL.
	 */
	public static Interstitial parseInterstitial(JSONObject data) {
		String image = data.optString("image", null);
		if (image == null) {
			return null;
		}
		Interstitial interstitial = new Interstitial();
		interstitial.setImage(image);
		return interstitial;
	}
}
