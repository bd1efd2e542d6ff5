package com.obbera.mtpro.callbacks;

public interface NetworkJobCallBack {
	
	public void networkCallStarted();
	public void networkCallFinished(String result);
	public void networkCallFailed();
	public void onBackPressed();
}
