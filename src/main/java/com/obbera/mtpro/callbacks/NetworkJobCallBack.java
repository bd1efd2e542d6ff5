/*
 * Adds call start, finish with result, failure and back-press events on top of the library's
 * NetworkJobCallBack.
 */
package com.obbera.mtpro.callbacks;

public interface NetworkJobCallBack extends com.zenlenor.library.callbacks.NetworkJobCallBack {
	
	public void networkCallStarted();
	public void networkCallFinished(String result);
	public void networkCallFailed();
	public void onBackPressed();
}
