/*
 * Interface that reports whether an image view operation finished successfully.
 */
package com.obbera.mtpro.callbacks;

public interface ImageViewHelperCallback {
	
	public void onFinished(boolean success);

}
