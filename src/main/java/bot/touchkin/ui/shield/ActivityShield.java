/*
 * Shows one plan item, passed in the ITEM extra, as a horizontal strip with one tab per detail. A
 * tab tap stores its index in selectedIndex, which then picks the window gradient, status bar
 * colour, description and looping Lottie animation. The play button reads the same index to log an
 * event and open ActivityTabMedia with that detail, using a shared-element transition on the
 * irregular shape. When that screen returns, the faded views are restored. onDestroy drops any
 * delayed launch still pending.
 */
package bot.touchkin.ui.shield;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.media.ActivityTabMedia;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.tablayout.HorizontalPageStrip;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

import app.databinding2.ActivityShieldBinding;

import java.util.ArrayList;
import java.util.List;

public class ActivityShield extends BaseBillingActivity {

    /**
     * Elapsed-realtime time of the last accepted play tap, used to drop repeat taps within one
     * second. It starts at zero, so any tap made more than a second after boot passes.
     */
    private long lastClickTime;
    private ActivityShieldBinding binding;
    /**
     * Index into details for the current tab. The strip listener sets it, and the play handler,
     * Lottie callbacks and analytics bundles read it. It starts at 0 to match the first detail
     * loaded in onCreate.
     */
    private int selectedIndex = 0;
    /**
     * The ITEM extra's detail list, set in onCreate before any listener can fire.
     */
    private List<PlansModel.Detail> details;
    /**
     * Created on the main looper in onCreate. It carries the delayed launch from onPlayClicked and
     * is emptied in onDestroy, so that launch cannot run after the activity is destroyed.
     */
    private Handler handler;
    private HorizontalPageStrip pageStrip;

