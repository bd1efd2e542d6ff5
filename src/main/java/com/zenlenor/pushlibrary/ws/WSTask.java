package com.zenlenor.pushlibrary.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlenor.pushlibrary.R;
import com.zenlenor.library.callbacks.NetworkJobCallBack;
import com.zenlenor.library.ws.CacheManager;

public class WSTask extends AsyncHttpResponseHandler  {

	private static final String TAG = "WSTask";
	private String mURL;
	private NetworkJobCallBack mContext;
	private Context context;
	private String mResult;
	private RequestParams mRequestParams;
	private static WSTask instance = null;
	private static AsyncHttpClient mHTTPClient;
	ProgressDialog progressDialog;
	
	public WSTask(String aURL,NetworkJobCallBack aContext,Context ctxt){
		// The client is static, so each object built with this constructor replaces the client
		// that every WSTask uses, configured with the bundled keystore.
		mHTTPClient = new AsyncHttpClient(ctxt,R.raw.mykeystore);
		this.mURL = aURL;
		this.mContext = aContext;
		this.context = ctxt;
	}
	
	/**
	 * This constructor sets no Context and builds no client, so requests depend on a client
	 * already made by the other constructor.
	 */
	public WSTask(String aURL,NetworkJobCallBack aContext,RequestParams params){
		this.setmRequestParams(params);
		this.mURL = aURL;
		this.mContext = aContext;
	}
	
	public void getRemoteContent(){
		String mCachedString =CacheManager.sharedCacheManager(context).getCacheEntry(mURL, context);
		if(mCachedString==null){
			mContext.networkCallStarted();
			mHTTPClient.get(mURL, this);
			Log.d(TAG, "Cache null : getting Remote Content");
		}else{
			// Deliver the cached content first, then refresh it from the network
			Log.d(TAG, "Cache not null : reading local Content");
			setmResult(mCachedString);
			// With a cache hit, networkCallFinished runs twice: first with cached content, then
			// again when the refresh succeeds.
			mContext.networkCallFinished(mCachedString);
			mContext.networkCallStarted();
			mHTTPClient.get(mURL, this);
		}
	}
	
	public void UpdateLocalData(){
		mContext.networkCallStarted();
		mHTTPClient.get(mURL, this);
		Log.d(TAG, "UpdateLocalData");
	}
	public void postDataToServer(RequestParams params){
		mContext.networkCallStarted();
		mHTTPClient.post(mURL, params, this);
	}
	
	
	@Override
	public void onSuccess(String content) {
		Log.d(TAG, "Network SUCCESS");
		setmResult(content);
		mContext.networkCallFinished(content);
		// The cache is only written on success, so a failed refresh keeps the previous entry.
		CacheManager.sharedCacheManager(context).putCacheEntry(mURL, content, context);
		super.onSuccess(content);
	}
	@Override
	public void onFailure(Throwable error, String content) {
		Log.d(TAG, "Network FAILURE");
		mContext.networkCallFailed();
		// Exceptions from the toast, for example with a null context, are swallowed so the parent
		// handler still runs.
		try{
		Toast.makeText(context, "Merci  de verifier votre connexion internet" , Toast.LENGTH_SHORT).show();  
		}catch (Exception e) {
		}
		super.onFailure(error, content);
	}
	/**
	 * @return the mURL
	 */
	public String getmURL() {
		return mURL;
	}
	/**
	 * @param mURL the mURL to set
	 */
	public void setmURL(String mURL) {
		this.mURL = mURL;
	}
	/**
	 * @return the mContext
	 */
	public NetworkJobCallBack getmContext() {
		return mContext;
	}
	/**
	 * @param mContext the mContext to set
	 */
	public void setmContext(NetworkJobCallBack mContext) {
		this.mContext = mContext;
	}
	/**
	 * @return the mResult
	 */
	public String getmResult() {
		return mResult;
	}
	/**
	 * @param mResult the mResult to set
	 */
	public void setmResult(String mResult) {
		this.mResult = mResult;
	}
	/**
	 * @return the mRequestParams
	 */
	public RequestParams getmRequestParams() {
		return mRequestParams;
	}
	/**
	 * @param mRequestParams the mRequestParams to set
	 */
	public void setmRequestParams(RequestParams mRequestParams) {
		this.mRequestParams = mRequestParams;
	}
	
	private WSTask(Context context){
		mHTTPClient = new AsyncHttpClient(context,R.raw.mykeystore);
		this.context = context;
	}

	/**
	 * The first call creates the instance; later calls return it whatever context they pass.
	 * Its URL and callback are set with setmURL and setmContext.
	 */
	public static WSTask getInstance(Context context){
		if(instance==null){
			instance = new WSTask(context);
		}
		return instance;
	}
}
