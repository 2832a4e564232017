/*
 * Plays one audio stream through ExoPlayer, optionally merged with a sideloaded SubRip subtitle,
 * and keeps a foreground notification with play/pause and close buttons. Clients bind to get the
 * PlaybackBinder, set the context reference, media URI, subtitle URL, player and subtitle
 * listeners and stop callback, then call play(), which builds and prepares the player on its first
 * call. The player, its media source and the listeners live in the binder, while the notification
 * controller is a service field shared by the binder and handleIntent. Button taps on the
 * notification come back as start intents that onStartCommand routes to the same binder.
 */
package bot.touchkin.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import bot.touchkin.ui.media.ActivityTabMedia;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.player.TrackSelectorFactory;
import bot.wysa.ascension.R;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExoAudioService extends MediaBrowserServiceCompat {
    PlaybackBinder binder = new PlaybackBinder();
    private NotificationController notificationController;

    /**
     * Action names are compared case-insensitively; a null intent, a missing action or an unknown
     * action does nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("action_play")) {
                binder.play();
            } else if (action.equalsIgnoreCase("action_pause")) {
                binder.pause();
            } else if (action.equalsIgnoreCase("action_stop")) {
                // Stop goes through the client's stop callback and does nothing when no callback
                // has been set.
                binder.runStopCallback();
            } else if (action.equalsIgnoreCase("action_toggle")) {
                // Pauses only when a player exists and wants to play; otherwise play() runs, which
                // also rebuilds the player if it was released.
                if (binder.player != null && binder.player.getPlayWhenReady()) {
                    binder.pause();
                } else {
                    binder.play();
                }
                // Keep the notification button in step with the new player state
                if (notificationController != null) {
                    // showPlay follows the play-when-ready flag the toggle just set, so the button
                    // matches what the next tap does, also while buffering.
                    notificationController.updatePlayPause(!(binder.player != null && binder.player.getPlayWhenReady()));
                }
            }
        }
    }

    /**
     * onBind below returns the playback binder for every intent, so clients reach playback through
     * that binder rather than through a browser root.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The system will not recreate the service after killing it, because there is no command
        // to redeliver.
        return START_NOT_STICKY;
    }

    /**
     * Constructing one posts the custom notification and moves the service into the foreground;
     * the other methods update or remove that same notification.
     */
    public class NotificationController {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        private Notification notification;
        private final RemoteViews remoteViews;

        /**
         * The title is shown as given; the play/pause button stays hidden until the first
         * updatePlayPause call.
         */
        NotificationController(Context context, String title) {

            // The same string is used as the builder's channel id and the created channel's id, so
            // the two must match.
            final String notificationId = "Acme playing";


            final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationId);
            builder.setSmallIcon(R.drawable.wysa_text_logo)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setPriority(2)
                    .setOngoing(true)
                    .setVisibility(1)
                    .setAutoCancel(true);


            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.media_notification);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setViewVisibility(R.id.play_pause, View.INVISIBLE);
            remoteViews.setImageViewResource(R.id.stop, R.drawable.ic_close_black_24dp);
            attachActions(remoteViews);
            builder.setCustomContentView(remoteViews);
            notification = builder.build();
            // On Android O and later the channel is created at minimum importance with sound,
            // lights and vibration off; re-creating an existing channel id does not reset these
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel notificationChannel = new NotificationChannel(notificationId,
                        getString(R.string.app_name), importance);
                notificationChannel.setDescription("no sound");
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id ties this call to the later startForeground and cancel calls, so all of
            // them act on one notification.
            startForeground(124, notification);
        }

        /**
         * showPlay true shows the play icon, false the pause icon; the views are changed in place
         * and only appear once the notification is posted again.
         */
        private void updatePlayPause(boolean showPlay) {
            // After cancelNotification the notification is null, so late updates cannot bring the
            // notification back.
            if (notification == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.play_pause, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.play_pause, showPlay ?
                    R.drawable.ic_baseline_play_arrow : R.drawable.ic_baseline_pause);
            startForeground(124, notification);
        }

        /**
         * Cancels by id, then leaves the foreground and removes the notification; clearing both
         * fields makes later updates no-ops and a second call skip the cancel.
         */
        void cancelNotification() {
            if (notificationManager != null) {
                notificationManager.cancel(124);
            }
            stopForeground(true);
            notificationManager = null;
            notification = null;
        }

        /**
         * Wires the notification's play/pause and stop buttons and its text area to their intents.
         */
        void attachActions(RemoteViews remoteViews) {
            Intent toggle = new Intent(getApplicationContext(), ExoAudioService.class);
            toggle.setAction("action_toggle");
            // Toggle and stop share request code 0 but have different actions, so the system keeps
            // them as separate pending intents.
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                    0, toggle, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play_pause, pendingIntent);

            Intent stopIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            stopIntent.setAction("action_stop");
            // FLAG_CANCEL_CURRENT replaces any earlier stop pending intent instead of updating it.
            PendingIntent stopPendingIntent = PendingIntent.getService(ExoAudioService.this,
                    0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.stop, stopPendingIntent);

            Intent contentIntent = new Intent(getApplicationContext(), ActivityTabMedia.class);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, contentIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.text_container, contentPendingIntent);
        }
    }

    public class PlaybackBinder extends Binder {
        private Player.EventListener playerListener;
        private String subtitleUrl;
        private ProgressiveMediaSource mediaSource;
        private Uri mediaUri = null;
        private SimpleExoPlayer player = null;
        private WeakReference<Context> contextRef = null;
        ResultCallback2<List<Cue>> subtitleListener;
        private Runnable stopCallback;

        /**
         * Stops and releases the player and removes the notification; if any step throws, the
         * exception is logged and the player reference is kept.
         */
        private void releasePlayer() {
            if (player != null) {
                try {
                    player.stop();
                    player.release();
                    if (notificationController != null) {
                        notificationController.cancelNotification();
                    }
                    player = null;
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
            }
        }


        /**
         * Runs only while no player exists, so repeated play() calls reuse the prepared player.
         */
        private void initPlayer() {
            if (player == null) {
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(ExoAudioService.this);
                TrackSelectorFactory selectorFactory = new TrackSelectorFactory();
                DefaultRenderersFactory renderersFactory =
                        new DefaultRenderersFactory(ExoAudioService.this);

                // Lazy preparation defers loading work until the player needs it; looper is the
                // calling thread's or the main one.
                player = new SimpleExoPlayer.Builder(ExoAudioService.this, renderersFactory, trackSelector, new DefaultMediaSourceFactory(ExoAudioService.this), selectorFactory.create(),
                        DefaultBandwidthMeter.getSingletonInstance(ExoAudioService.this), new AnalyticsCollector(Clock.DEFAULT))
                        .setLooper(Util.getCurrentOrMainLooper()).setUseLazyPreparation(true).setClock(Clock.DEFAULT).build();
                // Any exception from here is logged and swallowed; since the player is already
                // assigned, later play() calls skip this setup and the player stays unprepared.
                try {
                    // Needs the context set through setContextRef, and the media URI set through
                    // setMediaUri, before the first play().
                    DefaultDataSourceFactory dataSourceFactory =
                            new DefaultDataSourceFactory(getContext(),
                                    Util.getUserAgent(getContext(), "exoplayer2example"), null);

                    mediaSource =
                            new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri);
                    SingleSampleMediaSource subtitleSource = null;
                    // A subtitle track is added only for a non-empty URL and is declared as
                    // English SubRip text.
                    if (!TextUtils.isEmpty(subtitleUrl)) {
                        final Uri subtitleUri = Uri.parse(subtitleUrl);
                        final Format subtitleFormat =
                                Format.createTextSampleFormat(
                                        null,
                                        "application/x-subrip", // mimeType
                                        -1,
                                        "en"); // language
// Create a MediaSource pointing to the subtitle file.
                        subtitleSource =
                                new SingleSampleMediaSource.Factory(dataSourceFactory)
                                        .createMediaSource(
                                                subtitleUri, subtitleFormat, -9223372036854775807L);
                    }
// Plays the audio together with the sideloaded subtitle, if any.
                    final MergingMediaSource mediaSourceWithSubtitle =
                            (subtitleSource == null) ?
                                    new MergingMediaSource(mediaSource) :
                                    new MergingMediaSource(mediaSource, subtitleSource);
                    // The listener is attached before prepare so it receives the first state
                    // changes.
                    player.addListener(playerListener);
                    player.prepare(mediaSourceWithSubtitle);
                    // Cues go straight to the subtitle listener, so it must be set before
                    // subtitles start arriving.
                    player.addTextOutput(cues -> subtitleListener.onResult(cues));

                    // Re-enters play(); the player is now non-null, so this only sets
                    // play-when-ready.
                    play();
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());

                }
            }
        }

        public void setStopCallback(Runnable callback) {
            this.stopCallback = callback;
        }

        public void onLoading(boolean isLoading) {

        }

        public void seekTo(int position) {
            if (player != null) {
                player.seekTo(position);
            }
        }

        /**
         * Returns false and leaves the notification alone when no callback is set; otherwise it
         * needs showNotification to have run, because the controller is used without a null check.
         */
        public boolean runStopCallback() {
            if (stopCallback == null) {
                return false;
            }
            notificationController.cancelNotification();
            stopCallback.run();
            return true;
        }

        /**
         * For example, 30000 ms played of 120000 ms gives 30000 * 100 / 120000 = 25; a zero,
         * negative or unknown duration gives 0.
         */
        public long getProgressPercent() {
            long progress = getPosition();
            long duration = getDuration();
            return duration > 0 ? progress * 100 / duration : 0;
        }

        /**
         * Returns null once the referent has been collected; calling it before setContextRef
         * throws.
         */
        public Context getContext() {
            return contextRef.get();
        }

        public long getPosition() {
            return player != null ? player.getCurrentPosition() : 0L;
        }

        public long getDuration() {
            return player != null ? player.getDuration() : 0L;
        }

        /**
         * Each call builds a new controller and replaces the previous one, reposting the
         * notification with the new title.
         */
        public void showNotification(String title) {
            notificationController = new NotificationController(getApplication(), title);

        }

        public boolean isPlaying() {
            // Buffering or ended states count as not playing even when play-when-ready is set.
            return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
        }

        public void pause() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        public void prepare() {
            // Re-prepares with the plain audio source, without the subtitle merge, keeping
            // position and state; requires play() to have built the player.
            player.prepare(mediaSource, false, false);
        }

        public void setMediaUri(Uri url) {
            mediaUri = url;
        }

        public void setContextRef(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        public void setPlayerListener(Player.EventListener listener) {
            this.playerListener = listener;
        }

        public void setSubtitleUrl(String subtitleUrl) {
            this.subtitleUrl = subtitleUrl;
        }

        /**
         * Builds the player on first use, then sets play-when-ready; if setup failed, the player
         * may exist but not play.
         */
        public void play() {
            initPlayer();

            if (player != null) {
                player.setPlayWhenReady(true);

            }
        }

        public void release() {
            if (player != null) {
                releasePlayer();

            }
        }

        public void setSubtitleListener(ResultCallback2<List<Cue>> listener) {
            this.subtitleListener = listener;
        }

        public void updateNotification(boolean isPlaying) {
            // The button shows the action the next tap performs, so a playing player gets the
            // pause icon.
            if (notificationController != null) {
                notificationController.updatePlayPause(!isPlaying);
            }
        }
    }
}
