// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId);
    }
}
