// Stand-in for the YouTube player API's failure reason: the stand-in player never fails.
package com.google.android.youtube.player;

public class YouTubeInitializationResult {
}
