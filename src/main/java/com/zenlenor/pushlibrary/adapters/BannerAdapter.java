/*
 * Pages a list of Banner ads in a ViewPager, where each page is an inflated image loaded with
 * Picasso from the banner's image address. A tap first reports the click in the background through
 * BannerClicked, keyed by zone and the image's file name. It then acts on the banner's type
 * string: open the Play Store, a URL, an SMS, a YouTube video, or show the image full screen in a
 * dialog. The adapter saves no state for the pager to restore.
 */
package com.zenlenor.pushlibrary.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.beans.Banner;
import com.zenlenor.pushlibrary.utils.Constants;
import com.zenlenor.pushlibrary.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {

	/**
	 * Holds only the latest click reporter; each tap replaces it.
	 */
	private BannerClicked clickPub;
	private static final String BANNER_TYPE_APPLICATION ="store";
	private static final String BANNER_TYPE_AUDIO ="audio";
	private static final String BANNER_TYPE_SMS ="sms";
	private static final String BANNER_TYPE_VIDEO ="video";
	private static final String BANNER_TYPE_IMAGE ="image";
	private static final String BANNER_TYPE_URL ="url";

	/**
	 * Internal codes for the type strings above, used only by the switch in handleBannerClick.
	 */
	private static final int BANNER_TYPE_URL_ID =0;
	private static final int BANNER_TYPE_VIDEO_ID= 1;
	private static final int BANNER_TYPE_IMAGE_ID= 2;
	private static final int BANNER_TYPE_APPLICATION_ID= 3;
	private static final int BANNER_TYPE_SMS_ID= 4;
	private static final int BANNER_TYPE_AUDIO_ID= 5;
	
	private FragmentActivity cxt;
	private ArrayList<Banner> values;
	private String zone;
	
	private String FLURRY_APP_ID;

	/**
	 * The last full-screen dialog shown; its own onCreate and close button reach it through this
	 * field.
	 */
	private Dialog mDialog; 
	
	
	public BannerAdapter(FragmentActivity context, ArrayList<Banner> values, String zone,String flurryAPPId) {
		this.cxt=context;
		this.values=values;
		this.zone=zone;
		this.FLURRY_APP_ID = flurryAPPId;
		
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero pages.
		return values == null?0:values.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// The inflated view is itself the page key. It is added to the pager at index 0 and
		// returned, which isViewFromObject and destroyItem rely on.
		final Banner banner =values.get(position);
		LayoutInflater l = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = l.inflate(R.layout.adapter_banner, null);
		ImageView bannerImg=(ImageView) view.findViewById(R.id.bannerimage);

		bannerImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String filename="";
				// The file name is the last path segment: "ads/top/pub.png" gives "pub.png". split
				// drops trailing empty strings, so "ads/top/" gives "top", and a value made only
				// of slashes yields an empty array, which the length check guards. An empty name
				// skips the report.
				String[] array=banner.getBanniere().split("/");
				if(array.length!=0)
				filename=array[array.length-1];
				if(!filename.equals("")){
					clickPub=new BannerClicked(cxt, zone, filename);
					clickPub.execute();
				}
				
				// The banner's action runs whether or not a click report was started.
				handleBannerClick(banner);
				
				
			}
				
				
		}

				);

		Picasso.get().load(banner.getBanniere()).into(bannerImg);

		((ViewPager) container).addView(view, 0);

		return view;
	}

	private void handleBannerClick(Banner banner){
		System.err.println(banner.getType());
		// A type code with no case here, such as audio, launches nothing beyond the click report.
		switch (getBannerType(banner.getType())) {
		case BANNER_TYPE_APPLICATION_ID:
			Utils.launchPlayStore(cxt, banner.getUrl());
			break;
		case BANNER_TYPE_IMAGE_ID:
			
			showFullScreenAdImage(banner.getUrl());
			break;
		case BANNER_TYPE_SMS_ID:
			Utils.launchSMS(cxt, banner.getUrl());
			break;
		case BANNER_TYPE_URL_ID:
			Utils.launchURL(cxt, banner.getUrl());
			break;
		case BANNER_TYPE_VIDEO_ID:
			Utils.launchYoutubeVideo(cxt, banner.getUrl());
			break;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, since instantiateItem returns the page view as its key.
		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves nothing, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}


	/**
	 * Matching is exact and case-sensitive. "url" and any unknown string both map to the URL code,
	 * so an unrecognised banner opens its url as a link. A null type throws NullPointerException.
	 */
	private int getBannerType(String type){
		if(type.equals(BANNER_TYPE_APPLICATION)){
			return BANNER_TYPE_APPLICATION_ID;
		}
		else if (type.equals(BANNER_TYPE_AUDIO)) {
			return BANNER_TYPE_AUDIO_ID;
		}
		else if (type.equals(BANNER_TYPE_SMS)) {
			return BANNER_TYPE_SMS_ID;
		}
		else if (type.equals(BANNER_TYPE_VIDEO)) {
			return BANNER_TYPE_VIDEO_ID;
		}
		else if (type.equals(BANNER_TYPE_IMAGE)) {
			return BANNER_TYPE_IMAGE_ID;
		}
		else if (type.equals(BANNER_TYPE_URL)) {
			return BANNER_TYPE_URL_ID;
		}else return BANNER_TYPE_URL_ID;
	}

	private void showFullScreenAdImage(final String url){

		// A new translucent dialog is built on every image tap. Its layout, full-screen size and
		// image load all happen in its onCreate, which runs when show() is called.
		mDialog = new Dialog(cxt, android.R.style.Theme_Translucent_NoTitleBar){

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				setContentView(R.layout.dialog_ad_image);

				// The window is stretched to match the parent in both directions so the image
				// covers the screen.
				WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				mDialog.getWindow().setAttributes(lp);
				
				Button btnClose = (Button) findViewById(R.id.close);
				ImageView ad_image= (ImageView) findViewById(R.id.adImage);

				Picasso.get().load(url).into(ad_image);

				btnClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});//end btnClose.setOnClickListener

			}//end on create
		};      

		// The title feature must be requested before the content view is set, which happens in
		// onCreate during show(). setCancelable also lets the back key dismiss the dialog.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(true);
		mDialog.show(); 
	}//end showFullScreenAdImage   

	/**
	 * Reports a banner click to the server. Nothing is delivered to the UI thread, because
	 * doInBackground always returns null.
	 */
	public class BannerClicked extends AsyncTask<Void, Void, JSONObject> {
	    
	    private Context mContext;
	    private String zone;
	    private String image ;
	    
	    public BannerClicked(Context c, String b, String im) {
	        mContext = c;
	        zone = b;
	        image = im;
	    }

	    @Override
	    protected JSONObject doInBackground(Void... params) {
	    
	    	// When offline, no report is sent; this check uses the adapter's activity rather than
	    	// mContext.
	    	if(!Constants.isOnline(cxt)) {
	    		return null;
	    	}
	    	
	    	String strURL = 
	    			Utils.getBannerClickedURL(mContext,FLURRY_APP_ID,zone,image); 
	                            
            // The request is only fired: the plain AsyncHttpResponseHandler ignores the answer,
            // and each report builds a new client with the raw keystore resource.
            AsyncHttpClient mHTTPClient = new AsyncHttpClient(mContext, R.raw.mykeystore);
            mHTTPClient.get(strURL, new AsyncHttpResponseHandler());
	        	    
	        return null;
	    }
	}// END BannerClicked
	
	
}
