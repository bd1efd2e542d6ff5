// Stand-in for the Crashlytics SDK's internal constant holder that DispatchRunnable reads.
package com.crashlytics.android;

final class f {

	static final Object a = new Object();
}
