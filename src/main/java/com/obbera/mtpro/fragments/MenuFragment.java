/*
 * Side menu that opens content fragments through Main.switchContentAvecStack, shows the
 * public-market or price entries to match the category in "Rubrique", and shares a link. At
 * creation it starts Partagee, which POSTs to URL_PARTAGE and stores the reply under "PARTAGE".
 * Meanwhile ReadPartage parses whatever "PARTAGE" holds, seeding it from the bundled Partage.json
 * if absent, into mPartage, which the share entry reads. Both home entries store null under
 * "Rubrique", start Dashboard and finish the current activity.
 */
package com.obbera.mtpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Dashboard;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.beans.Partage;
import com.loopj.android.http.MobiHTTPSClient;
import com.obbera.mtpro.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout lPartage, lAide, lIndecateur, lDoc, lAgenda,
			lactualite, home,marchePublicRelativeLayout;
	private View sepMarchePublic;
	private View prixView;

	private ImageView bntHome;
	View view;
	Context context;
	/**
	 * ReadPartage fills this with at most one Partage; the share case reads element 0.
	 */
	ArrayList<Partage> mPartage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_menu, container, false);

		try {
			// Partagee runs asynchronously and stores its body under "PARTAGE". ReadPartage reads
			// "PARTAGE" right away, seeding it from the bundled Partage.json when that key is
			// absent. Any exception here is ignored.
			new Partagee(getActivity()).execute();
			ReadPartage();
		} catch (Exception e) {

		}

		// This is a second attempt when the first read threw or found no link: the stored "PARTAGE"
		// (an error answer of the server, say) is dropped, so it is seeded again from Partage.json.
		if (mPartage == null || mPartage.isEmpty()) {
			Utils.saveTextFile("PARTAGE", null, context);
			ReadPartage();
		}

		prixView = view.findViewById(R.id.menu_prix);
		lactualite = (RelativeLayout) view.findViewById(R.id.menu_item_one);
		lactualite.setOnClickListener(this);
		lAgenda = (RelativeLayout) view.findViewById(R.id.menu_item_two);
		lAgenda.setOnClickListener(this);
		lDoc = (RelativeLayout) view.findViewById(R.id.menu_item_three);
		lDoc.setOnClickListener(this);
		lIndecateur = (RelativeLayout) view.findViewById(R.id.menu_item_four);
		lIndecateur.setOnClickListener(this);
		lAide = (RelativeLayout) view.findViewById(R.id.menu_item_five);
		lAide.setOnClickListener(this);
		lPartage = (RelativeLayout) view.findViewById(R.id.menu_item_six);
		lPartage.setOnClickListener(this);
		home = (RelativeLayout) view.findViewById(R.id.menu_item_home);
		home.setOnClickListener(this);
		bntHome = (ImageView) view.findViewById(R.id.menu_item_home_icon);
		bntHome.setOnClickListener(this);
		
		view.findViewById(R.id.menu_item_sev).setOnClickListener(this);
		
		view.findViewById(R.id.menu_marche_pub).setOnClickListener(this);
		marchePublicRelativeLayout = (RelativeLayout)view.findViewById(R.id.menu_marche_pub);
		sepMarchePublic = view.findViewById(R.id.sp2);
		// This needs marchePublicRelativeLayout, sepMarchePublic and prixView, so it must come
		// after their lookups.
		marcheUpdateVisibility();
		
		prixView.setOnClickListener(this);
		
		view.findViewById(R.id.menu_item_page_jaunes).setOnClickListener(this);
		
		return view;

	}
	
	/**
	 * Sante and Batiment show the public-market entry and hide the price entry, Agriculture does
	 * the reverse, and Juridique hides both; any other value keeps the layout's own visibility. It
	 * uses fields assigned in onCreateView, so it must run only after that.
	 */
	public void marcheUpdateVisibility()
	{
		if (Utils
				 .getTextFile("Rubrique", getActivity())
				 .equalsIgnoreCase("Sante")) {
			marchePublicRelativeLayout.setVisibility(View.VISIBLE);
			sepMarchePublic.setVisibility(View.VISIBLE);
			prixView.setVisibility(View.GONE);
			view.findViewById(R.id.spPrix).setVisibility(View.GONE);
		
		}
		
		if (Utils
				 .getTextFile("Rubrique", getActivity())
				 .equalsIgnoreCase("Agriculture")) {
			marchePublicRelativeLayout.setVisibility(View.GONE);
			sepMarchePublic.setVisibility(View.GONE);
			
			prixView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.spPrix).setVisibility(View.VISIBLE);
		   }
		
		if (Utils
				 .getTextFile("Rubrique", getActivity())
				 .equalsIgnoreCase("Juridique")) {
			marchePublicRelativeLayout.setVisibility(View.GONE);
			sepMarchePublic.setVisibility(View.GONE);
			prixView.setVisibility(View.GONE);
			view.findViewById(R.id.spPrix).setVisibility(View.GONE);
		   }
		
		if (Utils
				 .getTextFile("Rubrique", getActivity())
				 .equalsIgnoreCase("Batiment")) {
			marchePublicRelativeLayout.setVisibility(View.VISIBLE);
			sepMarchePublic.setVisibility(View.VISIBLE);
			prixView.setVisibility(View.GONE);
			view.findViewById(R.id.spPrix).setVisibility(View.GONE);
		   }
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Does nothing when detached; otherwise the hosting activity must be Main, since it is cast to
	 * reach switchContentAvecStack.
	 */
	private void switchFragmentAvecStack(Fragment fragment) {
		if (getActivity() == null)
			return;
		((Main) getActivity()).switchContentAvecStack(getActivity(), fragment,
				R.id.content_frame, true);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.menu_item_one:

			switchFragmentAvecStack(new ActualiteFragment());
			break;

		case R.id.menu_item_two:
			switchFragmentAvecStack(new Agenda_Fragment());
			break;

		case R.id.menu_item_three:
			
			switchFragmentAvecStack(new Doc_Fragment());

			
			break;

		case R.id.menu_item_four:
			switchFragmentAvecStack(new IndecateursduMarche_Fragment());

			break;

		case R.id.menu_marche_pub:
			switchFragmentAvecStack(new MarchePublicFragment());
			break;
			
		case R.id.menu_item_five:

			switchFragmentAvecStack(new Aide_Fragment());

			break;

		case R.id.menu_item_six:
			// The shared text is share_url_prefix followed by the first stored URL, offered
			// through a chooser titled "Partager avec".
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/html");
	
			shareIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_url_prefix)
							+ mPartage.get(0).getUrl());
			this.getActivity().startActivity(
					Intent.createChooser(shareIntent, "Partager avec"));

			break;

		case R.id.menu_item_home_icon:
			// Storing null under "Rubrique" before returning to Dashboard means no category
			// carries over; menu_item_home does the same.
			Utils.saveTextFile("Rubrique", null, getActivity());
			startActivity(
					new Intent(getActivity(), Dashboard.class));
			getActivity().finish();
			break;
			
		case R.id.menu_item_home:
			Utils.saveTextFile("Rubrique", null, getActivity());
			startActivity(
					new Intent(getActivity(), Dashboard.class));
			getActivity().finish();

			break;
			
			
		case R.id.menu_prix:
			switchFragmentAvecStack(new PrixAgricultureFragment());
			break;
			
			
		case R.id.menu_item_page_jaunes:
			switchFragmentAvecStack(new PagesJaunesFragment());
			break;
		}
	}

	/**
	 * Static, so it holds only the Context it is given, not the fragment. Network failures are
	 * only printed, and nothing is stored under "PARTAGE" when they occur.
	 */
	public static class Partagee extends AsyncTask<Void, Void, Void> {
		private Context context;
		private String json = "";
		

		public Partagee(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			

			// The POST carries no body and uses the client from MobiHTTPSClient.getHTTPClient.
			String url = context.getString(R.string.URL_PARTAGE);
			Log.e("url PUUUUUB", url);
			DefaultHttpClient httpClient = MobiHTTPSClient.getHTTPClient();
			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse;

			try {
				httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				json = Utils.inputToStrint(inputStream);
				// The raw body is stored whatever its status; ReadPartage checks header.status
				// only when it parses it.
				Utils.saveTextFile("PARTAGE", json, context);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
		}
	}

	/**
	 * Expects {"header":{"status":"OK"},"response":{"Facebook":{"url":...}}}. mPartage is reset to
	 * an empty list before parsing. So a non-OK status or a JSON error returns null but leaves
	 * mPartage empty, which is what the retry check in onCreateView detects.
	 */
	private ArrayList<Partage> ReadPartage() {
		
		if(Utils.getTextFile("PARTAGE", context)==null)
		{
			// Seeds "PARTAGE" from the bundled Partage.json so there is something to parse before
			// Partagee has stored a reply.
			Utils.saveTextFile("PARTAGE", Utils.getStringFromassets("Partage.json", context), context);

		}

		if (Utils.getTextFile("PARTAGE", context) != null) {

			mPartage = new ArrayList<Partage>();

			try {
				JSONObject root = new JSONObject(Utils.getTextFile("PARTAGE", context));
				// "response.Facebook" is read before the status is checked, so a reply without it
				// throws JSONException even when the status is OK.
				JSONObject share=	root.getJSONObject("response").getJSONObject("Facebook");
				JSONObject h= root.getJSONObject("header");
				String Status = h.getString("status");
				if(  Status.equalsIgnoreCase("OK"))
				{
					Partage p= new Partage();
					p.setUrl(share.getString("url"));
					mPartage.add(p);
					return mPartage;
				}
				
				return null;

			} catch (JSONException e) {
				e.printStackTrace();

			}
		} else {
			// Reached only when "PARTAGE" is still null after seeding; mPartage is then returned
			// unchanged.
			return mPartage;
		}

		return null;

	}
}
