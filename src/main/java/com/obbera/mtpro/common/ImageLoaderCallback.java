package com.obbera.mtpro.common;

/**
 * Interface to listen to Android Image Loader finished Event
 *
 */
public interface ImageLoaderCallback {
	
	/**
	 * This method will get called whenever image loading is done for the particular Image View
	 */
    void finishedLoading();

}
