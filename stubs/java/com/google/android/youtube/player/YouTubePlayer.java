// Stand-in for the YouTube Android Player API's YouTubePlayer and its listeners.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void release();

    void cueVideo(String videoId);

    void pause();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
