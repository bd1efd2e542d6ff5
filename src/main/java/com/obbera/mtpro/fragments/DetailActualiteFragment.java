/*
 * Shows a pager of news articles, opened at a chosen one, with a header, a share button and a
 * banner below. The position and the list travel in the fragment arguments, and onCreateView reads
 * them back before init runs. init takes the title, and the zone of a new BannerFragment, from the
 * stored "Rubrique" text, binds the articles to the pager, moves to page position - 1 and adds the
 * banner. Each page the user selects, and the first page when position is 1, starts an NbrVue task
 * that sends a request with that article's id.
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.Detail_ActualiteAdapter;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.common.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DetailActualiteFragment extends BaseFragment implements View.OnClickListener{

	private View mView;
	
	private ArrayList<Accueil> accueils;
	private int position;
	private RelativeLayout  Rl_Menu,Rl_Search,Rl_Partage;
	private ViewPager DetailActuPager;
	private TextView Title;
	
	public DetailActualiteFragment() {
	}

	/**
	 * position is 1-based, so the opening page index is position - 1. Both are kept in the
	 * arguments too: a fragment that the framework makes anew, with the empty constructor, reads
	 * them there.
	 */
	public DetailActualiteFragment(int position, ArrayList<Accueil> accueil) {
		
		this.position = position;
		this.accueils = accueil;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putSerializable("accueils", accueil);
		setArguments(arguments);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.detail_fragment, container, false);
		position = getArguments().getInt("position");
		accueils = (ArrayList<Accueil>) getArguments().getSerializable("accueils");
		
				init();
		return mView;
	}
	
	
	@Override
	public void init(){
		super.init();	
		// The banner fragment is created first so the branches below can set its zone before it is
		// added.
		BannerFragment init = new  BannerFragment();
		DetailActuPager = (ViewPager) mView.findViewById(R.id.detail_actualite_viewpager);
		Title  			=  (TextView) mView.findViewById(R.id.txtTitre);
		Rl_Menu 		= (RelativeLayout) mView.findViewById(R.id.home);
        Rl_Menu.setOnClickListener(this);
        
        Rl_Search 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout1);
        Rl_Search.setVisibility(View.GONE);
        Rl_Partage 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout2);
        Rl_Partage.setOnClickListener(this);
        Rl_Partage.setVisibility(View.VISIBLE);
        
        // The Rubrique text, compared without case, picks the title and zone: Sante gives 2,
        // Juridique 9, Batiment 16, Agriculture 51. Any other value leaves the pager without an
        // adapter and the banner without a zone.
        if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
       	 
       	 init.setmBannerZone("2");
       	 Title.setText(getString(R.string.title_actualite_sante));
       	 Detail_ActualiteAdapter adapter = new Detail_ActualiteAdapter(getActivity(), accueils);
			DetailActuPager.setAdapter(adapter);
       }
       
     
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
     	  init.setmBannerZone("9");
     	  Title.setText(getString(R.string.title_actualite_juridique));
     	  Detail_ActualiteAdapter adapter = new Detail_ActualiteAdapter(getActivity(), accueils);
			DetailActuPager.setAdapter(adapter);
       }
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
     	  init.setmBannerZone("16");
     	  Title.setText(getString(R.string.title_actualite_batiment));
     	  Detail_ActualiteAdapter adapter = new Detail_ActualiteAdapter(getActivity(), accueils);
			DetailActuPager.setAdapter(adapter);
       }
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
     	  init.setmBannerZone("51");
     	  Title.setText(getString(R.string.title_actualite_agricul));
     	  Detail_ActualiteAdapter adapter = new Detail_ActualiteAdapter(getActivity(), accueils);
			DetailActuPager.setAdapter(adapter);
       }
        
       // The listener is attached before setCurrentItem, so moving to the opening page also
       // reports that article.
       DetailActuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				
				 // arg0 is the index of the page now selected, so the request carries the id of
				 // the article shown.
				 new NbrVue(getActivity(), accueils.get(arg0).getId()).execute(); 
				
			}
		});
       // For position 3 this opens page index 2, which fires onPageSelected(2) and sends the id of
       // accueils.get(2).
       DetailActuPager.setCurrentItem(position -1);
		// The banner is added only after its zone is chosen above, because BannerFragment reads
		// the zone when it parses and reports.
		Utils.addFragment(getActivity(), init, R.id.content_banner, false);
		((TextView)mView.findViewById(R.id.txt_sousCategorie)).setText(R.string.title_actualite);
		
		// setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so the
		// first article is reported here instead.
		if (position == 1) {
			 new NbrVue(getActivity(), accueils.get(0).getId()).execute(); 
		}
		
		
	}
	

	@Override
	public void setUpLayout() {
		
		if (getActivity() != null){
			super.setUpLayout();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// The home button casts the activity to Main and calls toggle, so this fragment only works
		// inside Main.
		case R.id.home:
			 ((Main) getActivity()).toggle();
			break;
		case R.id.relativeLayout2:
			try {
				// Shares the article on the page shown. Any exception, such as an
				// index out of range, is swallowed and the click does nothing.
				if (accueils.get(DetailActuPager.getCurrentItem()).getDescription() != null) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/html");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, accueils.get(DetailActuPager.getCurrentItem()).getDescription()+getString(R.string.publie_via));
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, accueils.get(DetailActuPager.getCurrentItem()).getTitle());				
				getActivity().startActivity(Intent.createChooser(shareIntent, "Partager avec"));
				}
			} catch (Exception e) {
			}
			break;
		case R.id.relativeLayout1:
			
			break;
		default:
			break;
		}
		
	}
	
	 /**
	  * Sends one GET for an article id to the URL_NBR_VUE string plus "&id=" and the id. The
	  * handler passed in adds no handling of the reply.
	  */
	 private class NbrVue extends AsyncTask<Void, Void, Void> {
	    	private Context context;
	        private String idArticle;
	        
	        public NbrVue(Context context,String id){
	        	this.idArticle = id;
	        	this.context = context;
	        }
	       
	        
	    
	        @Override
	        protected void onPreExecute() {    
	            
	        }
	 
	        @Override
	        protected Void doInBackground(Void... params) {

	            // The client is built with the app's raw keystore resource and a 2000 ms timeout.
	            AsyncHttpClient client = new AsyncHttpClient(context,R.raw.mykeystore);
	            client.setTimeout(2000);
	            String url = context.getString(R.string.URL_NBR_VUE)+"&id="+idArticle;
	            Log.v("url", url);
	            client.get(context.getString(R.string.URL_NBR_VUE)+"&id="+idArticle, new  AsyncHttpResponseHandler());
	            return null;
	        }
	            
	        @Override
	        protected void onProgressUpdate(Void... values) {
	            
	        }
	    }  
}