    /**
     * Logs a tab tap with the tab index, the tapped detail's button title and the item title. TYPE
     * comes from the detail's media fields: no audio URL gives SRT, an audio URL with an empty srt
     * gives AUDIO, and both present gives MEDIA. For example, a detail with an audio URL and no
     * srt logs AUDIO. INDEX is read from selectedIndex, so the listener sets that field before
     * calling here.
     */
    private void sendItemClickedEvent(PlansModel.Item item, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", this.selectedIndex);
        bundle.putString("TEXT", item.getDetails().get(position).getButtonTitle());
        bundle.putString("SOURCE", item.getTitle());
        if (TextUtils.isEmpty(item.getDetails().get(position).getAudioUrl())) {
            bundle.putString("TYPE", "SRT");
        } else if (!TextUtils.isEmpty(item.getDetails().get(position).getAudioUrl()) && TextUtils.isEmpty(item.getDetails().get(position).getSrt())) {
            bundle.putString("TYPE", "AUDIO");
        } else {
            bundle.putString("TYPE", "MEDIA");
        }
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("SS_ITEM_CLICKED", bundle), true);
    }

    /**
     * Fades the title, description and content out over 500 ms and logs the play event. After the
     * same 500 ms it launches ActivityTabMedia with request code 4231, so the launch follows the
     * end of the fade.
     */
    private void onPlayClicked() {
        // Ignore taps that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The time is stamped before the fade starts, so a second tap during the 500 ms wait also
        // falls inside the one-second window and is rejected.
        lastClickTime = SystemClock.elapsedRealtime();
        AppHelper.fadeOut(binding.contentLayout, 500);
        AppHelper.fadeOut(binding.titleText, 500);
        AppHelper.fadeOut(binding.descriptionText, 500);
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", selectedIndex);
        PlansModel.Detail selectedItem = details.get(selectedIndex);
        bundle.putString("TEXT", selectedItem.getButtonTitle());
        // SOURCE here is the detail's own title, whereas the tab-tap event sends the item title.
        bundle.putString("SOURCE", selectedItem.getTitle());
        // Same TYPE rule as sendItemClickedEvent.
        if (TextUtils.isEmpty(selectedItem.getAudioUrl())) {
            bundle.putString("TYPE", "SRT");
        } else if (!TextUtils.isEmpty(selectedItem.getAudioUrl()) && TextUtils.isEmpty(selectedItem.getSrt())) {
            bundle.putString("TYPE", "AUDIO");
        } else {
            bundle.putString("TYPE", "MEDIA");
        }
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("SS_AUDIO_PLAY_CLICKED", bundle), true);
        handler.postDelayed(() -> {
            // These views are made invisible just before the launch, so they stay hidden until
            // onActivityResult shows them again.
            binding.titleText.setVisibility(View.INVISIBLE);
            binding.contentLayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(ActivityShield.this, ActivityTabMedia.class);
            Bundle ib = new Bundle();
            // The detail is taken from selectedIndex when this block runs, 500 ms after the tap.
            ib.putSerializable("ITEM", details.get(selectedIndex));
            intent.putExtras(ib);
            // The irregular shape is the shared element. Its transition name must match the one
            // used on the media screen for the scene transition to move it.
            final Pair[] pairs = new Pair[] {new Pair<>(binding.irregularShape, "irregularShape")};
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityShield.this, pairs);
            startActivityForResult(intent, 4231, activityOptions.toBundle());
            // Passing 0, 0 turns off the default window animation, so only the shared-element
            // transition is seen.
            this.overridePendingTransition(0, 0);
        }, 500);
    }


    /**
     * Has the View-parameter signature that android:onClick handlers need, and closes this screen.
     */
    public void finishActivity(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the media screen restores the views. The two views that
        // onPlayClicked made invisible get their visibility back before the fades; descriptionText
        // was only faded, so it just fades in.
        if (requestCode == 4231) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.contentLayout, 500);
            AppHelper.fadeIn(binding.descriptionText, 500);
            AppHelper.fadeIn(binding.titleText, 500);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handler = new Handler(Looper.myLooper());

        Bundle extras = getIntent().getExtras();
        // Without an ITEM extra there is nothing to show, so the activity closes before any view
        // is set.
        if (extras == null || !extras.containsKey("ITEM")) {
            finish();
            return;
        }
        PlansModel.Item i =
                (PlansModel.Item) extras.getSerializable("ITEM");
        // The first detail's gradient colours the window. A missing background, gradient or colour
        // list, or an empty details list, only logs the exception and keeps the default window.
        try {
            getWindow().setBackgroundDrawable(BackgroundTintUtils.createGradient(i.getDetails().get(0).getBackground().getGradient().getColors()));
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content transitions must be requested before setContentView, which is why this block
            // runs before the binding is created.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            try {
                getWindow().setStatusBarColor(Color.parseColor(i.getDetails().get(0).getBackground().getGradient().getColors().get(0)));
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
            // Shared elements entering this screen animate their bounds over 800 ms. With a null
            // exit transition, the other views of this screen do not animate when the media screen
            // opens.
            ChangeBounds changeImageTransform = new ChangeBounds();
            changeImageTransform.setDuration(800);
            getWindow().setSharedElementEnterTransition(changeImageTransform);
            getWindow().setExitTransition(null);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shield);
        List<HorizontalPageStrip.TabItem> pageItems = new ArrayList<>();
        details = i.getDetails();
        // Tab drawables cycle by index. Multiples of 3 use path two, other even indexes use path
        // three, and the rest use path one. For example, indexes 0 to 6 give two, one, three, two,
        // three, one, two.
        for (int c = 0; c < i.getDetails().size(); c++) {
            int selColor = R.drawable.selected_path_one;
            int unSelColor = R.drawable.group_selected_path_three;
            if (c % 3 == 0) {
                selColor = R.drawable.selected_path_two;
                unSelColor = R.drawable.group_selected_path_one;
            } else if (c % 2 == 0) {
                selColor = R.drawable.selected_path_three;
                unSelColor = R.drawable.group_selected_path_three;
            }
            pageItems.add(new HorizontalPageStrip.TabItem(i.getDetails().get(c).getButtonTitle(), selColor, unSelColor));
        }
        // The description is set only when the first detail has non-empty text; otherwise the
        // layout's own text stays.
        if (i.getDetails().size() > 0 && !TextUtils.isEmpty(i.getDetails().get(0).getDescription())) {
            binding.descriptionText.setText(Html.fromHtml(i.getDetails().get(0).getDescription()));
        }
        // Html.fromHtml lets the title carry markup.
        binding.titleText.setText(Html.fromHtml(i.getTitle()));
        BackgroundTintUtils.setTint(binding.backButton, Color.WHITE);
        pageStrip = findViewById(R.id.horizontalTablayout);
        pageStrip.setItems(pageItems);
        // Each tap first sets selectedIndex, then logs the tap and restyles the window and status
        // bar as onCreate does. It then swaps in that detail's description, fades it in over 200
        // ms and starts loading that detail's animation.
        pageStrip.setOnItemClickListener((v, position) -> {
            selectedIndex = position;
            sendItemClickedEvent(i, position);
            try {
                getWindow().setBackgroundDrawable(BackgroundTintUtils.createGradient(details.get(selectedIndex).getBackground().getGradient().getColors()));
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
            // An empty description leaves the previous tab's text in place.
            if (!TextUtils.isEmpty(i.getDetails().get(position).getDescription())) {
                binding.descriptionText.setText(Html.fromHtml(i.getDetails().get(position).getDescription()));
            }
            AppHelper.fadeIn(binding.descriptionText, 200);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    getWindow().setStatusBarColor(Color.parseColor(this.details
                            .get(selectedIndex).getBackground().getGradient().getColors().get(0)));
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
            }
            // Each tap starts its own load, so results from several taps can arrive in any order.
            LottieTask task = LottieCompositionFactory.fromUrl(this, i.getDetails()
                    .get(selectedIndex).getLottieUrl());
            task.addListener((LottieListener<LottieComposition>) result -> {
                // Drops a result for a tab that is no longer selected. For example, after taps on
                // tabs 1 then 2, if tab 1's file arrives last, position 1 differs from
                // selectedIndex 2 and the result is ignored.
                if (position != selectedIndex) {
                    return;
                }
                binding.itemAnimation.setComposition(result);
                binding.itemAnimation.setRepeatCount(ValueAnimator.INFINITE);
                binding.itemAnimation.playAnimation();
            });

            // The URL is read from the tapped tab's position, so a later tab change does not alter
            // it.
            task.addFailureListener((LottieListener<Throwable>) lottieResult -> {
                String url = i.getDetails()
                        .get(position).getLottieUrl();

                Bundle eventBundle = new Bundle();
                // The failure event carries the file name, the full URL, the host when one can be
                // read, and the truncated error message or an empty string.
                eventBundle.putString("FILENAME", AppHelper.getFileNameWithoutExtension(url));
                eventBundle.putString("URI", url);
                if (AppHelper.getHostFromUrl(url) != null) {
                    eventBundle.putString("DOMAIN", AppHelper.getHostFromUrl(url));
                }
                eventBundle.putString("STATUS", "failure");
                eventBundle.putString("REASON", lottieResult.getLocalizedMessage() != null
                        ? AppHelper.truncateText(lottieResult.getLocalizedMessage()) : "");
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("LOTTIE_LOADING_FAILED", eventBundle));
            });
        });

        // The circle animation is the same for every item, so it is loaded once here and loops
        // forever once ready.
        LottieTask task1 = LottieCompositionFactory.fromUrl(this, "https://cdn.example/assets/animation/static_circle_audio_screen.json");
        task1.addListener((LottieListener<LottieComposition>) result -> {
            binding.circleAnimation.setComposition(result);
            binding.circleAnimation.setRepeatCount(ValueAnimator.INFINITE);
            binding.circleAnimation.playAnimation();
        });

        task1.addFailureListener((LottieListener<Throwable>) lottieResult -> {
            String url = "https://cdn.example/assets/animation/static_circle_audio_screen.json";

            Bundle eventBundle = new Bundle();
            eventBundle.putString("FILENAME", AppHelper.getFileNameWithoutExtension(url));
            eventBundle.putString("URI", url);
            if (AppHelper.getHostFromUrl(url) != null) {
                eventBundle.putString("DOMAIN", AppHelper.getHostFromUrl(url));
            }
            eventBundle.putString("STATUS", "failure");
            eventBundle.putString("REASON", lottieResult.getLocalizedMessage() != null
                    ? AppHelper.truncateText(lottieResult.getLocalizedMessage()) : "");
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("LOTTIE_LOADING_FAILED", eventBundle));
        });


        // Loads the first tab's animation; selectedIndex is still 0 at this point.
        LottieTask task2 = LottieCompositionFactory.fromUrl(this, i.getDetails()
                .get(selectedIndex).getLottieUrl());
        task2.addListener((LottieListener<LottieComposition>) result -> {
            // If another tab was tapped before this first load finished, the result is dropped so
            // it does not replace that tab's animation.
            if (selectedIndex != 0) {
                return;
            }
            binding.itemAnimation.setComposition(result);
            binding.itemAnimation.setRepeatCount(ValueAnimator.INFINITE);
            binding.itemAnimation.playAnimation();
        });

        task2.addFailureListener((LottieListener<Throwable>) lottieResult -> {
            // Reads index 0 directly, matching the URL this initial task loaded.
            String url = i.getDetails()
                    .get(0).getLottieUrl();

            Bundle eventBundle = new Bundle();
            eventBundle.putString("FILENAME", AppHelper.getFileNameWithoutExtension(url));
            eventBundle.putString("URI", url);
            if (AppHelper.getHostFromUrl(url) != null) {
                eventBundle.putString("DOMAIN", AppHelper.getHostFromUrl(url));
            }
            eventBundle.putString("STATUS", "failure");
            eventBundle.putString("REASON", lottieResult.getLocalizedMessage() != null
                    ? AppHelper.truncateText(lottieResult.getLocalizedMessage()) : "");
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("LOTTIE_LOADING_FAILED", eventBundle));
        });

        binding.playButton.setOnClickListener(v -> onPlayClicked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed launch posted by onPlayClicked, so ActivityTabMedia is not started
        // after this activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }
}
