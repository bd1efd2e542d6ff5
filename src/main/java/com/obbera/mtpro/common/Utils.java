/*
 * Static Android helpers cover fragment transactions, reading and copying streams, stripping HTML
 * tags, connectivity checks, date comparison and formatting, MD5 hex hashing, locale switching,
 * string storage in preferences, reading assets, account email lookup and a WebView dialog.
 * Applying and persisting a language are separate calls: changeLanguage updates the running
 * resources, while setDefaultLanguage and getDefaultLanguage keep the code in their own
 * preferences file.
 */
package com.obbera.mtpro.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.obbera.mtpro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Replaces whatever occupies container_id with fragment. When addToBackStack is true, Back
	 * undoes the replace; when it is false, the transaction is marked so it cannot join the back
	 * stack. commit() schedules the change rather than running it at once.
	 */
	public static void addFragment(FragmentActivity activity,Fragment fragment, int container_id,boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		
		if (!addToBackStack)
			fragmentTransaction.disallowAddToBackStack();
			else
				fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(container_id, fragment);
		fragmentTransaction.commit();
	}
	

	/**
	 * Behaves like addFragment with addToBackStack true, so Back restores the previous fragment.
	 */
	public static void addSimpleFragment(FragmentActivity activity,Fragment fragment, int container_id) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(container_id, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public static void removeFragment(FragmentActivity activity,Fragment fragment) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
		
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently and
	 * leaves os with whatever was already written; neither stream is flushed or closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		try
		{
			byte buf[]=new byte[1024];
			int len;
			while((len=is.read(buf))!=-1)
			{
				os.write(buf, 0, len);
			}
		}catch(Exception ex){}
	}


	/** supprimer les attribut HTML
	 *  @param text=text html
	 *  @return chaine sans balises HTML
	 */
	public static String removeHtmlTags(String text) {
		// The reluctant .*? stops at the first '>', so each complete tag becomes one space instead
		// of swallowing the text between tags.
		text = text.replaceAll("<(.*?)\\>", " ");// Removes all items in brackets
		// This runs after the full-tag pass, so only a '<' with no closing '>' is left to match
		// here; it is removed through the end of its line.
		text = text.replaceAll("<(.*?)\\\n", " ");// Must be undeneath
		// Only the first match is replaced: the text from the start through the first remaining
		// '>' is dropped. Example: "<b>Hi</b>&amp;" becomes " Hi &amp;" after the first pass and
		// ends as " Hi  ".
		text = text.replaceFirst("(.*?)\\>", " "); // Removes any connected item to the last bracket
		text = text.replaceAll("&nbsp;", " ");
		text = text.replaceAll("&amp;", " ");
		return text;
	}
	/** verifier la connexion
	 *  @param context=context de l'activity
	 *  @return true ou no
	 */
	public static Boolean hasNetworkConnection (Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// The method returns false when there is no active network or it is not connected;
		// otherwise it returns the active network's availability flag.
		if (networkInfo == null) {
			return false;
		}

		if (!networkInfo.isConnected()) {
			return false;
		}

		return networkInfo != null && networkInfo.isAvailable();
	}
	
	/** Convertir Un InputStream vers string
	 *  @param is=input a partir d'un fichier ou url
	 *  @return un string
	 */
	public static String streamToString(InputStream is) throws Exception {
		// InputStreamReader without a charset decodes with the platform default. Each line,
		// including the last, is re-terminated with '\n', and is is closed only when reading
		// finishes without an exception.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder response = new StringBuilder();
		while ((line = rd.readLine()) != null) {
			response.append(line);
			response.append('\n');
		}
		is.close();
		return response.toString();
	}
	
   /** Comparing between deux dates
	 *  @param now=premier date
	 *  @param last=dexieme date
	 *  @return true ou no
	 */
	public static boolean compareDates(Date now, Date last) {

		Long one,two;
		boolean nbr=false;
		one = now.getTime();
		two = last.getTime();
		// The millisecond difference is divided by 1000 as a long before the float cast, so
		// fractions of a second are dropped. Example: 86,400,999 ms gives 86400, which is not
		// above DAY, so the result is false; 86,401,000 ms gives true. When last is after now, the
		// result is false.
		Float nbraff=(float)((one-two)/1000);
		if(nbraff>DAY)
			nbr=true;
		else
			nbr = false;
		return nbr;
	}

	/** Crypter un password en md5
	 *  @param source== le password
	 *  @return un string crypter en md5
	 */

	public static String md5(String source) 
	{
		StringBuffer sb = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			byte byteData[] = md.digest();

		    sb = new StringBuffer();
		     for (int i = 0; i < byteData.length; i++) {
		     // Masking gives 0-255, and adding 0x100 forces three hex digits, so substring(1)
		     // leaves a zero-padded pair. Example: byte 0x0a becomes 266, then "10a", then "0a".
		     // The 16-byte digest yields 32 characters.
		     sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		    }

		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


		return sb.toString();
	}
	

    ///////////////////////////////////////////////////////////////////////////
    //  /******** this below is used to for multilingual support  *********   // 
	private static final String TAG = "Utils";
	
	// Constant used for display msg in my library (s for seconds)
	private static final int HOUR = 60*60*60;
	private static final int DAY = 60*60*24;
	
	public static int PICK_CONTACT = 1000;
	static Activity cxt;

	public static EditText Tel;
	static Intent intent_contacts;
	
	 /**
	  * Sets the JVM default locale and pushes a Configuration carrying only that locale into the
	  * context's resources. The code is not stored here.
	  */
	 public static void changeLanguage(Context context,String languageCode){
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
		
		}
	 
/**
 * Falls back to "fr" when no language code has been saved.
 */
