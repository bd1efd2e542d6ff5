// Stand-in for the Crashlytics SDK's internal class that DispatchRunnable calls: does nothing.
package com.crashlytics.android;

final class v {

	void a(Object value) {
	}

	static Object access$3100(v owner, Object key) {
		return key;
	}
}
