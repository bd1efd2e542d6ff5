/*
 * Opens one pushed article by its id and shows it in a pager with a banner. onCreateView reads the
 * id and category from the arguments, shows the category as the title, builds the article URL,
 * calls init and then starts the WSTask update. A progress dialog is shown when the network call
 * starts and closed when setUpLayout or networkCallFailed runs. setUpLayout parses the response
 * into articles, binds them to the pager and sends an NbrVue request for the first one. Sharing
 * always uses the first parsed article, and the home button goes back through the activity.
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.obbera.mtpro.adapters.Detail_ActualiteAdapter;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.common.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DetailPushFragment extends BaseFragment implements View.OnClickListener{
	
	private View mView;
	
	ArrayList<Accueil> accueils;
	String id;
	
	private RelativeLayout  Rl_Menu,Rl_Search,Rl_Partage;
	private ViewPager DetailActuPager;
	private TextView Title;
	private ProgressDialog mProgressDialog;
	private String cat;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.push_detail_fragment, container, false);
		Bundle bundle = this.getArguments();
		id = bundle.getString("id");
		cat = bundle.getString("categorie");
		Title = (TextView) mView.findViewById(R.id.txtTitre);
		Title.setText(cat);
		// With an id of "42" the URL ends in "&id=42". It is set before init so the WSTask gets
		// it.
		setmURL(getString(R.string.URL_ARTICLE_PUSH) + "&id=" + id);
		
		
			init();
			// The update is started only after init has built mWSTask from the URL set above.
			mWSTask.UpdateLocalData();
				
		return mView;
	}
	
	
	@Override
	public void init(){
		super.init();	
		BannerFragment init = new  BannerFragment();
		DetailActuPager = (ViewPager) mView.findViewById(R.id.detail_actualite_viewpager);		
		Rl_Menu 		= (RelativeLayout) mView.findViewById(R.id.home);
        Rl_Menu.setOnClickListener(this);        
        Rl_Search 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout1);
        Rl_Search.setVisibility(View.GONE);
        Rl_Partage 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout2);
        Rl_Partage.setOnClickListener(this);
        Rl_Partage.setVisibility(View.VISIBLE);
        
        // The Rubrique text is checked for null before the case-insensitive matches. The zones are
        // Sante 2, Juridique 9, Batiment 16, Agriculture 51, and only Agriculture replaces the
        // category title.
        if(Utils.getTextFile("Rubrique", getActivity()) != null){
        
            if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
           	
           	 init.setmBannerZone("2");
            }
           
         
           if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
         	  init.setmBannerZone("9");
         	 
           }
           if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
         	  init.setmBannerZone("16");
         	
           }
           if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
         	  init.setmBannerZone("51");
         	 Title.setText(getString(R.string.title_actualite_agricul));
           }
            
        } 
		// The banner is added even when no zone was set, in which case its zone stays null.
		Utils.addFragment(getActivity(), init, R.id.content_banner, false);
		
		((TextView)mView.findViewById(R.id.txt_sousCategorie)).setText(R.string.title_actualite);
		
		
		
		
	}
	

	@Override
	public void setUpLayout() {
		
		super.setUpLayout();
		if (getActivity() != null){
			
		 // accueils is filled only here, so sharing before a response arrives throws inside the
		 // try and does nothing.
		 accueils = Accueil.parse(getmResponse());
		 if(accueils != null){
			 Detail_ActualiteAdapter adapter = new Detail_ActualiteAdapter(getActivity(), accueils);
				DetailActuPager.setAdapter(adapter);
		 }
			
			
				// If parsing gave null or an empty list, get(0) throws and the view request is
				// skipped without notice.
				try {
					 new NbrVue(getActivity(), accueils.get(0).getId()).execute();
				} catch (Exception e) {
				}
		}
        // The dialog is closed whether or not a layout was built. If networkCallStarted never ran,
        // mProgressDialog is null and the exception is swallowed.
        try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.home:
			 // Unlike the other detail screens, home goes back through the activity instead of
			 // toggling the menu.
			 getActivity().onBackPressed();
			break;
		case R.id.relativeLayout2:
			try {
				// The first parsed article is shared, whichever page is shown.
				if (accueils.get(0).getDescription() != null) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/html");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, accueils.get(0).getDescription()+getString(R.string.publie_via));
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, accueils.get(0).getTitle());				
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
	
	@Override
	public void networkCallStarted() {
		super.networkCallStarted();
		// The dialog is indeterminate and stays open until setUpLayout or networkCallFailed closes
		// it.
		mProgressDialog = ProgressDialog.show(getActivity(), "MTPRO", "Chargement...", true);
		
	}
	
	@Override
	public void networkCallFailed() {
		super.networkCallFailed();	
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
	}
	
	 /**
	  * Sends one GET for an article id to the URL_NBR_VUE string plus "&id=" and the id, using the
	  * raw keystore and a 2000 ms timeout. The handler passed in adds no handling of the reply.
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
