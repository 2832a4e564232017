/*
 * Plays one video, with optional English subtitles, taken either from URLs in the intent or from a
 * model fetched by type. Without a type, playback starts at once. With a type, the fetched model
 * replaces the intent's model, and a failed or non-200 reply closes the screen. When playback
 * ends, the screen routes to the model's next screen if it names one, and finishes otherwise. The
 * player exists only after play runs. It is paused and resumed with the activity and released in
 * onDestroy.
 */
package bot.touchkin.ui.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.VideoDataModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.wysa.ascension.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import app.databinding2.VideoActivitiyBinding;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays "video_url" with the SRT subtitles of "subtitle_url". With a "type" extra the video comes
 * from the interactive video endpoint instead. At the end, the next onboarding screen of the
 * VideoDataModel ("model") opens, if it names one.
 */
public class VideoActivity extends BaseOnboardingActivity {
    private VideoActivitiyBinding binding;
    private SimpleExoPlayer player;
    private VideoDataModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.video_activitiy);
        // May be null. Unless the network reply replaces it, it is read only when the video ends.
        model = (VideoDataModel) getIntent().getSerializableExtra("model");
        String type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            play(getIntent().getStringExtra("video_url"), getIntent().getStringExtra("subtitle_url"));
            return;
        }
        BotApiClient.getInstance().getBotApiService().getVideoData(type).enqueue(new Callback<VideoDataModel>() {
            @Override
            public void onResponse(Call<VideoDataModel> call, Response<VideoDataModel> response) {
                // The reply can arrive after the activity is destroyed. Returning here keeps a
                // player from being built for a dead screen.
                if (isDestroyed())
                    return;
                // Only a 200 with a body plays; any other status, or an empty body, closes the
                // screen.
                if (response.code() == 200 && response.body() != null) {
                    model = response.body();
                    play(model.getVideoUrl(), model.getSubTitleUrl());
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<VideoDataModel> call, Throwable t) {
                finish();
            }
        });
    }

    private void play(String videoUrl, String subtitleUrl) {
        MediaItem.Builder item = new MediaItem.Builder().setUri(videoUrl);
        if (!TextUtils.isEmpty(subtitleUrl)) {
            // The subtitle track is marked English and default-selected, so it shows without user
            // action.
            item.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(Uri.parse(subtitleUrl), MimeTypes.APPLICATION_SUBRIP, "en", C.SELECTION_FLAG_DEFAULT)));
        }
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(binding.videoView);
        // Only the first cue's text is shown; an empty cue list clears the label.
        player.addTextOutput(cues -> binding.subtitleText.setText(cues.isEmpty() ? "" : cues.get(0).text));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The spinner is visible only while buffering and hidden in every other state,
                // including ended.
                binding.progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                if (state == Player.STATE_ENDED) {
                    onVideoEnded();
                }
            }
        });
        player.setMediaItem(item.build());
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void onVideoEnded() {
        if (model != null && !TextUtils.isEmpty(model.getNextScreen())) {
            routeOnboardingScreen(userModel, model.getNextScreen(), null);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // player is still null if the network reply has not arrived yet, so each lifecycle hook
        // checks it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Released before super.onDestroy, while the surface view still exists.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onRetry() {
    }
}
