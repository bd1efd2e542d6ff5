/*
 * Callback contract for a network job: start, finished response text, failure, and back-press
 * handling.
 */
package com.zenlenor.library.callbacks;

public interface NetworkJobCallBack {
    public void networkCallStarted();

    public void networkCallFinished(String s);

    public void networkCallFailed();

    public void onBackPressed();
}
