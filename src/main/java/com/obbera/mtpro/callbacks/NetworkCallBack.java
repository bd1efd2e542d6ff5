/*
 * Receives network call events: a start, an error, or success with a code and a result string.
 */
package com.obbera.mtpro.callbacks;

public interface NetworkCallBack {
	public void networkStarted(); 
	public void networkError();
	public void networkSuccess(int code,String result);
	

}
