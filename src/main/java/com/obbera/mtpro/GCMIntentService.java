/*
 * Receives Firebase Cloud Messaging events. On a token refresh it saves the new registration token
 * through Utils.saveTextFile. On each incoming message it takes the "message", "id" and
 * "categorie" entries from the data payload and posts a status-bar notification. Tapping the
 * notification opens PushConfirmationActivity with those three values as intent extras. The same
 * values are also saved through Utils.saveTextFile before the notification is posted.
 */
package com.obbera.mtpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obbera.mtpro.activitys.PushConfirmationActivity;
import com.obbera.mtpro.beans.AdvancedPushData;
import com.obbera.mtpro.common.Utils;

import java.util.Map;

public class GCMIntentService extends FirebaseMessagingService {

	private static final String APP_NAME = "MT_PRO";
	private static final String TAG = "GCMIntentService";
	
	private Context context;
	private AdvancedPushData advancedPushData;
	
	/**
	 * Stores the token under "Register", which the category and banner requests send.
	 */
	@Override
	public void onTokenRefresh() {
        // The token is saved exactly as returned, with no null check before it reaches
        // saveTextFile.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token:" + refreshedToken);
        Utils.saveTextFile("Register", refreshedToken, this);
    }

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// A key missing from the data payload comes back as null from the map and is passed on
		// unchanged to generateNotification.
		Map<String, String> data = remoteMessage.getData();
		generateNotification(this, data.get("message"), data.get("id"), data.get("categorie"));
	}
	
    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message, String id, String categorie) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the deprecated three-argument constructor, so the message becomes the ticker text
        // and when becomes the timestamp shown with the notification.
        android.app.Notification notification = new android.app.Notification(icon, message, when);
        
        String title = context.getString(R.string.app_name);
        
        Intent notificationIntent = new Intent(context, PushConfirmationActivity.class);
        //Pour transmettre mon id de push
        notificationIntent.putExtra("id", id);
        // The message text travels under the "title" key, matching the "titrePush" preference
        // saved below.
        notificationIntent.putExtra("title", message);
        notificationIntent.putExtra("categorie", categorie);
        // PushConfirmationActivity reads the push from the preferences.
        Utils.saveTextFile("idPush", id, context);
        Utils.saveTextFile("titrePush", message, context);
        Utils.saveTextFile("CategoriePush", categorie, context);
        // CLEAR_TOP with SINGLE_TOP reuses a PushConfirmationActivity already at the top of the
        // task instead of stacking another copy, and that instance receives the intent through
        // onNewIntent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // set intent so it does not start a new activity
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.contentIntent = intent;
        // Auto-cancel removes the notification once the user taps it; sound and vibration come
        // from the system defaults.
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
       // The notification id is always 0, so each new push replaces the previous entry instead of
       // adding another.
       notificationManager.notify(0, notification);    
    }
}
