/*
 * Holds a video ad's URL and expiry, and builds one from the Videos object of a JSON ads response.
 * The public parseVideo checks header.status, and the private one reads url and dateExpiration. A
 * video comes back only while isValid reports its expiry still ahead; otherwise callers get null.
 */
package com.zenlenor.pushlibrary.beans;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Video {
  private static final String TAG = "Video";

  private GRAVITY gravity;

  private INTERNET_TYPES internetType;

  private String url;

  private Date validity;

  public GRAVITY getGravity() {
    return gravity;
  }

  public INTERNET_TYPES getInternetType() {
    return internetType;
  }

  public String getUrl() {
    return url;
  }

  public Date getValidity() {
    return validity;
  }

  public void setGravity(GRAVITY gravity) {
    this.gravity = gravity;
  }

  public void setInternetType(INTERNET_TYPES internetType) {
    this.internetType = internetType;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Parses the pattern day/month/year hour:minute:second in the default locale and time zone. A
   * string in any other form sets the expiry to the current moment, so isValid turns false at
   * once.
   */
  public void setValidity(String mValidity) {
    try {
      Log.v("validity", mValidity);
      validity = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(mValidity);
    } catch (Exception e) {
      e.printStackTrace();
      validity = new Date();
    }
  }

  /**
   * True only when the expiry is strictly later than now; an expiry equal to now counts as
   * expired.
   */
  public Boolean isValid() {
    Date mNow = new Date();
    if (mNow.getTime() < validity.getTime()) return true;
    return false;
  }

  private static Video parseVideo(JSONObject interObj) {
    if (interObj == null) return null;
    Video interstitial = null;
    try {
      interstitial = new Video();
      interstitial.setUrl(interObj.getString("url"));
      interstitial.setValidity(interObj.getString("dateExpiration"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.v(TAG, "Video expired :" + !interstitial.isValid());
    if (!interstitial.isValid()) return null;
    return interstitial;
  }

  public static Video parseVideo(String response) {
    if (response == null) return null;
    JSONObject mainJsonObject;
    try {
      mainJsonObject = new JSONObject(response);
      JSONObject headerJsonObject = mainJsonObject.getJSONObject("header");
      // Status is compared ignoring case; any other status, or a parse error, gives null.
      if (headerJsonObject.getString("status").equalsIgnoreCase("OK"))
        return parseVideo(mainJsonObject.getJSONObject("response").getJSONObject("Videos"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private enum GRAVITY {
    CENTER, BOTTOM
  }

  private enum INTERNET_TYPES {
    DATA, WIFI, BOTH
  }
}
