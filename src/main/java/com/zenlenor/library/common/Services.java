/*
 * Sends blocking form-encoded POSTs for phone-number registration and verification code checks.
 * sendPhoneNumber and sendPhoneNumberVerification each build a parameter map and pass it to
 * callWebServiceAtUrl, which retries with backoff and returns the body text or null. Each then
 * parses the reply as JSON and treats only a header.status of OK as success. Verification also
 * stores the returned token in shared preferences through Utils. The calling thread does the
 * network I/O and sleeps between retries, so these calls must run off the UI thread.
 */
package com.zenlenor.library.common;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.MobiHTTPSClient;
import com.zenlenor.library.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Services {

	public static Boolean sendPhoneNumber(final Context context,
			final String udid, final String phoneNumber) {
		// Stays false for a null response after all attempts fail, for JSON that won't parse, for
		// a missing header.status, and for any status other than OK.
		Boolean registered = false;
		Log.d("PREDEV", "Services sendPhoneNumber ");
		String mResponse = null;
		HashMap<String, String> params = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("udid", udid);
				put("nd", phoneNumber);
				put("app", "mtpro");
				put("os", "android");
			}
		};

		Log.v("params", params.toString());
		Log.v("url", context.getString(R.string.url_authentication));

		mResponse = callWebServiceAtUrl(context,
				context.getString(R.string.url_authentication), params);
		Log.d("PREDEV", "Services sendPhoneNumber mResponse : " + mResponse);
		if (mResponse != null) {
			try {
				JSONObject responseJSON = new JSONObject(mResponse);
				String status = responseJSON.getJSONObject("header")
						.getString("status");
				if (status.equals("OK")) {
					registered = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return registered;
	}

	/**
	 * Posts params as UTF-8 form fields to the URL in method and returns the response body. It
	 * returns null once every attempt fails, when an IOException occurs outside the retry loop, or
	 * when a backoff sleep is interrupted. A null params sends a POST with no body.
	 */
	public static String callWebServiceAtUrl(Context cxt, String method,
			Map<String, String> params) {
		try {

			Log.v("url", method);
			DefaultHttpClient client = MobiHTTPSClient.getHTTPClient();
			HttpPost post = new HttpPost(method);

			if (params != null) {

				// Each map entry becomes one name=value form field; HashMap iteration order is
				// unspecified, so the field order may vary between calls.
				Iterator it = params.entrySet().iterator();
				List<NameValuePair> valuePair = new ArrayList<NameValuePair>();

				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();

					valuePair.add(new BasicNameValuePair((String) pairs
							.getKey(), (String) pairs.getValue()));
				}

				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(valuePair,
						HTTP.UTF_8);
				uefe.setContentEncoding(HTTP.UTF_8);
				post.setEntity(uefe);
			}

			// Jitter is drawn once; with a draw of 500, the sleeps after attempts 1 to 4 are 2500,
			// 5000, 10000 and 20000 ms, and no sleep follows the fifth attempt.
			long backoff = Constants.BACKOFF_MILLI_SECONDS
					+ Constants.random.nextInt(1000);
			for (int i = 1; i <= Constants.MAX_ATTEMPTS; i++) {
				Log.d(Constants.TAG, "Attempt #" + i + " to call service : "
						+ method);
				try {
					// The same HttpPost and entity are sent again on each attempt; a
					// UrlEncodedFormEntity is a repeatable StringEntity, so the body survives
					// retries.
					HttpResponse httpResponse = client.execute(post);

					// checking the response code
					int sc = httpResponse.getStatusLine().getStatusCode();
					if (sc != HttpStatus.SC_OK) {
						throw new IOException("Post failed with error code "
								+ sc);
					}
					// The body is decoded as UTF-8, whatever charset the response declares.
					return Utils.convertStreamToString(httpResponse.getEntity()
							.getContent());

				} catch (IOException e) {
					// Retries on any error, including non-200 status codes.
					if (i == Constants.MAX_ATTEMPTS) {
						return null;
					}

					try {
						Log.d(Constants.TAG, "Sleeping for " + backoff
								+ " ms before retry");
						Thread.sleep(backoff);
					} catch (InterruptedException e1) {
						Log.d(Constants.TAG,
								"Thread interrupted: abort remaining retries!");
						// Restores the interrupt flag so the caller can still see the interruption
						// after this method returns null.
						Thread.currentThread().interrupt();
						return null;
					}
					// increase back off exponentially
					backoff *= 2;
				}
			}

		} catch (IOException e) {

			// Reached for IOExceptions outside the retry loop, such as building the UTF-8 form
			// entity; the method then falls through and returns null.
			e.printStackTrace();

		}
		return null;
	}

	public static Boolean sendPhoneNumberVerification(final Context context,
			final String udid, final String verificationCode) {

		// The token is read before saveTextFile runs, so an OK reply without response.token throws
		// JSONException, saves nothing and leaves verified false.
		Boolean verified = false;
		HashMap<String, String> params = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("udid", udid);
				put("code", verificationCode);
				put("app", "mtpro");
			}
		};

		String mResponse = callWebServiceAtUrl(context,
				context.getString(R.string.url_verification), params);
		if (mResponse != null) {
			try {
				JSONObject responseJSON = new JSONObject(mResponse);
				String status = responseJSON.getJSONObject("header")
						.getString("status");
				if (status.equals("OK")) {
					Utils.saveTextFile(
							Constants.SHARED_PREFERENCES_AUTHENTICATION_TOKEN,
							responseJSON.getJSONObject("response").getString(
									"token"), context);
					verified = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return verified;
	}

}
