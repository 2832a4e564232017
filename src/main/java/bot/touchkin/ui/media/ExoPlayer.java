/*
 * Binds to the audio service, hands it the content's URI and listeners once connected, then runs a
 * one-second UI refresh loop from the binder's position and duration. The play button and seek bar
 * act only once the binder is set, and the player listener and stop callback close the screen. On
 * destroy the refresh loop is cancelled; if a connection was made, the listened percentage is
 * posted, the player released, and the service unbound and stopped.
 */
package bot.touchkin.ui.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.Content;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.ui.BaseBillingActivity;
import bot.wysa.ascension.R;

import com.google.android.exoplayer2.Player;

import app.databinding2.AudioPlayerBindingBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the audio Content passed as "CONTENT" through the bound ExoAudioService, and reports how
 * much of it was heard when the screen closes.
 */
public class ExoPlayer extends BaseBillingActivity {
    private AudioPlayerBindingBase binding;
    private Content content;
    private ExoAudioService.PlaybackBinder playbackBinder;
    /**
     * Main-thread handler that owns the refresh loop; onDestroy clears all its callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Runs every second. Position and duration arrive in milliseconds and are shown in whole
     * seconds, so a position of 65000 ms sets progress 65 and displays 01:05. It is only posted
     * after the binder is connected, so playbackBinder is set when it runs.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            binding.seekBar.setMax((int) playbackBinder.getDuration() / 1000);
            binding.seekBar.setProgress((int) playbackBinder.getPosition() / 1000);
            binding.currentTime.setText(DateUtils.formatElapsedTime(playbackBinder.getPosition() / 1000));
            binding.totalTime.setText(DateUtils.formatElapsedTime(playbackBinder.getDuration() / 1000));
            handler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playbackBinder = (ExoAudioService.PlaybackBinder) service;
            // The content's value is used as the media URI, and the same string is sent back as
            // "url" in onDestroy.
            playbackBinder.setMediaUri(Uri.parse(content.getValue()));
            // Passes the application context, which outlives this screen, behind a weak reference.
            playbackBinder.setContextRef(new WeakReference<>(getApplicationContext()));
            playbackBinder.setPlayerListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // playWhenReady, not the buffering state, picks the icon, so the icon shows
                    // pause while a track that is meant to play is still buffering.
                    binding.playButton.setImageResource(playWhenReady ? R.drawable.material_pause : R.drawable.material_play);
                    if (playbackState == Player.STATE_ENDED) {
                        finish();
                    }
                }
            });
            // Whenever the binder invokes this callback, the screen finishes.
            playbackBinder.setStopCallback(ExoPlayer.this::finish);
            playbackBinder.play();
            // The refresh loop starts only now, after the binder exists.
            handler.post(progressUpdater);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tab_media);
        content = (Content) getIntent().getSerializableExtra("CONTENT");
        binding.titleText.setText(content.getTitle());
        binding.descriptionText.setText(content.getSubTitle());
        binding.closeButton.setOnClickListener(v -> finish());
        binding.playButton.setOnClickListener(v -> {
            // Taps before the service connects are ignored.
            if (playbackBinder == null) return;
            if (playbackBinder.isPlaying()) playbackBinder.pause();
            else playbackBinder.play();
        });
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress is in seconds, so dragging to 30 seeks to 30000
                // ms; updates from the refresh loop have fromUser false and do not turn into
                // seeks.
                if (fromUser && playbackBinder != null) playbackBinder.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // BIND_AUTO_CREATE creates the service if needed; everything else waits for
        // onServiceConnected.
        bindService(new Intent(this, ExoAudioService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks first stops the refresh loop from reading the binder after it is
        // released.
        handler.removeCallbacksAndMessages(null);
        // Without a connection there is nothing to report or release.
        if (playbackBinder != null) {
            Map<String, String> body = new HashMap<>();
            body.put("url", content.getValue());
            body.put("percentage", String.valueOf(playbackBinder.getProgressPercent()));
            // Both outcomes of the report are ignored; the screen closes either way.
            BotApiClient.getInstance().getBotApiService().postAudioPercentage(body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
            // The percentage was read above, before this release.
            playbackBinder.release();
            unbindService(serviceConnection);
            stopService(new Intent(this, ExoAudioService.class));
        }
        super.onDestroy();
    }
}
