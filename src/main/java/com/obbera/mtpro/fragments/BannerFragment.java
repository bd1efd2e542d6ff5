/*
 * Shows a paging strip of banners for one banner zone and sends a request to a banner service for
 * that zone. onCreateView builds the web-service URL from the screen size, then calls init, which
 * builds the WSTask through BaseFragment and asks it to update. When
 * BaseFragment.networkCallFinished stores a response and calls setUpLayout, the response is parsed
 * into banners for the zone, bound to the pager, and a PubView request goes out. The zone is read
 * by both the parse and PubView, so setmBannerZone has to be called before the fragment is added.
 * init also starts a 10-second Handler loop that onDestroyView stops.
 */
package com.obbera.mtpro.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbera.mtpro.R;
import com.obbera.mtpro.adapters.BannerAdapter;
import com.obbera.mtpro.beans.Banner;
import com.loopj.android.http.MobiHTTPSClient;
import com.obbera.mtpro.common.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends BaseFragment {
	
	private View mView;
	/**
	 * Found in onCreateView before init starts the update, so it is set before setUpLayout can
	 * bind an adapter to it.
	 */
	ViewPager bannePager;
	/**
	 * Sent as the key_flury query value in the PubView request.
	 */
	private static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * PubView reads the "Register" text file through it. It holds the activity of this fragment's
	 * view.
	 */
	FragmentActivity context ;
	private Handler handler;
	private Runnable r;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		mView = inflater.inflate(R.layout.fragment_banner, container, false);
		context = getActivity();
		bannePager = (ViewPager) mView.findViewById(R.id.bannerViewpager);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The default display is read through the application context, so width and height are the
		// display's pixel size, not the size of the container.
		Display display = ((WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		
		// This has to run before init, because BaseFragment.init hands mURL to the WSTask it
		// builds. On a 1080 x 1920 display the suffix is &width=1080&height=1920.
		setmURL(getString(R.string.Pub_URL)+ "&width="+width+"&height="+height);
		
		init();
		return mView;
	}

	@Override
	public void init(){
		super.init();
		Log.v("mWSTask", ""+mWSTask);
		mWSTask.UpdateLocalData();
		
		// Runnable that reschedules itself every 10s, until onDestroyView removes it
		handler = new Handler();
		r = new Runnable()
		{
		    public void run() 
		    {
		    	handler.postDelayed(this, 10000);
		    }
		};
		 
		handler.removeCallbacks(r);
		handler.postDelayed(r, 10000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the 10-second loop. Without this line the handler would keep posting r after the
		// view is gone.
		handler.removeCallbacks(r);
	}


	@Override
	public void setUpLayout() {		
		// getActivity is null once the fragment is detached, so a response that arrives late
		// builds nothing.
		if (getActivity() != null){
			super.setUpLayout();			
			// The same zone is used to parse the response and to build the adapter.
			ArrayList<Banner> banners = Banner.parse(getmResponse(), getmBannerZone());			
			BannerAdapter adapter = new BannerAdapter(getActivity(), banners, getmBannerZone());			
			Log.v("getmResponse()", getmResponse());

			for (int i = 0; i < banners.size(); i++){
				Log.v("banners", banners.get(i).getBanniere());
			}
			Log.v("adapter", ""+adapter);
			Log.v("getActivity()", ""+getActivity());
			Log.v("bannePager()", ""+bannePager);
			bannePager.setAdapter(adapter);
			// Each layout built while attached starts one PubView request.
			new PubView().execute();			
		}
	}
	public class PubView extends AsyncTask<Void, Void, Void> {
        
        String json = "";
        private String message;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
                      
        }
 
        @Override
        protected Void doInBackground(Void... arg0) {    
            
            // Latitude and longitude are sent as 0.0. The token is the text of the Register file,
            // read through context.
            String Url = "https://www.pubservice.example/service.php/api/backPub?date=" + Utils.DateActule() + "&key_flury=" + FLURRY_API_KEY + "&latitude=0.0&longitude=0.0&token=" + Utils.getTextFile("Register", context) + "&zone=" + getmBannerZone();
            // The logged URL stops before the first "&token=", so the token and the zone stay out
            // of the log.
            Log.e("URL PUB VIEW", Url.substring(0, Url.indexOf("&token=")));
              
                DefaultHttpClient mHttpClient = MobiHTTPSClient.getHTTPClient();
                HttpPost mHttpPost = new HttpPost(Url);
               
                try {
					HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost); //je envoi la requet
					json = Utils.inputToStrint(mHttpResponse.getEntity().getContent());
				} catch (ClientProtocolException e) {				
					e.printStackTrace();
				} catch (IOException e) {				
					e.printStackTrace();
				}            
                // try parse the string to a JSON object
                try {
                    
                    JSONObject jsonObj	= new JSONObject(json);				
    				JSONObject mHeader  = jsonObj.getJSONObject("header");
    				// message keeps the header status. Only a status equal to "ok", ignoring case,
    				// goes on to read the response object.
    				message				= mHeader.getString("status");
    				
    				if (mHeader.getString("status").equalsIgnoreCase("ok")){
    					JSONObject mResponse = jsonObj.getJSONObject("response");
    					
    					
    				}
    				
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
 
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
             
        }
    }
}
