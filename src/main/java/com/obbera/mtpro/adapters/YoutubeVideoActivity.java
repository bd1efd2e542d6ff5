/*
 * Plays one YouTube video in full screen. onCreate starts player initialization with the key and
 * then reads the video id from the "youtubeId" extra. On success the player is stored, switched to
 * full screen and loads that id; on failure a long toast is shown. Because the id is read after
 * initialize is called, loadVideo only sees it when the success callback arrives after onCreate
 * has finished.
 */
package com.obbera.mtpro.adapters;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obbera.mtpro.R;

public class YoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, TextView.OnEditorActionListener {

    private YouTubePlayerView ytpv;
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private String idVideo;
    private YouTubePlayer ytp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
        ytpv.initialize(DEVELOPER_KEY, this);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and the getString call would
        // then throw, so the starting intent must supply "youtubeId".
        idVideo = extras.getString("youtubeId");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        Toast.makeText(this, "Initialization Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer ytp,
                                        boolean wasRestored) {

        // The player is kept in a field so it stays reachable after this callback returns.
        this.ytp = ytp;

        this.ytp.setFullscreen(true);

        this.ytp.loadVideo(idVideo);

        this.ytp.setFullscreenControlFlags(8);

        this.ytp.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

            @Override
            public void onFullscreen(boolean isFullscreen) {

            }
        });
    }

    /**
     * Returning false leaves the editor action unconsumed, so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
