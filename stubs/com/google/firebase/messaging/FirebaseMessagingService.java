// Stand-in for Firebase's messaging service: makes the token on first creation and hands each started intent's extras on as a message.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		if (FirebaseInstanceId.getInstance().makeToken(this))
			onTokenRefresh();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				data.put(key, String.valueOf(extras.get(key)));
		onMessageReceived(new RemoteMessage(data));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onTokenRefresh() {
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
