/*
 * Shared constants: the preference file name and keys, a log tag, and the retry count, base
 * backoff and random source used by Services.callWebServiceAtUrl.
 */
package com.zenlenor.library.common;

import java.util.Random;

public class Constants {
	public static final String SHARED_PREFERENCES_NAME = "mobi_mtpro_android_preferences";
	public static final String SHARED_PREFERENCES_AUTHENTICATION_TOKEN = "authentication_token";
	public static final String SHARED_PREFERENCES_AUTHENTICATION_ND = "phone_number";
	public static final String TAG = "MoliLibrary - ";
	public static final int MAX_ATTEMPTS = 5;
	/**
	 * Base delay in milliseconds before the first retry; callWebServiceAtUrl adds 0 to 999 ms of
	 * jitter once and doubles the delay after each retry.
	 */
	public static final int BACKOFF_MILLI_SECONDS = 2000;
	public static final Random random = new Random();
}
