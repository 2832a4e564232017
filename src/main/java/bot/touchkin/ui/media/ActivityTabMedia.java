/*
 * Plays one content item full-screen. An item with an audio URL plays through a bound
 * ExoAudioService. An item with only a subtitle file plays on a local ExoPlayer that shows each
 * cue as text. onCreate reads the item from the intent, styles the window and schedules the Lottie
 * animation load; either outcome of that load calls startPlayback, which picks the path. On the
 * audio path, the service connection hands the binder to prepareMedia and setupAudioControls, and
 * playerListener then drives the loading view, progress, notification and play button. The flags
 * finished, prepared and controlsShown limit teardown to one pass and gate taps and focus changes.
 */
package bot.touchkin.ui.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlansModel;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.databinding2.AudioPlayerBindingBase;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The activity is also the audio focus listener: setupAudioControls registers it with the focus
 * request, and onAudioFocusChange pauses or resumes the service's playback.
 */
public class ActivityTabMedia extends BaseBillingActivity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Assigned only in onCreate by setContentView, so every view access below assumes onCreate has
     * reached that point.
     */
    private AudioPlayerBindingBase binding;
    /**
     * Started in onCreate and stopped once, at the first ready state with playWhenReady;
     * traceStopped also limits showNotification to that same first moment.
     */
    private Trace trace;
    private boolean traceStopped;
    /**
     * Latest getProgressPercent value, refreshed on every seek bar change and reported as
     * AUDIO_PERCENTAGE when the audio closes.
     */
    private int percentage;
    /**
     * Item read from the "ITEM" extra; trackEvent, loadLottieAnimation and onCreate dereference
     * it, so it must be set before they run.
     */
    PlansModel.Detail detail;
    /**
     * Carries the progress loop, the delayed Lottie load and the show/hide/toggle timers;
     * closeAudio clears all of them at once.
     */
    private Handler handler = new Handler();
    private AudioManager audioManager;
    /**
     * Starts as an empty string; a non-empty value selects the service path in startPlayback,
     * finishPlayback and onDestroy.
     */
    private String audioUrl = "";
    private String srtUrl;
    private ImageView playButton;
    private SimpleExoPlayer exoPlayer;
    private boolean controlsShown;
    /**
     * Set on the first STATE_READY and never cleared; it gates tap-to-toggle on the animation and
     * resuming on focus gain.
     */
    private boolean prepared = false;
    /**
     * Null until the service connects; most playback methods dereference it unchecked, so they
     * rely on the connection having completed.
     */
    private ExoAudioService.PlaybackBinder playbackBinder;

    /**
     * Classifies the item for analytics. With no audio URL: TYPE "SRT" with the subtitle URL. With
     * audio and no subtitle: "AUDIO". With both: "MEDIA", with the audio URL.
     */
    private void trackEvent(String event) {
        Bundle logEventBundle = new Bundle();
        logEventBundle.putString("TEXT", detail.getButtonTitle());
        logEventBundle.putString("SOURCE", detail.getTitle());
        if (TextUtils.isEmpty(detail.getAudioUrl())) {
            logEventBundle.putString("TYPE", "SRT");
            logEventBundle.putString("URL",detail.getSrt());
        } else if (!TextUtils.isEmpty(detail.getAudioUrl()) && TextUtils.isEmpty(detail.getSrt())) {
            logEventBundle.putString("URL", detail.getAudioUrl());
            logEventBundle.putString("TYPE", "AUDIO");
        } else {
            logEventBundle.putString("URL",detail.getAudioUrl());
            logEventBundle.putString("TYPE", "MEDIA");
        }
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent(event, logEventBundle),true);
    }

    /**
     * Removing first keeps a single pending hide, so each call restarts the 5000 ms countdown.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5000);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored before prepareMedia and setupAudioControls because both call
            // through it.
            playbackBinder = (ExoAudioService.PlaybackBinder) service;
            // Reached only when the item has an audio URL. When a subtitle file is also present,
            // the service gets the bundled bell resource, and the subtitle URL is passed
            // separately in prepareMedia.
            if (TextUtils.isEmpty(srtUrl)) {
                prepareMedia(Uri.parse(audioUrl));
            } else {
                prepareMedia(RawResourceDataSource.buildRawResourceUri(R.raw.zapsplat_bell));
            }
            setupAudioControls();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Registered with the service in prepareMedia; it runs the UI for the audio path.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // While buffering, the play button is removed and the loading view fades in
                    // over 100 ms.
                    playButton.setVisibility(View.GONE);
                    AppHelper.fadeIn(binding.loadingView, 100);
                    break;
                case Player.STATE_READY:
                    // Marks the audio as playable, which enables taps on the animation and
                    // resuming on focus gain.
                    prepared = true;
                    binding.loadingView.setVisibility(View.GONE);
                    AppHelper.fadeOut(binding.loadingView, 100);
                    startProgressUpdates();
                    // The notification is shown only on the first ready-and-playing callback,
                    // because the block below sets traceStopped in the same pass (startTrace
                    // always sets trace).
                    if (playWhenReady && !traceStopped) {
                        playbackBinder.showNotification(binding.titleText.getText().toString());
                    }
                    if (playWhenReady && !traceStopped && trace != null) {
                        trace.stop();
                        traceStopped = true;
                        // controlsShown is already true from onCreate, so this first toggle hides
                        // the title and controls 500 ms after playback starts.
                        handler.postDelayed(() -> toggleControls(), 500);
                    }
                    // A ready but paused player shows the play icon and releases the wake lock.
                    updatePlayButton(playWhenReady);
                    break;
                case Player.STATE_ENDED:
                    // Completion logs the event, releases the service player, resets position and
                    // icon, then closes the screen through finishPlayback.
                    trackEvent("SS_AUDIO_COMPLETED");
                    playbackBinder.release();
                    setPlaying(false);
                    playbackBinder.seekTo(0);
                    updatePlayButton(false);
                    finishPlayback();
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Playback errors are only logged; the screen stays open.
            Logger.log("ActivityTabMedia", "onPlaybackError: " + error.getMessage());
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    };

    /**
     * Releases the player, stops the service and unbinds. This is skipped if the service never
     * connected. An IllegalArgumentException, as unbindService raises for a connection that is not
     * bound, is logged instead of propagating.
     */
    private void releaseAudioService() {
        try {
            if (playbackBinder != null) {
                playbackBinder.release();
                stopService(new Intent(this, ExoAudioService.class));
                unbindService(serviceConnection);
            }

        } catch (IllegalArgumentException e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    private void bindAudioService() {
        Intent playIntent = new Intent(this, ExoAudioService.class);
        // Binds only while no binder is held; BIND_AUTO_CREATE creates the service if it is not
        // running.
        if (playbackBinder == null) {
            bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Every call logs a play or pause event, including calls from focus changes and completion,
     * not just button taps.
     */
    private void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            trackEvent("SS_AUDIO_PLAY_CLICKED");
            LottieAnimationView animationView = binding.animationView;
            if (animationView != null) {
                animationView.resumeAnimation();
            }
            playbackBinder.play();
        } else {
            trackEvent("SS_AUDIO_PAUSE_CLICKED");
            LottieAnimationView animationView = binding.animationView;
            if (animationView != null) {
                animationView.pauseAnimation();
            }
            playbackBinder.pause();
        }
    }

    private void closeAudio() {
        // Set first so that later finishPlayback and onDestroy calls skip a second close.
        finished = true;
        releaseAudioService();
        Bundle media = new Bundle();
        media.putString("AUDIO_NAME", AppHelper.getFileNameWithoutExtension(audioUrl));
        media.putInt("AUDIO_PERCENTAGE", percentage);
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("AUDIO_CLOSED", media),true);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        // A null token removes every pending callback, which stops the progress loop and the
        // control timers.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Splits milliseconds into h/m/s. For example, 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s
     * and "1:02:05". 65000 ms has no hours and gives "01:05".
     */
    private String formatTime(int timeMs) {
        try {
            StringBuilder formatBuilder = new StringBuilder();
            Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

            int totalSeconds = timeMs / 1000;

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;

            formatBuilder.setLength(0);
            return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                    : formatter.format("%02d:%02d", minutes, seconds).toString();
        } catch (Exception e) {
            // Any formatting failure shows this fixed fallback text.
            return "0:00";
        }
    }

    private void startProgressUpdates() {
        // The seek bar counts whole seconds. The long duration is cast to int milliseconds before
        // dividing, so 185400 ms becomes a max of 185.
        binding.seekBar.setMax((int) playbackBinder.getDuration() / 1000);
        binding.currentTime.setText(formatTime((int) playbackBinder.getPosition()));
        binding.totalTime.setText(formatTime((int) playbackBinder.getDuration()));

        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop reposts itself every second only while playing. Once paused it stops,
                // and the next STATE_READY callback starts it again.
                if (playbackBinder.isPlaying()) {
                    binding.seekBar.setMax((int) (playbackBinder.getDuration()) / 1000);
                    int progressPercent = (int) playbackBinder.getPosition() / 1000;
                    binding.seekBar.setProgress(progressPercent);
                    binding.currentTime.setText(formatTime((int) playbackBinder.getPosition()));
                    binding.totalTime.setText(formatTime((int) playbackBinder.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Configures the service player, then starts it: media URI, subtitle URL, loading state,
     * context, state listener, stop callback and cue listener.
     */
    private void prepareMedia(Uri uri) {
        playbackBinder.setMediaUri(uri);
        playbackBinder.setSubtitleUrl(srtUrl);
        playbackBinder.onLoading(true);
        playbackBinder.setContextRef(new WeakReference<>(getApplicationContext()));
        playbackBinder.setPlayerListener(playerListener);
        playbackBinder.play();
        // Lets the service close this activity through finish().
        playbackBinder.setStopCallback(this::finish);
        playbackBinder.setSubtitleListener(this::onSubtitles);
    }

    private void startTrace() {
        trace = FirebasePerformance.getInstance().newTrace("audio_play_started");
        trace.putAttribute("filename", AppHelper.getFileNameWithoutExtension(audioUrl));
        trace.putAttribute("uri", audioUrl);
        try {
            URL url = new URL(audioUrl);
            String domain = url.getHost();
            trace.putAttribute("domain", domain);
        } catch (MalformedURLException e) {
            Logger.log("Exception", e.getMessage());
        }
        trace.start();
    }

    private void finishPlayback() {
        // The audio is closed only once and only on the audio path; the activity finishes in every
        // case.
        if (!finished && !TextUtils.isEmpty(audioUrl)) {
            closeAudio();
        }
        finish();
    }

    private void setupAudioControls() {
        // Tapping shows the controls and flips play/pause based on the service's current state.
        binding.playButton.setOnClickListener(view -> {
            showControls();
            setPlaying(!playbackBinder.isPlaying());
        });
        setupSeekBar();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // API 26 and later needs an AudioFocusRequest; older versions use the stream-based
            // call. Delayed gain means focus may be granted later through onAudioFocusChange with
            // AUDIOFOCUS_GAIN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest audioFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build())
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(this)
                                .build();
                audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    private void setupSeekBar() {
        binding.seekBar.requestFocus();
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including those from the progress loop, so percentage
                // follows playback about once a second.
                percentage = (int) playbackBinder.getProgressPercent();
                if (!fromUser) {
                    return;
                }
                trackEvent("SS_AUDIO_SEEK_BAR_CLICKED");
                // Progress is in seconds and the service seeks in milliseconds; dragging to 90
                // seeks to 90000.
                playbackBinder.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The max is first reset to 0, then set to the duration in seconds.
        binding.seekBar.setMax(0);
        binding.seekBar.setMax((int) playbackBinder.getDuration() / 1000);
    }

    /**
     * Subtitle-only path: a local ExoPlayer plays just the SubRip file, and its cues appear
     * through onSubtitles.
     */
    void initVideoPlayer() {
        DefaultTrackSelector trackSelector;
        DefaultLoadControl loadControl;
        DefaultRenderersFactory renderersFactory;

        trackSelector = new DefaultTrackSelector(this);
        loadControl = new DefaultLoadControl();
        renderersFactory = new DefaultRenderersFactory(this);

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(this)).setLooper(Util.getCurrentOrMainLooper())
                .setAnalyticsCollector(new AnalyticsCollector(Clock.DEFAULT)).setUseLazyPreparation(true).setClock(Clock.DEFAULT);

        // The builder is created on every call, but the player is built only once.
        if (exoPlayer == null) {
            exoPlayer = builder.build();
        }

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory shp = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), null);

        // This is the MediaSource representing the media to be played.
        Uri uri = Uri.parse(srtUrl);
        // Declares the file as SubRip text in English with no selection flags.
        Format subtitleFormat =
                Format.createTextSampleFormat(
                        /* id= */ null,
                        MimeTypes.APPLICATION_SUBRIP,
                        Format.NO_VALUE,
                        "en");
        // The duration is left unset, so the player takes the timing from the file.
        SingleSampleMediaSource subtitleSource =
                new SingleSampleMediaSource.Factory(shp)
                        .createMediaSource(uri, subtitleFormat, C.TIME_UNSET);

        // The merging source wraps the single subtitle source.
        MergingMediaSource mergedSource = new MergingMediaSource(subtitleSource);

        // Prepare the player with the source.
        exoPlayer.prepare(mergedSource);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The end of the subtitle track closes the screen. finishPlayback skips closeAudio
                // here because audioUrl is empty, so onDestroy releases this player.
                if (playbackState == Player.STATE_ENDED) {
                    finishPlayback();
                }
            }
        });
        // This path has no play/pause, so the button is hidden.
        playButton.setVisibility(View.GONE);
        exoPlayer.addTextOutput(this::onSubtitles);
    }

    /**
     * Shared by both paths: the service forwards cues via setSubtitleListener, and the local
     * player via addTextOutput.
     */
    void onSubtitles(List<Cue> cues) {
        if (cues.size() > 0) {
            // Only the first cue is shown. An empty list means no active cue, and the text fades
            // out over 1000 ms.
            String textCue = cues.get(0).text.toString();
            binding.descriptionText.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.descriptionText, 2000);
            binding.descriptionText.setText(textCue);
        } else {
            AppHelper.fadeOut(binding.descriptionText, 1000);
        }
    }

    void showControls() {
        // The guard makes repeated calls no-ops, so the fades run only on a real change.
        if (controlsShown) {
            return;
        }
        controlsShown = true;
        binding.titleText.setVisibility(View.VISIBLE);
        AppHelper.fadeIn(binding.titleText, 100);
        AppHelper.fadeIn(binding.headerView, 100);
        AppHelper.fadeIn(binding.footerView, 100);
        playButton.setVisibility(View.VISIBLE);
        AppHelper.fadeIn(playButton, 100);
        // When a subtitle file is present, descriptionText carries the cues and the seek controls
        // stay hidden, so both are shown only for audio-only items.
        if (TextUtils.isEmpty(srtUrl)) {
            AppHelper.fadeIn(binding.descriptionText, 100);
        }
        if (TextUtils.isEmpty(srtUrl)) {
            binding.audioControls.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.audioControls, 100);
        }
    }

    void hideControls() {
        // Mirror of showControls, guarded the same way.
        if (!controlsShown) {
            return;
        }
        controlsShown = false;
        binding.titleText.setVisibility(View.GONE);
        AppHelper.fadeOut(binding.titleText, 100);
        AppHelper.fadeOut(binding.headerView, 100);
        AppHelper.fadeOut(binding.footerView, 100);
        playButton.setVisibility(View.GONE);
        AppHelper.fadeOut(playButton, 100);
        // As in showControls, descriptionText and the seek controls are left alone when the item
        // has a subtitle file.
        if (TextUtils.isEmpty(srtUrl)) {
            AppHelper.fadeOut(binding.descriptionText, 100);
        }
        if (TextUtils.isEmpty(srtUrl)) {
            binding.audioControls.setVisibility(View.GONE);
            AppHelper.fadeOut(binding.audioControls, 100);
        }
    }


    /**
     * Set once, by closeAudio or by the subtitle branch of onDestroy; it stops later teardown and
     * any playback start.
     */
    private boolean finished = false;

    PowerManager.WakeLock wakeLock = null;

    /**
     * Each call creates a new lock with a 2 * 60 * 1000 = 120000 ms timeout, after which the
     * system releases it even if updatePlayButton never does.
     */
    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "app:wakelock");
            wakeLock.acquire(2 * 60 * 1000L);
        }
    }

    public void closeActivity(View view) {
        // Routes through onBackPressed so that closing also logs the back event and runs teardown.
        onBackPressed();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only once the player has reached STATE_READY at least once.
                if (prepared) {
                    setPlaying(true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setPlaying(false);
                break;
            // Ducking takes no action; transient loss and other values are not handled by the
            // switch.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The finally block runs the default back handling even if teardown throws
        // IllegalStateException.
        trackEvent("SS_AUDIO_BACK_CLICKED");
        try {
            finishPlayback();
        } catch (IllegalStateException e) {
            Logger.log("Exception", e.getMessage());
            ChatApplication.logException("ActivityTabMedia",e.getMessage(),null);
        } finally {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without an "ITEM" extra the activity closes at once.
        if (bundle != null && bundle.containsKey("ITEM")) {
            detail = (PlansModel.Detail) bundle.getSerializable("ITEM");
            audioUrl = detail.getAudioUrl();
            srtUrl = detail.getSrt();

            // A remote config flag moves the audio to another host and encodes "+" as "%20"; for
            // example "a+b.mp3" becomes "a%20b.mp3".
            if (FirebaseRemoteConfig.getInstance().getBoolean("modify_audio_cdn")) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    audioUrl = audioUrl.replace("media-origin.example", "media-cdn.example")
                            .replace("+", "%20");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // requestFeature must be called before content is set, so it comes before
                // setContentView below.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                try {
                    // Any failure in the gradient data, such as missing colours or an unparsable
                    // colour, is logged and leaves the default background.
                    getWindow().setBackgroundDrawable(BackgroundTintUtils.createGradient(detail.getBackground().getGradient().getColors()));
                    // The status bar takes the first gradient colour.
                    getWindow().setStatusBarColor(Color.parseColor(detail.getBackground().getGradient().getColors().get(0)));
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                ChangeBounds transition = new ChangeBounds();
                transition.setDuration(100);
                getWindow().setSharedElementEnterTransition(transition);
            }
            // Keeps the screen on for as long as this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            binding = DataBindingUtil.setContentView(this, R.layout.activity_tab_media);
            binding.titleText.setText(detail.getButtonTitle());
            if (!TextUtils.isEmpty(detail.getDescription())) {
                binding.descriptionText.setText(Html.fromHtml(detail.getDescription()));
            }
            playButton = binding.playButton;
            String resourceType = detail.getScaleType();
            // Only "centerCrop" and "fitCenter" are recognised; any other value keeps the layout's
            // scale type.
            if (!TextUtils.isEmpty(resourceType)) {
                if (binding.animationView != null) {
                    if (resourceType.equals("centerCrop")) {
                        binding.animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (resourceType.equals("fitCenter")) {
                        binding.animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }
            if (binding.animationView != null) {
                // Playback is set up in the composition's success or failure callback, after a
                // load that starts 200 ms from this point.
                handler.postDelayed(this::loadLottieAnimation, 200);
            }
            // The title starts visible, so controlsShown is set to true at the end to match.
            binding.titleText.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.titleText, 1000);
            // Started here so the trace measures the time until the first ready-and-playing state.
            startTrace();
            // With a subtitle file, descriptionText displays cues, so it gets the shared text
            // style at 18 sp.
            if (!TextUtils.isEmpty(srtUrl)) {
                ViewUtils.applyTextStyle(binding.descriptionText);
                binding.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            controlsShown = true;
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Audio items close through closeAudio. Subtitle-only items stop and release the local
        // player. Either way, finished prevents a second teardown.
        if (!finished && !TextUtils.isEmpty(audioUrl)) {
            closeAudio();
        } else if (!finished && !TextUtils.isEmpty(srtUrl)) {
            finished = true;
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    void loadLottieAnimation() {
        // The large variant of the animation is requested. For example, "calm_small.json" becomes
        // "calm_large.json".
        LottieTask result = LottieCompositionFactory.fromUrl(this, detail.getLottieUrl().replace("_small", "_large"));
        result.addListener((LottieListener<LottieComposition>) composition -> {
            binding.animationView.setComposition(composition);
            binding.animationView.setRepeatCount(LottieDrawable.INFINITE);
            binding.animationView.playAnimation();
            // Playback begins only after the composition is applied, so the animation and audio
            // start together.
            startPlayback();
        });

        result.addFailureListener((LottieListener<Throwable>) throwable -> {
            Logger.log("Exception", throwable.getMessage());
            // A failed animation load still starts playback.
            startPlayback();
        });
    }

    private void startPlayback() {
        // Nothing starts once the activity has been closed.
        if (finished) {
            return;
        }
        // Audio wins when both URLs are set; the subtitle-only player is used only when there is
        // no audio URL.
        if (!TextUtils.isEmpty(audioUrl)) {
            bindAudioService();
            binding.animationView.setOnClickListener(v -> {
                // Taps are ignored until the player first reaches STATE_READY.
                if (prepared) {
                    toggleControls();
                }
            });
        } else if (!TextUtils.isEmpty(srtUrl)) {
            initVideoPlayer();
            // In subtitle-only mode, tapping the animation ends the session.
            binding.animationView.setOnClickListener(v -> finishPlayback());
        }
    }

    void updatePlayButton(boolean isPlaying) {
        // Playing holds a dim-screen wake lock; pausing releases it if it is still held.
        if (isPlaying) {
            acquireWakeLock();
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        playButton.setImageResource(isPlaying ? R.drawable.material_pause : R.drawable.material_play);
        playButton.setContentDescription(getResources().getString(isPlaying ? R.string.pause : R.string.play));
        // The notification gets the paused state, the inverse of isPlaying.
        playbackBinder.updateNotification(!isPlaying);
    }

    /**
     * A timer restoring toggleAllowed after some time
     */
    Runnable allowToggleRunnable = () -> toggleAllowed = true;

    /**
     * A timer hiding the controls UI after some time
     */
    Runnable hideControlsRunnable = this::hideControls;

    /**
     * A boolean telling the toggleControls()
     * function whether or not it needs to handle this
     * toggle or not in order to avoid too fast successive toggles
     */
    boolean toggleAllowed = true;

    /**
     * Debounces taps: each call pushes the re-enable 300 ms further out. A tap at 0 ms is handled.
     * A tap at 100 ms is ignored, cancels any pending auto-hide, and moves the re-enable to 400
     * ms.
     */
    void toggleControls() {
        // restart the timer that allows toggling again
        handler.removeCallbacks(allowToggleRunnable);
        handler.postDelayed(allowToggleRunnable, 300);
        if (!toggleAllowed) {
            // toggled too quickly: cancel the pending auto-hide
            // and ignore this toggle
            handler.removeCallbacks(hideControlsRunnable);
            return;
        } else {
            // otherwise say we can't toggle now
            // and process the code below
            toggleAllowed = false;
        }
        // Showing also schedules an auto-hide after 5000 ms; hiding schedules nothing.
        if (controlsShown) {
            hideControls();
        } else {
            // controls are currently hidden so show them
            showControls();
            // and hide them again after a delay
            scheduleHideControls();
        }
    }
}
