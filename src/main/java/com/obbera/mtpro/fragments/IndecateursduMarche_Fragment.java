/*
 * Lists market indicators for the stored rubric in a pull-to-refresh list that can grow on demand,
 * and a tap opens the detail pager on the chosen indicator. The request URL is built from the
 * rubric and an item range, saved under "url", and handed to the base class before the remote
 * fetch starts. Each response is parsed in setUpLayout into a new adapter. A footer button widens
 * the range by ten and reloads, and pulling down reloads the current range. The rubric also sets
 * the header title and the banner zone.
 */
package com.obbera.mtpro.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.IndecateurAdapter;
import com.obbera.mtpro.beans.IndecateurM;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

public class IndecateursduMarche_Fragment extends BaseFragment implements
AdapterView.OnItemClickListener, View.OnClickListener {
	private View mView;



	private TextView txt_Maroc;
	private TextView txt_International;
	private LinearLayout Rl_International;
	private LinearLayout Rl_Maroc;
	private RelativeLayout Rl_Menu;
	private RelativeLayout Rl_Search;
	private TextView Title;





	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<IndecateurM> actuIndecateur;
	private ListView actualListView;
	private boolean isMorocco = true;


	// responsable de la creation de la vue


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.accueil_fragment, container, false);
		// With the starting fields the URL ends in "&from=0&to=10". The fields are initialised
		// before the constructor body runs, so they already hold these values here.
		Utils.saveTextFile("url", getString(R.string.Indecateurs_URL)+"&category="+Utils.getTextFile("Rubrique", getActivity())+Start+current_page+End+maxItem, getActivity());
		setmURL(Utils.getTextFile("url", getActivity()));
		// init must run before the fetch calls, because they rely on the views it finds and wires.
		init();
		// lancer la recuperation des donnees du webservice
		mWSTask.getRemoteContent();
		// lancer l'envoie des donnees au webSERVICE
		mWSTask.postDataToServer(null);
		return mView;
	}



	@Override
	public void init() {
		super.init();

		Title=(TextView) mView.findViewById(R.id.txtTitre);

		Rl_Menu=(RelativeLayout)mView.findViewById(R.id.home);
		Rl_Menu.setOnClickListener(this);
		Rl_Search=(RelativeLayout)mView.findViewById(R.id.relativeLayout1);
		Rl_Search.setVisibility(View.GONE);

		Rl_Maroc=(LinearLayout)mView.findViewById(R.id.h_Left );
		Rl_Maroc.setOnClickListener(this);
		txt_Maroc=(TextView)mView.findViewById(R.id.txt_sousCategorie);

		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.listView_Actualites);

		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				mPullRefreshListView.setLastUpdatedLabel(label);
				mWSTask.UpdateLocalData();
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();

		actualListView.setOnItemClickListener(this);

		// The load-more button is built in code rather than inflated, and it only changes the
		// upper bound of the range.
		btnLoadMoreAgenda = new Button(getActivity());
		btnLoadMoreAgenda.setBackgroundResource(R.color.color_whit);
		btnLoadMoreAgenda.setText("Plus d'articles ...");
		btnLoadMoreAgenda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Widen the requested range by 10 items and reload
				maxItem=maxItem+10;
				Log.e("MAX Item", ""+maxItem);
				Utils.saveTextFile("url", getString(R.string.Indecateurs_URL)+"&category="+Utils.getTextFile("Rubrique", getActivity())+Start+current_page+End+maxItem, getActivity());
				// The new URL goes straight to the task as well as being saved, so the reload that
				// follows uses it.
				mWSTask.setmURL(Utils.getTextFile("url", getActivity()));

				mWSTask.UpdateLocalData();
			}
		});

		// The footer is added before setUpLayout sets an adapter.
		actualListView.addFooterView(btnLoadMoreAgenda);

		BannerFragment fragment=new BannerFragment();
		// The banner is added here, and the rubric checks below set the zone on the same instance
		// afterwards.
		Utils.addFragment(getActivity(), fragment, R.id.content_banner, false);


		// The four names are distinct, so at most one block sets the zone, the title and the
		// subcategory text.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){

			fragment.setmBannerZone("5");
			Title.setText(getString(R.string.title_indecateur_sante));
			txt_Maroc.setText(R.string.title_indecateur);
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){

			fragment.setmBannerZone("13");
			Title.setText(getString(R.string.title_indecateur_juridique));
			txt_Maroc.setText(R.string.title_indecateur);
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){

			fragment.setmBannerZone("21");
			Title.setText(getString(R.string.title_indecateur_batiment));
			txt_Maroc.setText(R.string.title_indecateur);
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){

			// Agriculture uses banner zone "21", the same as Batiment, and the agricultural news
			// title.
			fragment.setmBannerZone("21");
			Title.setText(getString(R.string.title_actualite_agricul));
			txt_Maroc.setText(R.string.title_indecateur);

		}
	}

	/**
	 * current_page stays 0 in this class, so the "from" bound does not move.
	 */
	int current_page=0;
	int maxItem=10;
	String Start="&from=";
	String End="&to=";
	Button btnLoadMoreAgenda;
	IndecateurAdapter indec;
	ArrayList<IndecateurM> indecateur;
	@Override
	public void setUpLayout() {
		if (getActivity() != null) {
			super.setUpLayout();
			// Parsing du contenu fournit par le server

			indecateur = IndecateurM.parse(getmResponse());
			// A response shorter than the requested range means nothing more is available. For
			// example, 14 indicators parsed with maxItem at 20 hides the button.
			if (indecateur.size()<maxItem) {
				btnLoadMoreAgenda.setVisibility(View.GONE);
			}


			// Sante, Juridique, Batiment and Agriculture set an adapter. For any other rubrique, the
			// list keeps whatever adapter it had before.
			if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
				indec = new IndecateurAdapter(getActivity(),indecateur);
				actualListView.setAdapter(indec);
			}
			if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
				indec = new IndecateurAdapter(getActivity(),indecateur);
				actualListView.setAdapter(indec);
			}
			if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
				indec = new IndecateurAdapter(getActivity(),indecateur);
				actualListView.setAdapter(indec);
			}
			if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
				indec = new IndecateurAdapter(getActivity(),indecateur);
				actualListView.setAdapter(indec);
			}


			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The raw row position is passed on, header included, and the detail fragment subtracts 1
		// to find its page. The whole parsed list goes with it, so the user can swipe to
		// neighbouring indicators.
		Utils.addSimpleFragment(getActivity(),
				new Detail_Indecateur_Fragment(position, indecateur),
				R.id.content_frame);
	}

	@Override
	public void networkCallStarted() {
		super.networkCallStarted();
	}

	@Override
	public void networkCallFinished(String content) {
		super.networkCallFinished(content);

	}

	@Override
	public void networkCallFailed() {
		super.networkCallFailed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			((Main) getActivity()).toggle();
			break;

		default:
			break;
		}
	}

}
