/*
 * Static helpers for the push library: fragment transactions, MD5 hex strings, date strings, a
 * private preferences store, tracking-URL builders, external launches (browser, Play Store,
 * YouTube, SMS), and installing the banner and video fragments. The tracking URLs take their token
 * from the "Register" key in the same preferences file that saveTextFile writes, and their date
 * from getCurrentDate. The Play Store and YouTube launchers fall back to launchURL, which falls
 * back to showToastOnUIThread. initAds and initVideo build argument bundles and install their
 * fragment through addFragment, with no back stack.
 */
package com.zenlenor.pushlibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.zenlenor.pushlibrary.InterstitialActivity;
import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.fragments.BannerFragment;
import com.zenlenor.pushlibrary.fragments.VideoFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Utils {

    static Activity cxt;
    static Intent intent_contacts;

    /**
     * Replaces whatever fragment is in the container. With backStack false, disallowAddToBackStack
     * keeps the swap out of the back stack, so Back does not bring the old fragment back. commit
     * is asynchronous and throws if the activity has already saved its state.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragvent, int container, boolean backStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!backStack) {
            fragmentTransaction.disallowAddToBackStack();
        } else {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.replace(container, fragvent);
        fragmentTransaction.commit();
    }

    /**
     * Same as addFragment with backStack true: the replaced fragment returns when Back is pressed.
     */
    public static void addSimpleFragment(FragmentActivity activity, Fragment fragvent, int container) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragvent);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragvent) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragvent);
        fragmentTransaction.commit();
    }

    /**
     * Each byte is masked to 0..255, then 0x100 is added to get 256..511, which always prints as
     * three hex digits. substring(1) drops the leading "1", so byte 0x0a gives 266, "10a", "0a".
     * The result is 32 lowercase hex characters. getBytes uses the platform default charset, and a
     * null input throws.
     */
    public static String md5(String in) {
        MessageDigest digest;
        StringBuffer hexString = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] hash = digest.digest();

            hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    /**
     * Returns the part after the last '/'. For "a/b/c.png" that is "c.png". split drops trailing
     * empty strings, so "a/b/" gives "b". An input of only slashes gives an empty array and an
     * index exception.
     */
    public static String SplitText(String str) {
        String myResult = "";
        String[] splited = str.split("/");
        int i = splited.length;
        myResult = splited[i - 1];
        return myResult;

    }

    public static String getCurrentDate() {
        Date date = new Date();
        // Letters are pattern fields and "%20" is copied literally, giving day/month/year, an
        // encoded space, then 24-hour time, ready for a query string. The default locale and time
        // zone are used.
        String dateFormat = "dd/MM/yyyy%20HH:mm:ss";
        DateFormat dfOrg = new SimpleDateFormat(dateFormat);
        return dfOrg.format(date);
    }

    /**
     * readLine strips line terminators and none are added back, so "a\nb" becomes "ab". On a read
     * error, the text gathered so far is returned.
     */
    public static String inputToStrint(InputStream in) {
        StringBuilder str = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = br.readLine()) != null) {
                str.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str.toString();

    }

    public static String getTextFile(String key, Context context) {
        // Reads and writes must use the same file name to see each other's values.
        SharedPreferences settings = context.getSharedPreferences("slice_preferences",Context.MODE_PRIVATE);
        // Returns null when the key has never been saved.
        return settings.getString(key, null);
    }

    public static void saveTextFile(String key, String value,Context context) {
        SharedPreferences settings = context.getSharedPreferences("slice_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously before returning. Its success flag is ignored.
        editor.commit();
    }

    public static String getBannerClickedURL(Context context,String flurryID,String position,String BannerID){
        // Values are concatenated without URL encoding, so they must already be query-safe. A
        // missing token appears as the text "null".
        return "https://www.push-service.example/service.php/api/pubClic?key_flury="+flurryID+"&zone="+position+"&token="+Utils.getTextFile("Register",context)+"&date="+Utils.getCurrentDate()+"&image="+BannerID;
    }

    public static String getBannerViewdURL(Context context,String flurryID,String position){
        // Latitude and longitude are always sent as 0.0.
        return "https://www.push-service.example/service.php/api/backPub?date="+getCurrentDate()+"&key_flury="+flurryID+"&latitude=0.0&longitude=0.0&token="+getTextFile("Register",context)+"&zone="+position;
    }

    // show a long toast on the UI thread of the given activity context
    public static void showToastOnUIThread(Context mContext,String message){
        final Context ctx = mContext;
        final String msg = message;
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    // launch the appropriate activity with the given arguments
    public static void launchURL(Context context , String url){
        try {
            // validates the URL before handing it to a browser
            new URL(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            showToastOnUIThread(context, context.getString(R.string.error_message));
        }
    }

    // launch the appropriate activity with the given arguments
    public static void launchPlayStore(Context context, String appID){
        // A null appID does nothing.
        if(appID != null){
            try {
                // The market scheme needs a store app. Without one, ActivityNotFoundException
                // switches to the web listing, which can still throw if no browser exists.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID));
                context.startActivity(i);
            } catch (android.content.ActivityNotFoundException anfe) {
                launchURL(context, "https://play.google.com/store/apps/details?id="+appID);
            }
        }
    }

    // launch the appropriate activity with the given arguments
    public static void launchYoutubeVideo(Context context, String ID){
        // A null ID does nothing. Otherwise the YouTube app is tried before the web page.
        if(ID != null){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+ID));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                launchURL(context, "http://www.youtube.com/watch?v="+ID);
            }
        }

    }

    // launch the appropriate activity with the given arguments
    public static void launchSMS(Context context, String json){
        try {
            // parse the json string
            JSONObject jsonObj = new JSONObject(json);

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // "numero" is kept as written (leading zero, "+"). Any missing key or bad value is caught
            // below, so nothing is launched and the user is not told.
            intent.setData(Uri.parse("smsto:"+jsonObj.getString("numero")));
            // "sms_body" is the extra that messaging apps read as prefilled text.
            intent.putExtra("sms_body", jsonObj.getString("message"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // launch the appropriate activity with the given arguments
    public static void startInterstitial(Context context ,Class<? extends Activity> activity, String flurryID ){
        // The target is passed as a Class object, which is Serializable, under "nextActivity", so
        // only the class travels, not an instance.
        Intent i = new Intent(context, InterstitialActivity.class);
        i.putExtra("nextActivity", activity);
        i.putExtra("flurryAppId", flurryID );
        context.startActivity(i);
    }

    /**
     * The Boolean parameters are unboxed by putBoolean, so a null throws. showInterstitial is
     * stored under the "ShowVideo" key. setArguments is called before the fragment is added, as
     * fragments require.
     */
    public static void initAds(FragmentActivity activity, int FragmentID, String FlurryID, String[] zones, String bannerPositions, Boolean showBanners, Boolean showInterstitial ){
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putString("FlurryID" , FlurryID);
        args.putStringArray("Zones" , zones);
        args.putBoolean("ShowBanners" , showBanners);
        args.putBoolean("ShowVideo" , showInterstitial);
        fragment.setmBannerZone(bannerPositions);
        fragment.setArguments(args);
        addFragment(activity,fragment,FragmentID,false);
    }

    /**
     * Same as initAds but without the show flags. bannerPositions goes through the setter, not the
     * bundle.
     */
    public static void initVideo(FragmentActivity activity, int FragmentID, String FlurryID, String[] zones, String bannerPositions ){
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("FlurryID" , FlurryID);
        args.putStringArray("Zones" , zones);
        fragment.setmBannerZone(bannerPositions);
        fragment.setArguments(args);
        addFragment(activity,fragment,FragmentID,false);
    }

    /**
     * The date is parsed as midnight at the start of that day, in the default time zone. Any later
     * moment counts as outdated, so a banner dated today is already outdated. An unparsable string
     * returns false. The parser is lenient, so "32/01/yyyy" rolls over into February. A null
     * string throws instead of returning.
     */
    public static Boolean isBannerOutdated(String str){
        boolean outated = false;
        try {
            DateFormat formatter ;
            Date date,currentDate ;
            String dateStart = str;
            formatter = new SimpleDateFormat("dd/MM/yyyy");
            date = (Date)formatter.parse(dateStart);
            currentDate = new Date();

            if (currentDate.after(date)) {
                outated = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outated;
    }

}
