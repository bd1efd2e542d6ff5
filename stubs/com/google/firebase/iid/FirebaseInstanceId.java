// Stand-in for Firebase instance ids: this install's push token, made once and kept in the app's preferences.
package com.google.firebase.iid;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private SharedPreferences prefs;

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	// Null until the messaging service has been created in this process.
	public synchronized String getToken() {
		return prefs == null ? null : prefs.getString("token", null);
	}

	// Called by the messaging service on creation; true when the token is made now.
	public synchronized boolean makeToken(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
		if (prefs.contains("token"))
			return false;
		prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
		return true;
	}
}
