/*
 * Plays one YouTube video in a player view and lets the user toggle fullscreen, change the
 * orientation request and close the screen. onCreate picks the video id from the VIDEO_ID extra
 * before starting the asynchronous player initialisation. The player arrives later in
 * onInitializationSuccess, which registers this activity for fullscreen changes and cues the
 * video. Fullscreen and configuration changes both go through updateLayoutForOrientation. The
 * player field is null until initialisation succeeds and again after the cancel view releases it,
 * so every use checks it first.
 */
package bot.touchkin.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import bot.wysa.ascension.R;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeFullscreen extends BaseYoutubeActivity implements YouTubePlayer.OnFullscreenListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Null before initialisation succeeds and after the cancel click releases it.
     */
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    /**
     * Last state reported by onFullscreen, which onClick inverts to toggle.
     */
    private boolean isFullscreen;
    View cancelView;
    /**
     * Default id; onCreate replaces it from the intent before initialize, and
     * onInitializationSuccess reads it when cueing.
     */
    private String videoId = "7gawJlzV99s";

    /**
     * When the configuration orientation equals 2, hides the cancel view and sets both layout
     * dimensions to MATCH_PARENT. Otherwise it only shows the cancel view again and leaves width
     * and height unchanged.
     */
    private void updateLayoutForOrientation() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.playerView.getLayoutParams();
        if (getResources().getConfiguration().orientation == 2) {
            this.cancelView.setVisibility(View.GONE);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            return;
        }
        this.cancelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        this.player = player;
        // ORs bit value 8 into the existing flags rather than replacing them.
        player.addFullscreenControlFlag(8);
        player.setOnFullscreenListener(this);
        // A restored player keeps its earlier video, so cueVideo is called only on a fresh
        // initialisation.
        if (!restored) {
            player.cueVideo(this.videoId);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        updateLayoutForOrientation();
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        // The base class uses this view to retry initialisation after a recoverable-error dialog.
        return this.playerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Example: with flags 8, checking gives 8 | 4 = 12 and requests orientation 7. Unchecking
        // gives 12 & -5 = 8 and requests orientation 4, because -5 is every bit except 4.
        if (this.player != null) {
            int flags = this.player.getFullscreenControlFlags();
            if (isChecked) {
                setRequestedOrientation(7);
                flags |= 4;
            } else {
                setRequestedOrientation(4);
                flags &= -5;
            }
            this.player.setFullscreenControlFlags(flags);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.player != null) {
            // Toggles using the cached state from onFullscreen rather than querying the player.
            this.player.setFullscreen(!this.isFullscreen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent.hasExtra("VIDEO_ID")) {
            this.videoId = intent.getStringExtra("VIDEO_ID");
        }
        setContentView(R.layout.fullscreen_youtube);
        this.playerView = (YouTubePlayerView) findViewById(R.id.player);
        // Returns before the player exists; the result comes back through onInitializationSuccess
        // or the base class's failure handler.
        this.playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        this.cancelView = findViewById(R.id.cancel_youtube_view);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing and releasing before nulling the field keeps onDestroy from releasing
                // twice; any exception still closes the screen.
                try {
                    if (YoutubeFullscreen.this.player != null) {
                        YoutubeFullscreen.this.player.pause();
                        YoutubeFullscreen.this.player.release();
                        YoutubeFullscreen.this.player = null;
                    }
                    YoutubeFullscreen.this.finish();
                } catch (Exception e) {
                    YoutubeFullscreen.this.finish();
                }
            }
        });
        updateLayoutForOrientation();
    }

    @Override
    protected void onDestroy() {
        // Skipped when the cancel click has already released and cleared the player.
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }
}
