// Stand-in for the Crashlytics crash reporting SDK: starting it only logs that it started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.d("Crashlytics", "crash reporting started");
	}
}
