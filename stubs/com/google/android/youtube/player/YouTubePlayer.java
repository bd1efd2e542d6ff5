// Stand-in for the YouTube player API's player: keeps what it is told, plays nothing.
package com.google.android.youtube.player;

public class YouTubePlayer {

	public interface Provider {
	}

	public interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	public interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	private boolean fullscreen;
	private String videoId;
	private int fullscreenControlFlags;
	private OnFullscreenListener onFullscreenListener;

	YouTubePlayer() {
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		if (onFullscreenListener != null)
			onFullscreenListener.onFullscreen(fullscreen);
	}

	/**
	 * Only keeps the id; the YouTube player's loadVideo loads this video and starts playing it.
	 */
	public void loadVideo(String videoId) {
		this.videoId = videoId;
	}

	public void setFullscreenControlFlags(int flags) {
		fullscreenControlFlags = flags;
	}

	public void setOnFullscreenListener(OnFullscreenListener listener) {
		onFullscreenListener = listener;
	}
}
