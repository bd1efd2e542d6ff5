/*
 * Shows a splash layout for 2000 ms, then opens PubActivity and finishes. During onCreate it
 * starts crash reporting and analytics, logs the network operator and the Android ID, and launches
 * addCategorie, which runs in the background independently of the timer. The static context field
 * holds the application context so that the static task can read and write stored text files even
 * after the splash activity has finished.
 */
package com.obbera.mtpro.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;
import com.loopj.android.http.MobiHTTPSClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

	private final int _splashTime = 2000;
	protected boolean _active = true;
 private Intent intent;
private String operatorCode, operatorName, udid;
	/**
	 * Application context, set in onCreate before addCategorie starts. It is static because the
	 * nested task is static and has no outer instance.
	 */
	private static Context context;
	RelativeLayout FooterMenu;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		 Crashlytics.start(this);
	        setContentView(R.layout.splash_layout);
		 context = getApplicationContext();
	        
	        // Requests a 32-bit RGBA surface for the window.
	        this.getWindow().setFormat(PixelFormat.RGBA_8888);

	        
	         startSplashScreen();
		 new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");
		 // Runs alongside the splash timer. Because the task keeps only the application context,
		 // finishing this activity after 2000 ms does not stop it.
		 new addCategorie().execute();
	    }
	
	 public void startSplashScreen(){
		 
		 // The operator name and the MCC+MNC code come from the current network and are only
		 // logged here.
		 TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		 operatorName = telephonyManager.getNetworkOperatorName();
		 operatorCode = telephonyManager.getNetworkOperator();
		 udid = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
		 Log.v("Operateur","Operateur : "+operatorCode+" , "+operatorName);
		 Log.v("UDID","UDID : "+udid);
		 
		 Handler handler = new Handler();
	        // After _splashTime (2000 ms) on the main thread, opens PubActivity and finishes the
	        // splash so that Back skips it.
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	Intent intent = new Intent(SplashScreen.this, PubActivity.class);
	            	SplashScreen.this.startActivity(intent);
	                SplashScreen.this.finish();
	            }
	        }, _splashTime);
	 }
	 
	/**
	 * The "Fermer" button and any other dismissal both end the activity. The isFinishing checks
	 * avoid a second finish and avoid showing the dialog on an activity that is already closing.
	 */
	private void showErrorDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.application_reserve_client_iam));
		builder.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (!isFinishing())
					finish();				
			}
		});
		
		if (!isFinishing())
			builder.show();
	}

	    /**
	     * Shows one toast announcing the push, then one per extra. Bundle.getString yields null
	     * for values that are not strings.
	     */
	    protected void onMessage(Context context, Intent intent) {
	        Toast.makeText(getApplicationContext(), "Received push message", Toast.LENGTH_SHORT).show();
	        Bundle extras = intent.getExtras();

	        for (String key : extras.keySet())
	            Toast.makeText(getApplicationContext(), "Received key: " + key + " and value as: " + extras.getString(key), Toast.LENGTH_SHORT).show();
	    }

	 /**
	  * Maps the stored "Rubrique" (case-insensitive) to id_categorie: Sante 1, Juridique 2,
	  * Batiment 3, Agriculture 4. It stores that URL with the "Register" token, then POSTs to it.
	  */
	 public static class addCategorie extends AsyncTask<Void, Void, Void> {
		 /**
		  * Stays empty when the POST throws, so new JSONObject("") below fails and its
		  * JSONException is caught.
		  */
		 String json = "";

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();

		 }

		 @Override
		 protected Void doInBackground(Void... params) {
			String url = null;
			// A null or unmatched "Rubrique" leaves url null, so no "url" file is written and no
			// request is made.
			if (Utils.getTextFile("Rubrique", context)!=null && Utils.getTextFile("Rubrique", context).equalsIgnoreCase("Sante")){
						Utils.saveTextFile("url",url = "https://www.service.example/service.php/api/addCategorie_unique?id_categorie=1&flurry=YOUR_FLURRY_API_KEY&token="+Utils.getTextFile("Register", context),context);
			}else if(Utils.getTextFile("Rubrique", context)!=null && Utils.getTextFile("Rubrique", context).equalsIgnoreCase("Juridique")){
						Utils.saveTextFile("url",url = "https://www.service.example/service.php/api/addCategorie_unique?id_categorie=2&flurry=YOUR_FLURRY_API_KEY&token="+Utils.getTextFile("Register", context),context);
			}else if(Utils.getTextFile("Rubrique", context)!=null && Utils.getTextFile("Rubrique", context).equalsIgnoreCase("Batiment")){
						Utils.saveTextFile("url",url = "https://www.service.example/service.php/api/addCategorie_unique?id_categorie=3&flurry=YOUR_FLURRY_API_KEY&token="+Utils.getTextFile("Register", context),context);

			}else if(Utils.getTextFile("Rubrique", context)!=null && Utils.getTextFile("Rubrique", context).equalsIgnoreCase("Agriculture")){
						Utils.saveTextFile("url",url = "https://www.service.example/service.php/api/addCategorie_unique?id_categorie=4&flurry=YOUR_FLURRY_API_KEY&token="+Utils.getTextFile("Register", context),context);
			}

			 // Uses the URL built above, not the stored "url", which a list screen may have replaced.
			 if (url!=null) {

				 // The POST carries no body; all parameters are in the query string.
				 DefaultHttpClient client = MobiHTTPSClient.getHTTPClient();

				 HttpPost post = new HttpPost(url);

				 //Response
				 HttpResponse httpResponse = null;
				 // Network errors are only printed, and execution continues to the JSON parse with
				 // whatever json holds.
				 try {

					 httpResponse = client.execute(post);
					 InputStream in = httpResponse.getEntity()
							 .getContent();
					 json = Utils.inputToStrint(in);

				 } catch (ClientProtocolException e1) {

					 e1.printStackTrace();

				 } catch (IOException e1) {

					 e1.printStackTrace();
				 }


				 JSONObject jObj = null;
				 try {
					 jObj = new JSONObject(json);


					 // Expects a response shaped like {"header":{"status":...}}. A missing key
					 // throws a JSONException, which is caught below, and the status is only
					 // logged.
					 JSONObject header = jObj.getJSONObject("header");
					 String statusCode = header.getString("status");

					 Log.e("Status", statusCode);

				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }

			 return null;
		 }

		 @Override
		 protected void onPostExecute(Void result) {
			 super.onPostExecute(result);

		 }
	 }
}
