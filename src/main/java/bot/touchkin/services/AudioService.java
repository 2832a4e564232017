/*
 * A bound and started service that plays one audio url through a single ExoPlayer at a time and
 * reports progress to one PlaybackListener. The player, url and position form the current item,
 * and position is -1 with no player when nothing is loaded. play either toggles that item or stops
 * it and builds a new player. A main-thread progress loop reports state while playback should run.
 * stop, end of playback and onDestroy all go through release, which drops the player and resets
 * the current item.
 */
package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import bot.wysa.ascension.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays the audio of one chat item at a time. The chat binds to it for progress and starts it with
 * the "Play" action for the first item; a second play of the same item pauses or resumes it.
 */
public class AudioService extends Service implements Player.Listener {
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private PlaybackListener playbackListener;
    private String url;
    /**
     * -1 means no item; it never equals a real list position, so play always builds a player after
     * a release.
     */
    private int position = -1;

    /**
     * Reports progress, then posts itself again after 500 ms only while the player should play, so
     * a pause ends the loop after one last report.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (player != null && player.getPlayWhenReady()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    public interface PlaybackListener {
        void onProgress(long progress, long duration, String state, String url, int position);

        void onCompleted(int position);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "Play".equals(intent.getAction())) {
            // A missing position extra defaults to 0.
            play(intent.getStringExtra("URL_BUNDLE_KEY"), intent.getIntExtra(getString(R.string.position), 0));
        }
        return START_NOT_STICKY;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void play(String url, int position) {
        // The url must not be null, since equals is called on it. The same url at the same
        // position toggles pause and resume on the existing player instead of reloading it.
        if (player != null && url.equals(this.url) && position == this.position) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else {
            // Ends the previous item first: its listener gets a final "Pause" report with that
            // item's url and position before its player is released. For example, with item 2
            // playing, play(url, 5) reports item 2 as paused, then builds a player for item 5.
            stop(this.position);
            this.url = url;
            this.position = position;
            player = new SimpleExoPlayer.Builder(this).build();
            player.addListener(this);
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
            player.setPlayWhenReady(true);
        }
        // Removes any pending run before posting, so only one progress loop runs even after
        // repeated play calls.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /**
     * Stops the item at this position, if it is the one playing, and shows it as paused.
     */
    public void stop(int position) {
        // A stop for any other position is ignored, so one list row cannot stop another row's
        // audio.
        if (player == null || position != this.position) {
            return;
        }
        if (playbackListener != null) {
            // ExoPlayer reports an unknown duration as a negative constant, so it is clamped to 0
            // before it reaches the listener.
            playbackListener.onProgress(player.getCurrentPosition(), Math.max(0, player.getDuration()), "Pause", url, position);
        }
        release();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            // Saves the position before release resets it to -1, so onCompleted gets the finished
            // item's position.
            int completed = position;
            release();
            if (playbackListener != null) {
                playbackListener.onCompleted(completed);
            }
        } else {
            reportProgress();
        }
    }

    private void reportProgress() {
        if (player == null || playbackListener == null) {
            return;
        }
        // Buffering shows as "PREPARING" even when play is requested; otherwise the
        // play-when-ready flag picks "PLAYING" or "Pause".
        String state = player.getPlaybackState() == Player.STATE_BUFFERING ? "PREPARING"
                : player.getPlayWhenReady() ? "PLAYING" : "Pause";
        playbackListener.onProgress(player.getCurrentPosition(), Math.max(0, player.getDuration()), state, url, position);
    }

    /**
     * Shared cleanup: stops the progress loop, frees the player and resets url and position, so
     * the next play builds a fresh player.
     */
    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        url = null;
        position = -1;
    }

    @Override
    public void onDestroy() {
        // Frees the player so audio stops when the service is destroyed.
        release();
        super.onDestroy();
    }
}
