/*
 * Shows a paged list of news items for the section stored under "Rubrique", on top of
 * BaseFragment's web-service task mWSTask. Each request URL is built from the Actualite_URL
 * string, the section, an optional from/to range and a keyword. It is written to the "url" text
 * file, then read back and given to mWSTask. onCreateView builds the first URL, starts the Autoc
 * keyword download, wires the views in init and then asks mWSTask to fetch. Search,
 * pull-to-refresh and the load-more footer each reset the URL and call UpdateLocalData again, and
 * setUpLayout rebuilds the list from getmResponse().
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.ActualiteAdapter;
import com.obbera.mtpro.beans.Accueil;
import com.loopj.android.http.MobiHTTPSClient;
import com.obbera.mtpro.common.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ActualiteFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView actualListView;
	private View mView;
	ActualiteAdapter actu;
	private RelativeLayout Rl_Menu, Rl_Rechercher, Rl_Search;
	private AutoCompleteTextView autoCoplete;
	private LinearLayout Rl_Maroc, Rl_International;
	private TextView Title, txt_Maroc, txt_International;
	private ImageView bnt_Search;
	private PullToRefreshListView mPullRefreshListView;
	protected static final String TAG = "ActualiteFragment";
	ArrayList<Accueil> actualite;
	Button btnLoadMore;
	private ArrayList<Accueil> actuAccueils, actuMaroc, actuInter;
	private boolean isMorocco = true;
	private List<String> SANTE;
	/**
	 * True while the search header is hidden, so the next tap on relativeLayout1 opens it and
	 * loads the keywords.
	 */
	private boolean isClicked = true;
	/**
	 * The last searched keyword, empty until a search is made. Load-more reuses it, so paging
	 * keeps the current filter.
	 */
	String motCle = "";
	private Context context;
	ArrayAdapter<String> adapter;
	String[] array;
	/**
	 * Every URL ends with this parameter, so with no keyword the request ends in an empty
	 * "&keywords=".
	 */
	String mKey = "&keywords=";
	/**
	 * This class only reads this value, so every ranged request starts at from=0.
	 */
	int current_page = 0;
	/**
	 * The upper bound of the requested range, and also the count below which setUpLayout hides the
	 * load-more footer.
	 */
	int maxItem = 10;
	String Start = "&from=", End = "&to=";
	boolean isMorClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.accueil_fragment, container,
				false);
		// The context must be set before the Rubrique lookup below, which reads through it.
		context = getActivity();
		// The first request asks for items 0 to 10 with an empty keyword, for example
		// "...&category=Sante&from=0&to=10&keywords=".
		Utils.saveTextFile("url",
				getString(R.string.Actualite_URL) + "&category="
						+ Utils.getTextFile("Rubrique", context)
						+ Start + current_page + End + maxItem + mKey,
				getActivity());
		Log.d("PREDEV",
				"ActualiteFragment ; "
						+ Utils.getTextFile("url", getActivity()));
		setmURL(Utils.getTextFile("url", getActivity()));
		// Autoc's onPostExecute runs on the main thread, which is busy until onCreateView returns.
		// So init has always set autoCoplete before the suggestion adapter is attached.
		new Autoc(getActivity()).execute();
		init();
		mWSTask.getRemoteContent();
		mWSTask.UpdateLocalData();
		return mView;
	}

	@Override
	public void init() {
		super.init();
		actualite = new ArrayList<Accueil>();
		actu = new ActualiteAdapter(getActivity(), actualite);
		Title = (TextView) mView.findViewById(R.id.txtTitre);
		Rl_Menu = (RelativeLayout) mView.findViewById(R.id.home);
		Rl_Menu.setOnClickListener(this);
		Rl_Search = (RelativeLayout) mView.findViewById(R.id.relativeLayout1);
		Rl_Search.setOnClickListener(this);
		Rl_Search.setVisibility(View.VISIBLE);
		bnt_Search = (ImageView) mView.findViewById(R.id.bnt_Rechercher);
		bnt_Search.setImageResource(R.drawable.icon_recherche_header);
		Rl_Maroc = (LinearLayout) mView.findViewById(R.id.h_Left);
		Rl_Maroc.setOnClickListener(this);
		txt_Maroc = (TextView) mView.findViewById(R.id.txt_sousCategorie);
		Rl_Rechercher = (RelativeLayout) mView
				.findViewById(R.id.Header_Search);
		Rl_Rechercher.setVisibility(View.GONE);
		autoCoplete = (AutoCompleteTextView) mView
				.findViewById(R.id.autoCompleteTextView1);
		autoCoplete
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The keyword URL built here has no from/to range, unlike the first and
						// load-more URLs. Returning false lets the default editor action run as
						// well.
						motCle = autoCoplete.getText().toString();
						Log.v("dffff", getString(R.string.Actualite_URL)+ "&category="
										+ Utils.getTextFile("Rubrique", context)
										+ mKey + motCle);
						// Uri.encode escapes the keyword for the query, for example "droit du
						// travail" becomes "droit%20du%20travail". The logged line above shows it
						// unencoded.
						Utils.saveTextFile("url",
								getString(R.string.Actualite_URL)
										+ "&category="
										+ Utils.getTextFile("Rubrique", context)
										+ mKey + Uri.encode(motCle),
								getActivity());
						mWSTask.setmURL(Utils.getTextFile("url", getActivity()));
						mWSTask.UpdateLocalData();
						return false;
					}
				});
		autoCoplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyboard is hidden only when a suggestion is picked, not on the editor
				// action path.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autoCoplete.getWindowToken(), 0);
				motCle = autoCoplete.getText().toString();
				Utils.saveTextFile("url",
						getString(R.string.Actualite_URL) + "&category="
								+ Utils.getTextFile("Rubrique", context) + mKey
								+ Uri.encode(motCle), getActivity());
				mWSTask.setmURL(Utils.getTextFile("url", getActivity()));
				mWSTask.UpdateLocalData();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.listView_Actualites);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						mPullRefreshListView
								.setLastUpdatedLabel(DateUtils.formatDateTime(
										getActivity(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL));
						// Refresh reuses whatever URL mWSTask last received, so it repeats the
						// current search or page range instead of resetting it.
						mWSTask.UpdateLocalData();
					}
				});
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(actu);
		btnLoadMore = new Button(getActivity());
		btnLoadMore.setBackgroundResource(R.color.color_whit);
		btnLoadMore.setText("Plus d'articles ...");
		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMorClick = true;
				// Paging always restarts at from=0 and only widens the upper bound, e.g. 0–10,
				// then 0–20, then 0–30, keeping the last searched keyword. setUpLayout clears the
				// list and refills it with the whole range, so nothing is appended twice.
				maxItem = maxItem + 10;
				Log.e("MAX Item", "" + maxItem);
				Utils.saveTextFile("url",
						getString(R.string.Actualite_URL) + "&category="
								+ Utils.getTextFile("Rubrique", context) + Start + current_page + End
								+ maxItem + mKey + Uri.encode(motCle), getActivity());
				mWSTask.setmURL(Utils.getTextFile("url", getActivity()));
				Log.d(TAG, "URL "+mWSTask.getmURL());
				mWSTask.UpdateLocalData();

			}
		});
		// Nothing in this class makes the footer visible again once setUpLayout has hidden it.
		actualListView.addFooterView(btnLoadMore);
		// The banner zone and title depend on the section, compared without regard to case: Sante
		// gets "1", Juridique "8", Batiment "15" and Agriculture "50". Any other section leaves
		// the zone unset and the title unchanged, but the banner is still added.
		BannerFragment mFragment = new BannerFragment();
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Sante")) {
			mFragment.setmBannerZone("1");
			Title.setText(getString(R.string.title_actualite_sante));
			txt_Maroc.setText(R.string.title_actualite);
			actualListView.setAdapter(actu);
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Juridique")) {
			mFragment.setmBannerZone("8");
			Title.setText(getString(R.string.title_actualite_juridique));
			txt_Maroc.setText(R.string.title_actualite);
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Batiment")) {
			mFragment.setmBannerZone("15");
			Title.setText(getString(R.string.title_actualite_batiment));
			txt_Maroc.setText(R.string.title_actualite);
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Agriculture")) {
			mFragment.setmBannerZone("50");
			Title.setText(getString(R.string.title_actualite_agricul));
			txt_Maroc.setText(R.string.title_actualite);
		}
		// The zone must be set before the fragment is added, so this comes after the section
		// checks.
		Utils.addFragment(getActivity(), mFragment, R.id.content_banner, false);

		// Logs one analytics page event per known section. An unknown section logs nothing.
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Sante")) {
			FlurryAgent.logEvent("MTPRO_PAGE_SANTE  --  Actualite");
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Juridique")) {
			FlurryAgent.logEvent("MTPRO_PAGE_JURIDIQUE  --  Actualite");
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Batiment")) {
			FlurryAgent.logEvent("MTPRO_PAGE_BATIMENT  --  Actualite");
		}
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase(
				"Agriculture")) {
			FlurryAgent.logEvent("MTPRO_PAGE_AGRICULTURE  --  Actualite");
		}
		String[] res = { "1", "100" };
	}

	@Override
	public void setUpLayout() {
		// A response that arrives after the fragment is detached is dropped without touching the
		// views.
		if (getActivity() != null) {
			super.setUpLayout();

			// JSON errors stop the pull indicator. Any other exception is ignored here.
			try {
				try {
					Log.e("resss", getmResponse() + "a");
					JSONObject o = new JSONObject(getmResponse());
					// A "NOK" header shows the server message and leaves the current list
					// untouched; the pull indicator stops. The comparison is exact, unlike the
					// case-insensitive "OK" check in ReadKey.
					if (o.getJSONObject("header").getString("status").equals("NOK")) {
						Toast.makeText(getActivity(),
								o.getJSONObject("header").getString("message"),
								Toast.LENGTH_LONG).show();
						mPullRefreshListView.onRefreshComplete();
					} else {
						// The list is refilled in place rather than replaced, so the adapter set
						// in init and the detail fragment keep working on the same object.
						actualite.clear();
						actualite.addAll(Accueil.parse(getmResponse()));
						actu.setValues(actualite);
						if (actualite != null) {
							// For example, with maxItem at 20 and 14 items returned, the footer is
							// hidden because there is nothing more to load.
							if (actualite.size() < maxItem)
								btnLoadMore.setVisibility(View.GONE);
							if (Utils.getTextFile("Rubrique", getActivity())
									.equalsIgnoreCase("Sante") && isMorClick) {
								// The load-more flag is reset only for Sante. In other sections it
								// stays true after the first load-more tap.
								isMorClick = false;
							}
							if (Utils.getTextFile("Rubrique", getActivity())
									.equalsIgnoreCase("Juridique")) {
							}
							if (Utils.getTextFile("Rubrique", getActivity())
									.equalsIgnoreCase("Batiment")) {
								FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  Actualité");
							}
							if (Utils.getTextFile("Rubrique", getActivity())
									.equalsIgnoreCase("Agriculture")) {
							}
						}
						mPullRefreshListView.onRefreshComplete();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail fragment gets the clicked position together with the whole current list.
		Utils.addSimpleFragment(getActivity(), new DetailActualiteFragment(
				position, actualite), R.id.content_frame);

	}

	/**
	 * These three overrides only pass through to BaseFragment.
	 */
	@Override
	public void networkCallStarted() {
		super.networkCallStarted();
	}

	@Override
	public void networkCallFinished(String response) {
		super.networkCallFinished(response);
	}

	@Override
	public void networkCallFailed() {
		super.networkCallFailed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast requires the hosting activity to be Main.
		case R.id.home:
			((Main) getActivity()).toggle();
			break;
		case R.id.relativeLayout1:
			// Toggles the search header; loads the stored keywords when opened
			if (isClicked) {
				Rl_Rechercher.setVisibility(View.VISIBLE);
				isClicked = false;
				ReadKey();
			} else {
				Rl_Rechercher.setVisibility(View.GONE);
				isClicked = true;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Parses the stored "keyword" JSON, shaped as a header with a status and a "response" array of
	 * strings, into the suggestion adapter. It is synchronized because Autoc calls it on a
	 * background thread and the search toggle calls it on the main thread. A missing file becomes
	 * "", which makes JSONObject throw, and that error is only printed.
	 */
	public synchronized void ReadKey() {
		JSONObject o;
		try {
			o = new JSONObject(Utils.getTextFile("keyword", context) == null ? ""
					: Utils.getTextFile("keyword", context));
			JSONArray Names = o.getJSONArray("response");
			JSONObject header = o.getJSONObject("header");
			// Only an "OK" status, in any case, builds new suggestions. Otherwise adapter keeps
			// whatever value it had before.
			if (header.getString("status").equalsIgnoreCase("OK")) {
				SANTE = new ArrayList<String>();
				SANTE.clear();
				for (int j = 0; j < Names.length(); j++) {
					SANTE.add(Names.getString(j));
					Log.e("SANTE", SANTE.get(j));
				}
				// The adapter needs an attached activity. A detached fragment parses the keywords
				// but keeps no adapter.
				if (getActivity() != null) {
					array = SANTE.toArray(new String[SANTE.size()]);
					Log.e("ARRAYYYY ", array.toString());
					adapter = new ArrayAdapter<String>(getActivity(),
							R.layout.adapter_autocomplete,
							R.id.txtAutoComplete, array);
					Log.e("adapter ", adapter.getCount() + "");
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the section's keyword list in the background, saves it to the "keyword" file and
	 * parses it through ReadKey. Then it attaches the resulting adapter to the search box on the
	 * main thread.
	 */
	public class Autoc extends AsyncTask<Void, Void, Void> {
		private String json = "";
		private Context context;
		public Autoc(Context con) {
			this.context = con;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// This uses the task's own context, which shadows the fragment's own.
			String url = context.getString(R.string.URL_KEYWORDS) + "&category="
					+ Utils.getTextFile("Rubrique", context);
			Log.e("url PUUUUUB", url);
			DefaultHttpClient httpClient = MobiHTTPSClient.getHTTPClient();
			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = null;
			// Making HTTP Request
			try {
				response = httpClient.execute(httpPost);
				// If the request fails, the file is not overwritten, so the ReadKey call below
				// parses the previously stored keywords.
				json = Utils.inputToStrint(response.getEntity().getContent());
				Utils.saveTextFile("keyword", json, context);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ReadKey();

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When ReadKey built no adapter, this passes its earlier value, which is null on the
			// first run.
			autoCoplete.setAdapter(adapter);
		}

	}
}
