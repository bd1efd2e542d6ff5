/*
 * Shows the day's agricultural prices for one city from a remote JSON feed, on top of
 * BaseFragment's fetch task and setUpLayout callback. setUpLayout parses the body, keeps its
 * "response" object, shows its date and draws the prices for Rabat. setData rebuilds two lists for
 * a city: the chosen category (vegetables, fruits or meats, held in type) and, when present, fish.
 * The category tabs change type and redraw the city in the text field; that field opens a dialog
 * listing every city in the same response. response and type are the state that setData, the tabs
 * and the dialog share.
 */
package com.obbera.mtpro.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.common.Utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrixAgricultureFragment extends BaseFragment {

	private View mView;
	private EditText villeEditText;
	private TextView legumeTextView, fruitsTextView, viandesTextView;
	/**
	 * Values for type, which tells setData which array of the city's "prices" object to list.
	 */
	private final int TYPE_LEGUME = 0, TYPE_FRUITS = 1, TYPE_VIANDES = 2;
	/**
	 * Stays null until setUpLayout parses a body, so until then the city dialog opens empty and
	 * setData draws nothing.
	 */
	private JSONObject response;
	private int type;
	private LinearLayout contentLegumeFruitsViande, contentPoisson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_agriculture, container, false);
		// Sets the feed address before the task calls below use it.
		setmURL(getString(R.string.URL_AGRICULTURE));
		init();
		mWSTask.getRemoteContent();
		mWSTask.UpdateLocalData();
		return mView;
	}

	@Override
	public void init() {
		super.init();

		TextView txtTitre = (TextView) mView.findViewById(R.id.txtTitre);
		txtTitre.setText(getString(R.string.agriculture));

		TextView txtSubTitre = (TextView) mView.findViewById(R.id.txt_sousCategorie);
		txtSubTitre.setText(getString(R.string.prixDuJour));

		// Vegetables is the starting category until a tab is tapped.
		type = TYPE_LEGUME;
		contentLegumeFruitsViande = (LinearLayout) mView.findViewById(R.id.content1);
		contentPoisson = (LinearLayout) mView.findViewById(R.id.content2);

		villeEditText = (EditText) mView.findViewById(R.id.villeEditText);
		legumeTextView = (TextView) mView.findViewById(R.id.legumeTextView);
		fruitsTextView = (TextView) mView.findViewById(R.id.fruitsTextView);
		viandesTextView = (TextView) mView.findViewById(R.id.viandesTextView);

		mView.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		mView.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Main) getActivity()).toggle();
			}
		});

		villeEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("click", "click");
				// The dialog is built fresh on each tap from the current response; the row whose
				// name exactly matches the field gets a check mark and a light background, and
				// tapping a row redraws prices for that city and closes the dialog.
				final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
				LayoutInflater inflaterDialog = getActivity().getLayoutInflater();
				View contentDialog = inflaterDialog.inflate(R.layout.dialog_prix, null);
				dialog.setContentView(contentDialog);
				LinearLayout ct = (LinearLayout) contentDialog.findViewById(R.id.ct);
				if (response != null) {

					JSONArray prices = null;
					try {
						prices = response.getJSONArray("prices");
						for (int i = 0; i < prices.length(); i++) {
							View viewVille = inflaterDialog.inflate(R.layout.adapter_ville_prix, null);
							// Declared final so the row's click listener can capture it.
							final String ville = prices.getJSONObject(i).getString("ville");
							TextView villeTextView = (TextView) viewVille.findViewById(R.id.villeTextView);
							villeTextView.setText(ville);
							if (ville.equals(villeEditText.getText().toString())) {
								viewVille.findViewById(R.id.checkedImageView).setVisibility(View.VISIBLE);
								viewVille.setBackgroundColor(Color.parseColor("#f8f8f8"));
							}
							ct.addView(viewVille);
							viewVille.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									setData(ville);
									dialog.dismiss();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				dialog.show();
			}
		});
		legumeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.findViewById(R.id.viewSelectedLegume).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.viewSelectedFruits).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.viewSelectedViandes).setVisibility(View.INVISIBLE);
				type = TYPE_LEGUME;
				// Each tab moves the selection marker, sets type and redraws the city already in
				// the field.
				setData(villeEditText.getText().toString());
			}
		});
		fruitsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.findViewById(R.id.viewSelectedLegume).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.viewSelectedFruits).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.viewSelectedViandes).setVisibility(View.INVISIBLE);
				type = TYPE_FRUITS;
				setData(villeEditText.getText().toString());
			}
		});
		viandesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.findViewById(R.id.viewSelectedLegume).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.viewSelectedFruits).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.viewSelectedViandes).setVisibility(View.VISIBLE);
				type = TYPE_VIANDES;
				setData(villeEditText.getText().toString());
			}
		});
		
		FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  Prix");
		BannerFragment bannerFragment = new BannerFragment();
		bannerFragment.setmBannerZone("55");
		Utils.addFragment(getActivity(),
				bannerFragment,
				R.id.content_banner, false);
	}

	@Override
	public void setUpLayout() {
		super.setUpLayout();
		if (getActivity() != null) {
			try {
				// getmResponse holds the raw body; the expected shape is
				// {"response":{"date":..,"prices":[{"ville":..,"prices":{"legumes":[..],"fruits":[..],"viandes":[..],"poissons":[..]}}]}}.
				// If "date" is missing, response is already replaced but nothing is drawn.
				JSONObject jsonObject = new JSONObject(getmResponse());
				response = jsonObject.getJSONObject("response");
				TextView valueDateTextView = (TextView) mView.findViewById(R.id.valueDateTextView);
				valueDateTextView.setText(response.getString("date"));
				// Rabat is drawn first; if no entry has exactly that name, both lists stay empty.
				setData("Rabat");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the city into the field first so later tab taps reuse it, then clears both lists so
	 * repeated calls do not stack rows. Every entry whose "ville" matches is drawn, so two entries
	 * for one city append both sets of rows.
	 */
	private void setData(String ville) {
		villeEditText.setText(ville);
		contentLegumeFruitsViande.removeAllViews();
		contentPoisson.removeAllViews();
		if (response != null) {
			JSONArray prices;
			try {
				prices = response.getJSONArray("prices");
				for (int i = 0; i < prices.length(); i++) {
					if (ville.equals(prices.getJSONObject(i).getString("ville"))) {
						JSONObject priceObject = prices.getJSONObject(i).getJSONObject("prices");
						JSONArray poissons;
						// Any exception from reading the selected category, including a
						// JSONException for a missing key, is swallowed so the fish section below
						// is still drawn.
						JSONArray legumes = new JSONArray();
						// a missing category leaves the list empty
						try {
							if (type == TYPE_FRUITS)
								legumes = priceObject.getJSONArray("fruits");
							else if (type == TYPE_LEGUME) {
								legumes = priceObject.getJSONArray("legumes");
							} else if (type == TYPE_VIANDES) {
								legumes = priceObject.getJSONArray("viandes");
							}
						} catch (Exception e) {

						}
						LayoutInflater inflater = getActivity().getLayoutInflater();
						if (legumes != null)
							for (int j = 0; j < legumes.length(); j++) {
								View view = inflater.inflate(R.layout.adapter_prix, null);
								TextView valuePrixTextView = (TextView) view.findViewById(R.id.valuePrixTextView);
								valuePrixTextView.setText(legumes.getJSONObject(j).getString("price"));
								TextView titreTextView = (TextView) view.findViewById(R.id.titreTextView);
								titreTextView.setText(legumes.getJSONObject(j).getString("titre"));
								TextView uniteTextView = (TextView) view.findViewById(R.id.uniteTextView);
								uniteTextView.setText(legumes.getJSONObject(j).getString("unite"));
								// Striping: rows 0, 2, 4… get a white background and odd rows keep
								// the layout's default.
								if (j % 2 == 0)
									view.setBackgroundColor(Color.parseColor("#FFFFFF"));
								// The last row hides its separator; with three items that is j ==
								// 2.
								if (j == legumes.length() - 1)
									view.findViewById(R.id.sep).setVisibility(View.GONE);
								contentLegumeFruitsViande.addView(view);
							}
						// The fish section does not depend on the selected tab: it is shown
						// whenever the city's object has a "poissons" key and hidden, title
						// included, when it has none.
						boolean havePoissons = false;
						@SuppressWarnings("unchecked")
						Iterator<String> iter = priceObject.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							if (key.equals("poissons"))
								havePoissons = true;
						}
						if (!havePoissons) {
							mView.findViewById(R.id.ctpoission).setVisibility(View.GONE);
							mView.findViewById(R.id.titrePoisson).setVisibility(View.GONE);
						} else {
							mView.findViewById(R.id.ctpoission).setVisibility(View.VISIBLE);
							mView.findViewById(R.id.titrePoisson).setVisibility(View.VISIBLE);
							// If "poissons" is present but not an array, the JSONException jumps
							// to the outer catch, which stops drawing for any later entries.
							poissons = priceObject.getJSONArray("poissons");
							for (int j = 0; j < poissons.length(); j++) {
								View view = inflater.inflate(R.layout.adapter_prix, null);
								TextView valuePrixTextView = (TextView) view.findViewById(R.id.valuePrixTextView);
								valuePrixTextView.setText(poissons.getJSONObject(j).getString("price"));
								TextView titreTextView = (TextView) view.findViewById(R.id.titreTextView);
								titreTextView.setText(poissons.getJSONObject(j).getString("titre"));
								TextView uniteTextView = (TextView) view.findViewById(R.id.uniteTextView);
								uniteTextView.setText(poissons.getJSONObject(j).getString("unite"));
								if (j % 2 == 0)
									view.setBackgroundColor(Color.parseColor("#FFFFFF"));
								if (j == poissons.length() - 1)
									view.findViewById(R.id.sep).setVisibility(View.GONE);
								contentPoisson.addView(view);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
