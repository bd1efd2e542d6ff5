/*
 * Shows a pull-to-refresh list of public-market items for the category stored under "Rubrique".
 * Each query URL is built from MARCHe_PUBLIC_URL plus category, a from/to range and keywords,
 * saved under "url", read back and passed to mWSTask, then UpdateLocalData is called. Opening the
 * screen, pulling to refresh, searching and the load-more footer all go through mWSTask this way.
 * setUpLayout parses getmResponse() into publics and rebinds the adapter, and a tap opens a detail
 * fragment with that same list. The category also sets the title, the banner zone and the
 * FlurryAgent event.
 */
package com.obbera.mtpro.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.MarchePublicAdapter;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.beans.MarchePublic;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class MarchePublicFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	private Context context;
	private View mView;
	private RelativeLayout Rl_Menu, Rl_Search, Rl_Rechercher;
	private LinearLayout Rl_Maroc, Rl_International;
	private TextView Title , txt_Maroc;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private ImageView bnt_Search;
	private AutoCompleteTextView autoCoplete;
	/**
	 * Last parsed list, null until the first setUpLayout; onItemClick hands this same list to the
	 * detail fragment, so rows and positions match what is displayed.
	 */
	ArrayList<MarchePublic> publics;
	/**
	 * isClicked is true while the search header is hidden; onClick flips it on each tap of the
	 * search button.
	 */
	private boolean isMorocco=true,isClicked=true;
	private ArrayList<Accueil> actuAccueils, actuMaroc, actuInter;
	
	private MarchePublicAdapter actu;
	String[] array;
	/**
	 * Last search text, empty until the editor action fires; the load-more URL appends it so
	 * paging keeps the current filter.
	 */
	String motCle = "";
	private List<String> SANTE;
	ArrayAdapter<String> adapter;

	/**
	 * mKey ends with "=", so the encoded keyword is appended directly after it.
	 */
	String mKey="&keywords=";
	/**
	 * current_page is the "from" value and is only read in this class, so it stays 0; maxItem is
	 * the "to" value and grows by 10 per load-more click.
	 */
	int current_page=0;
	int maxItem=10;
	
	String Start="&from=";
	String End="&to=";
	
	Button btnLoadMore;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		mView = inflater.inflate(R.layout.accueil_fragment, container, false);
		
		// With category Sante this yields MARCHe_PUBLIC_URL +
		// "&category=Sante&from=0&to=10&keywords=", with no keyword. The URL is stored and then
		// read back, so the base class gets the stored string.
		Utils.saveTextFile("url", getString(R.string.MARCHe_PUBLIC_URL)+"&category="+
				Utils.getTextFile("Rubrique", getActivity())+Start+current_page+End+maxItem+mKey, getActivity());
		super.setmURL(Utils.getTextFile("url", getActivity()));
		
		Log.d("PREDEV", "MarchePublicFragment : "+Utils.getTextFile("url", getActivity()));

		// init must run first: setUpLayout uses actualListView, btnLoadMore and
		// mPullRefreshListView, which are only assigned there.
		init();
		mWSTask.getRemoteContent();
		mWSTask.UpdateLocalData();

		return mView;

	}

	@Override
	public void init() {
		super.init();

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


		
		Rl_Rechercher = (RelativeLayout) mView.findViewById(R.id.Header_Search);
		Rl_Rechercher.setVisibility(View.GONE);

		autoCoplete = (AutoCompleteTextView) mView.findViewById(R.id.autoCompleteTextView1);

		autoCoplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// A search builds a URL without from/to and appends the typed text, URL-encoded,
				// after "&keywords=". Returning false leaves the editor's default action handling
				// in place.
				motCle = autoCoplete.getText().toString();
				Utils.saveTextFile("url", getString(R.string.MARCHe_PUBLIC_URL)+"&category="+
						Utils.getTextFile("Rubrique", context)+mKey+Uri.encode(motCle), getActivity());
				mWSTask.setmURL(Utils.getTextFile("url", getActivity()));
				mWSTask.UpdateLocalData();

				return false;


			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listView_Actualites);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The label shows the date and time of this pull; the request reuses the URL last
				// set on mWSTask, so a search or a larger range survives a refresh.
				mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				mWSTask.UpdateLocalData();

			}
		});


		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
      
        // The button is built in code and added as a list footer below; setUpLayout hides it once
        // a response has fewer rows than maxItem.
        btnLoadMore = new Button(getActivity());
        btnLoadMore.setBackgroundResource(R.color.color_whit);
        btnLoadMore.setText("Plus d'articles ...");
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
			
				
			@Override
			public void onClick(View arg0) {
				// from stays at current_page, so each click re-requests the whole list from the
				// start with ten more rows. For example, 0..10 becomes 0..20. The last search
				// keyword is kept.
				maxItem=maxItem+10;
				Log.e("MAX Item", ""+maxItem );
				Utils.saveTextFile("url", getString(R.string.MARCHe_PUBLIC_URL)+"&category="+
						Utils.getTextFile("Rubrique", context)+Start+current_page+End+maxItem+mKey+Uri.encode(motCle), getActivity());
				mWSTask.setmURL(Utils.getTextFile("url", getActivity()));
				mWSTask.UpdateLocalData();
				
			}
		});
        actualListView.addFooterView(btnLoadMore);
        
		 // The banner is added before the category checks so each branch can set its zone string
		 // on it.
		 final BannerFragment banner = new BannerFragment();
		 Utils.addFragment(getActivity(),banner, R.id.content_banner, false);
				 

		// Category matching ignores case. A "Rubrique" value that matches none of the four leaves
		// the title, banner zone and analytics event unset.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante"))
			{
			banner.setmBannerZone("1");
			Title.setText(getString(R.string.title_actualite_sante));
			txt_Maroc.setText(R.string.title_marche_public);
			actualListView.setAdapter(actu);
			
			}
			
		
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique"))
		   {
			banner.setmBannerZone("8");
			Title.setText(getString(R.string.title_actualite_juridique));
			txt_Maroc.setText(R.string.title_marche_public);
		   }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment"))
		{
			banner.setmBannerZone("15");
			Title.setText(getString(R.string.title_actualite_batiment));
			txt_Maroc.setText(R.string.title_marche_public);
		   }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture"))
		{
			banner.setmBannerZone("21");
			Title.setText(getString(R.string.title_actualite_agricul));
			txt_Maroc.setText(R.string.title_marche_public);
		   }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante"))
		{
			FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  MarchePublic");			
		   }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique"))
		{
			FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  MarchePublic");		
	    }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment"))
		{
			FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  MarchePublic");
	    }
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture"))
		{
			FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  MarchePublic");
		   }
		
    
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.home:

			((Main)getActivity()).toggle();

			break;

		case R.id.relativeLayout1:
			// Toggles the search header
			if (isClicked) {
				Rl_Rechercher.setVisibility(View.VISIBLE);
				isClicked = false;
			} else {
				Rl_Rechercher.setVisibility(View.GONE);
				isClicked = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setUpLayout() {
		
		// Returns when the fragment is detached, because the adapter and Utils calls below need an
		// activity.
		if(getActivity()==null)
			return;
		
		super.setUpLayout();
		
		// When parsing yields null, the current adapter and footer stay as they are, but the
		// refresh indicator is still stopped below.
		publics = MarchePublic.parse(getmResponse());
		
		if (this.publics != null) {
			// Example: after two load-more clicks maxItem is 30; a response of 24 rows hides the
			// footer, since there is nothing more to request.
			if(publics.size()<maxItem){
				btnLoadMore.setVisibility(View.GONE);
			}
			
			// A new adapter is built for each response, replacing the old list. Categories other
			// than these four keep whatever adapter was set before.
			if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")) {
				actu = new MarchePublicAdapter(getActivity(), this.publics);
				actualListView.setAdapter(actu);
			}
			
			if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")) {
				actu = new MarchePublicAdapter(getActivity(), this.publics);
				actualListView.setAdapter(actu);
			}
			
			if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")) {
				actu = new MarchePublicAdapter(getActivity(), this.publics);
				actualListView.setAdapter(actu);
			}
			
			
			if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")) {
				actu = new MarchePublicAdapter(getActivity(), this.publics);
				actualListView.setAdapter(actu);
			}
		
		}
			
		mPullRefreshListView.onRefreshComplete();
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position is the tapped row's index within publics.
		Utils.addSimpleFragment(getActivity(), new DetailMarchePublicFragment(position,publics), R.id.content_frame);

	}
	

}
