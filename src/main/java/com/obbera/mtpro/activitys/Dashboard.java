/*
 * Shows the category dashboard. Tapping one of four tiles records an analytics event, stores the
 * chosen category name under the "Rubrique" key, starts a background request that registers that
 * category with the web service, then opens Main and closes itself. The background task reads the
 * stored category back through the static application context set in onCreate, so onCreate must
 * run before any task does. Analytics sessions follow onStart and onStop.
 */
package com.obbera.mtpro.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;
import com.loopj.android.http.MobiHTTPSClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends FragmentActivity implements OnClickListener {
	private ImageView mDashCenterImage;
	private View Rl_Sante;
	private View Rl_Juridique;
	private View Rl_Bati;
	private View agriBtn;
	private RelativeLayout FooterMenu;
	/**
	 * Static so the static nested task can read stored text without an activity reference; it
	 * holds the application context, not the activity.
	 */
	static Context context;
	/**
	 * Storage key for the chosen category; other activities check it for null to decide between
	 * this screen and Main.
	 */
	public static final String RUBRIQUE = "Rubrique";

	protected static final String TAG = "Dashboard";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dash);
		context = getApplicationContext();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		FlurryAgent.onEvent("MTPRO_PAGE_DASH  --  Dashboard");

		FooterMenu = (RelativeLayout) findViewById(R.id.footerMenu);

		Rl_Sante = findViewById(R.id.sous_sante);
		Rl_Sante.setOnClickListener(this);
		Rl_Juridique = findViewById(R.id.sous_Juridique);
		Rl_Juridique.setOnClickListener(this);
		Rl_Bati = findViewById(R.id.sous_Batiment);
		Rl_Bati.setOnClickListener(this);
		agriBtn = findViewById(R.id.sous_agri);
		agriBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every tile case follows the same order. The category is saved before the task starts
		// because the task reads it from storage, not from a parameter. finish() then removes the
		// dashboard from the back stack.
		switch (v.getId()) {
		case R.id.sous_sante:
			FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  Sante");
			Utils.saveTextFile(RUBRIQUE, "Sante", this);
			new addCategorie().execute();
			startActivity(new Intent(this, Main.class));
			finish();
			break;
		case R.id.sous_Juridique:
			FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  Juridique");
			Utils.saveTextFile(RUBRIQUE, "Juridique", this);
			new addCategorie().execute();
			startActivity(new Intent(this, Main.class));
			finish();
			break;
		case R.id.sous_Batiment:
			FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  Batiment");
			Utils.saveTextFile(RUBRIQUE, "Batiment", this);
			new addCategorie().execute();
			startActivity(new Intent(this, Main.class));
			finish();
			break;
		case R.id.sous_agri:
			FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTIRE --  Agriculture");
			Utils.saveTextFile(RUBRIQUE, "Agriculture", this);
			new addCategorie().execute();
			startActivity(new Intent(this, Main.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setContinueSessionMillis(10000);

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	/**
	 * Static, so it keeps no reference to the dashboard that finishes right after launching it.
	 */
	public static class addCategorie extends AsyncTask<Void, Void, Void> {

		String json = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Maps the stored category to an id by case-insensitive match: Sante 1, Juridique 2,
		 * Batiment 3, Agriculture 4. For example, "Batiment" gives
		 * ...id_categorie=3&flurry=...&token= followed by the stored "Register" value. That URL is
		 * also saved under "url". Any other or missing category leaves url null, and nothing is
		 * sent.
		 */
		protected Void doInBackground(Void... params) {
			String url = null;
			if (Utils.getTextFile(RUBRIQUE, context) != null
					&& Utils.getTextFile(RUBRIQUE, context)
							.equalsIgnoreCase("Sante")) {
				Utils.saveTextFile(
						"url",
						url = "https://www.service-host.example/service.php/api/addCategorie_unique?id_categorie=" + 1
								+ "&flurry=YOUR_FLURRY_API_KEY&token=" + Utils.getTextFile("Register", context),
						context);
			} else if (Utils.getTextFile(RUBRIQUE, context) != null
					&& Utils.getTextFile(RUBRIQUE, context).equalsIgnoreCase(
							"Juridique")) {
				Utils.saveTextFile(
						"url",
						url = "https://www.service-host.example/service.php/api/addCategorie_unique?id_categorie=" + 2
								+ "&flurry=YOUR_FLURRY_API_KEY&token=" + Utils.getTextFile("Register", context),
						context);
			} else if (Utils.getTextFile(RUBRIQUE, context) != null
					&& Utils.getTextFile(RUBRIQUE, context).equalsIgnoreCase(
							"Batiment")) {
				Utils.saveTextFile(
						"url",
						url = "https://www.service-host.example/service.php/api/addCategorie_unique?id_categorie=" + 3
								+ "&flurry=YOUR_FLURRY_API_KEY&token=" + Utils.getTextFile("Register", context),
						context);
			} else if (Utils.getTextFile(RUBRIQUE, context) != null
					&& Utils.getTextFile(RUBRIQUE, context).equalsIgnoreCase(
							"Agriculture")) {
				Utils.saveTextFile(
						"url",
						url = "https://www.service-host.example/service.php/api/addCategorie_unique?id_categorie=" + 4
								+ "&flurry=YOUR_FLURRY_API_KEY&token=" + Utils.getTextFile("Register", context),
						context);

			}

			// The post goes to the URL built here: the stored "url" may already hold a list
			// fragment's URL.
			if (url != null) {
				Log.d("PREDEV", "addCategorie URL_CATEGORIE_PUSH");
				DefaultHttpClient httpClient = MobiHTTPSClient.getHTTPClient(); 
				HttpPost httpPost = new HttpPost(url); 
				String resutl;
				// A network failure leaves an empty body, which the JSON parse below rejects, so
				// no status is logged.
				try {
					resutl = Utils.inputToStrint(httpClient.execute(httpPost)
							.getEntity().getContent());
				} catch (ClientProtocolException e) { 
					e.printStackTrace();
					resutl = "";
				} catch (IOException e) {
					e.printStackTrace();
					resutl = "";
				}

				// Only header.status of the reply is read and logged; the response has no other
				// effect.
				try {
					JSONObject jsonObj = new JSONObject(resutl);
					JSONObject header = jsonObj.getJSONObject("header");
					String status = header.getString("status");
					Log.e("Status", status);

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
