package com.zenlenor.library.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlenor.library.R;
import com.zenlenor.library.callbacks.NetworkJobCallBack;

import org.apache.http.Header;

/**
 * Response handler that serves a URL from CacheManager when it can, and otherwise fetches it and
 * stores the body under the same URL.
 */
public class WSTask extends AsyncHttpResponseHandler {

	/**
	 * Static, so every instance shares the last client built by a constructor taking a Context;
	 * creating such a WSTask replaces it for all the others.
	 */
	private static  AsyncHttpClient mHTTPClient;
	private String mURL;
	private NetworkJobCallBack mContext;
	private static WSTask instance;
	private Context context;
	private RequestParams mRequestParams;
	private String mResult;
	/** Whether the request under way fetches the bare URL, so its response may be cached under it. */
	private boolean mCacheable;
	private static final String TAG = "WSTask";
	ProgressDialog progressDialog;



	public WSTask(String url,NetworkJobCallBack context,Context mcontext){

		mHTTPClient =  new AsyncHttpClient(mcontext, R.raw.mykeystore);
		setmURL(url);		
		setmContext(context);
		this.context = mcontext;
	}
	
	/**
	 * This constructor leaves the client and the Android Context unset, so the request methods
	 * rely on a client made earlier by the other constructor.
	 */
	public WSTask(String url,NetworkJobCallBack context,RequestParams params){

		setmRequestParams(params);
		setmURL(url);		
		setmContext(context);
	}

	public void getRemoteContent(){

		// A cache hit answers synchronously and skips networkCallStarted, so listeners must not
		// expect a started call before finished.
		String result = CacheManager.sharedCacheManager(context).getCacheEntry(mURL, context);
			
		if(result==null){
			// Get Remote Content
			mCacheable = true;
			mContext.networkCallStarted();
			mHTTPClient.get(mURL, this);
			Log.d(TAG, "Cache null : getting Remote Content");
		}else{
			// Get Local Content
			Log.d(TAG, "Cache not null : reading local Content");
			setmResult(result);
			mContext.networkCallFinished(result);			
		}			
	}

	/**
	 * Always goes to the network, ignoring the cache; onSuccess then overwrites the cached entry.
	 */
	public void UpdateLocalData(){
		mCacheable = true;
		mContext.networkCallStarted();
		Log.v(TAG, "url : " + mURL);
		mHTTPClient.get(mURL, this);
		Log.d(TAG, "UpdateLocalData");
	}

	public void postDataToServer(RequestParams params){
		// Without params this is a plain GET of mURL; with them the answer is not the bare URL's.
		mCacheable = params == null;
		mContext.networkCallStarted();
		// Sends params as a GET query string, not as a request body.
		mHTTPClient.get(mURL, params, this);

	}

	public void post(RequestParams mParams){
		mCacheable = false;
		mContext.networkCallStarted();
		mHTTPClient.post(mURL, mParams, this);	
	}

	/**
	 * The form with request headers; the client sends none of them, so callers give an empty
	 * array.
	 */
	public void post(RequestParams mParams, Header[] headers){
		post(mParams);
	}

	@Override
	public void onSuccess(String result) {
		Log.d(TAG, "Network SUCCESS");
		setmResult(result);
		// The listener is notified before the cache write, so it runs even if storing the entry
		// fails.
		mContext.networkCallFinished(result);
		// Responses from post() and from postDataToServer() with params are not the bare URL's.
		if (mCacheable)
			CacheManager.sharedCacheManager(context).putCacheEntry(mURL, result, context);
		super.onSuccess(result);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Log.d(TAG, "Network FAILURE");
		mContext.networkCallFailed();		
		super.onFailure(error, content);
	}

	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}

	public NetworkJobCallBack getmContext() {
		return mContext;
	}

	public void setmContext(NetworkJobCallBack mContext) {
		this.mContext = mContext;
	}

	public String getmResult() {
		return mResult;
	}

	public void setmResult(String mResult) {
		this.mResult = mResult;
	}

	/**
	 * The shared task has no URL or listener of its own: give them with setmURL and setmContext
	 * before a request.
	 */
	public  static WSTask getInstance(Context context){
		if (instance==null){
			instance = new WSTask(context);
		}
		return instance;

	}

	public RequestParams getmRequestParams() {
		return mRequestParams;
	}

	public void setmRequestParams(RequestParams mRequestParams) {
		this.mRequestParams = mRequestParams;
	}

	private WSTask(Context context) {
		setmContext(mContext);
		mHTTPClient = new AsyncHttpClient(context, R.raw.mykeystore);
		this.context = context.getApplicationContext();
	}


}