public static String getDefaultLanguage(Context context){
	
	SharedPreferences settings = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
	return settings.getString("DEFAULT_LANGUAGE", "fr");
	
}

public static void setDefaultLanguage(Context context,String languageCode){
		
		SharedPreferences settings = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("DEFAULT_LANGUAGE", languageCode);
		editor.commit();
	
}
 ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
		//                     /****   This below is used to fetch the json data from Assets folder   ****       //
		 //Fetching json data from assets folder

		  public static String getStringFromassets(String filename,Context context){
			  Log.v("getdataFromAssets", "getdataFromAssets");
			  AssetManager assetManager=context.getAssets();
			  BufferedReader reader=null;
			  InputStream is = null;

			  // If open fails, the error is only logged and is stays null. Building the reader
			  // then throws inside the next try, whose catch returns null, so callers get null for
			  // a missing file or any read error.
			  try {
				  is = assetManager.open(filename);
			  } catch (IOException e) {
				  Log.e("get from assets", "Error get from assets"+e.toString());
				  Log.e("get from assets", "Error file not found "+filename);
			  }


			  try {
				  // The reader buffer holds 8 characters; each line is re-terminated with '\n',
				  // and the whole content is logged at verbose level.
				  reader=new BufferedReader(new InputStreamReader(is),8);
				  StringBuilder sb=new StringBuilder();
				  String line;

				  while((line= reader.readLine())!=null){
					  sb.append(line+"\n");
				  }
				  is.close();
				 String result=sb.toString();
				  Log.v("RESULT StringFromassets", result);
				  return result;
		        } catch (Exception e) {
		            Log.e("log_tag", "Error converting result " + e.toString());
		        }
			return null;
		}
		 
	
		  //Returns the last segment of a '/'-separated text
		  
		  public static String SplitText(String f)
		  {
			  // split drops trailing empty strings, so "a/b/c" and "a/b/c/" both give "c". Text
			  // without a '/' is returned whole.
			  String [] p=f.split("/");
			  return p[p.length-1];
		  }
		// ********************************* Function return DateActule
			public static String DateActule()
			{
				String DATE_Actual;
				    
				// The characters %20 are not pattern letters, so they are copied literally and the
				// output carries %20 between the date and the time. Formatting uses the default
				// locale and time zone.
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy%20HH:mm:ss");
				Date date = new Date();
				DATE_Actual=df.format(date);
				Log.d("Date", DATE_Actual);
				return DATE_Actual;
			}
			
			
			
			/**
			 * Unlike streamToString, this joins lines with no separator, prints and swallows
			 * exceptions while returning what was read so far, and never closes in.
			 */
			public static String inputToStrint(InputStream in) 
				{
					String message = "";
					StringBuilder builder = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader( new InputStreamReader(in));
						String line;
						

						while ((line = br.readLine()) != null) {
							builder.append(line);
						}
					}  
					catch(Exception e)
					{
						e.printStackTrace();
					}

					message = builder.toString();
					return message;
				}
			
			//THIS METHOD WAS USED TO STORE THE TEXT IN LOCAL PREFERENCES
			public static String getTextFile(String value, Context cxt){
				// Returns null when key was never saved; it shares the Constants.mPrefs file with
				// saveTextFile.
				SharedPreferences settings = cxt.getSharedPreferences(Constants.mPrefs, Context.MODE_PRIVATE);
				return settings.getString(value,null );
			}

			public static void saveTextFile(String key, String value, Context context){
				SharedPreferences settings = context.getSharedPreferences(Constants.mPrefs, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, value);
				editor.commit();
			}
			
			//////////////////////////////////// Method to check if internet is present or not
			public static boolean isOnline(ConnectivityManager cmgr) 
			{   
		    	// Unlike hasNetworkConnection, a network that is merely CONNECTING also counts.
		    	NetworkInfo [] netInfo = cmgr.getAllNetworkInfo();

		            if (netInfo != null) 
		            {
		                for (int i = 0; i < netInfo.length; i++) 
		                {
		                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED 
		                    		|| netInfo[i].getState() == NetworkInfo.State.CONNECTING) 
		                    {
		                        return true;
		                    }
		                }
		            }
		            
		            return false;
		    }	
			
			/*****
			 * get emails acount
			 * @param cxt
			 * @return
			 */
			public static String getMailAccount(Context cxt){
			    Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
			    AccountManager manager = AccountManager.get(cxt); 
				Account[] accounts = manager.getAccounts(); 
				// Returns the first account name, in AccountManager order, that matches the email
				// pattern, or "" when none does.
				for (Account account : accounts) 
				{ 
				    if (emailPattern.matcher(account.name).matches()) 
				    { 
				        return account.name;
				    } 
				}
				
				return "";
			}
			/*****
			 * Show cgu page in webview
			 * @param cxt
			 */
			
			public static void getCGU(Context cxt){
				
				// show() comes before setContentView because an AlertDialog installs its own
				// layout when first shown, which would replace a view set earlier. findViewById
				// needs dialog_cgu in place.
				final AlertDialog d = new AlertDialog.Builder(cxt).create();
				d.show();

				d.setContentView(R.layout.dialog_cgu);
				d.setCanceledOnTouchOutside(true);
				
				WebView webview = (WebView)d.findViewById(R.id.txt);
				String cgu_url = cxt.getResources().getString(R.string.url_cgu);
				WebSettings ws = webview.getSettings();
	            ws.setJavaScriptEnabled(true);
	            ws.setDomStorageEnabled(true);
	            webview.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
	            webview.loadUrl(cgu_url);
				
				
			}
		
			    public static final int SUIVICONSOTYPE = 0;
				 public static final int ECOUTETYPE = 1;
	
}
