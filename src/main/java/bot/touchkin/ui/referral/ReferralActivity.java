/*
 * Shows the referral program screen, driven by the LiveData in ReferralViewModel. onCreate binds
 * the layout and logs a screen-opened event with the intent's SOURCE, or "direct" when there is
 * none, then starts observing. Each emitted model sets the share text and code and prebuilds the
 * share link. It also switches between the started and not-started views according to the
 * REFERRAL_STARTED preference, loads an optional Lottie animation under a Firebase trace and fills
 * a step indicator from the reward progress. shareClick dispatches on the tapped view's tag: share
 * opens a chooser, redeem opens CelebrationActivity with the returned model, and email opens a
 * mail chooser. When the referral has not started yet, a tap sets refreshOnStart so that onStart
 * observes again once the user returns.
 */
package bot.touchkin.ui.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import app.databinding2.ReferralBaseBinding;
import app.core.viewmodel.ReferralViewModel;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ShareLinkHelper;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ReferralActivity extends BaseBillingActivity {

    ReferralBaseBinding binding;
    ReferralViewModel viewModel;
    ShareLinkHelper shareLinkHelper;
    /**
     * Set from each emitted model; copyCode and the share path refuse to act while it is empty.
     */
    String referralCode;

    /**
     * Holds the template containing {referral_link} until shareReferral substitutes the built link
     * into it.
     */
    String shareText;

    /**
     * Set by shareClick while the referral has not started; consumed and reset in the next
     * onStart.
     */
    boolean refreshOnStart = false;
    private LottieTask<LottieComposition> lottieTask;
    private LottieListener<LottieComposition> lottieListener;
    private LottieListener<Throwable> lottieFailureListener;

    /**
     * Each call registers a new lifecycle-bound observer; LiveData hands it the current value once
     * the activity is at least started.
     */
    void observeReferral() {
        viewModel.getReferral().observe(this, model -> {
            shareText = model.getShareText();

            // Once the referral has started, a share CTA gets its alternative title and a redeem
            // or email CTA reveals the info view. The title is changed on the LiveData's current
            // value before setViewModel, so the binding shows the adjusted text.
            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.REFERRAL_STARTED)) {
                if (viewModel.getReferral().getValue().getCta().getType().equals("share")) {
                    viewModel.getReferral().getValue().getCta().setTitle(model.getCta().getAlternativeTitle());
                } else if (viewModel.getReferral().getValue().getCta().getType().equals("redeem") || viewModel.getReferral().getValue().getCta().getType().equals("email")) {
                    binding.ctaInfoView.setVisibility(View.VISIBLE);
                }
            }

            dismissProgress();
            binding.setViewModel(viewModel);
            // Assigned before shareReferral because buildLink reads referralCode when it is
            // called.
            referralCode = model.getReferralCode();
            // Prepares the share text with the referral link ahead of time
            shareReferral(shareIntent -> {
            });

            // The started and not-started views are mutually exclusive and are chosen by the same
            // preference as the CTA handling above.
            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.REFERRAL_STARTED)) {
                binding.notStartedView.setVisibility(View.GONE);
                binding.startedView.setVisibility(View.VISIBLE);
            } else {
                binding.notStartedView.setVisibility(View.VISIBLE);
                binding.startedView.setVisibility(View.GONE);
            }

            // The animation loads only when the current model has a non-empty lottie URL;
            // otherwise the animation view is left untouched.
            if (viewModel.getReferral().getValue() != null && !TextUtils.isEmpty(viewModel.getReferral().getValue().getLottie())) {

                final Trace trace = FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");

                trace.putAttribute("filename", AppHelper.getFileNameWithoutExtension(viewModel.getReferral().getValue().getLottie()));
                trace.putAttribute("uri", viewModel.getReferral().getValue().getLottie());
                URL u = null;
                try {
                    u = new URL(viewModel.getReferral().getValue().getLottie());
                    trace.putAttribute("domain", u.getHost());
                } catch (MalformedURLException e) {
                    Logger.log("Exception", e.getMessage());
                }

                // Same trace pattern as the celebration screen: attributes first, start before the
                // load, stop in whichever listener fires.
                trace.start();
                LottieTask<LottieComposition> result = LottieCompositionFactory.fromUrl(this, viewModel.getReferral().getValue().getLottie());
                lottieTask = result;

                result.addListener(lottieListener = new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        binding.animationView.setComposition(composition);
                        binding.animationView.playAnimation();

                        trace.putAttribute("status", "success");
                        trace.stop();
                    }
                });

                result.addFailureListener(lottieFailureListener = new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        trace.putAttribute("status", "failure");
                        // An empty string is used when the throwable has no message.
                        trace.putAttribute("reason", throwable.getMessage() != null ? throwable.getMessage() : "");
                        trace.stop();
                        Toast.makeText(ReferralActivity.this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                        Bundle lottieLoadingFailed = new Bundle();
                        // Reads the URL from the view model's value at failure time, not the
                        // string captured when the load began.
                        String lottie = viewModel.getReferral().getValue().getLottie();
                        lottieLoadingFailed.putString("FILENAME", AppHelper.getFileNameWithoutExtension(lottie));
                        lottieLoadingFailed.putString("URI", lottie);
                        if (AppHelper.getHostFromUrl(lottie) != null) {
                            lottieLoadingFailed.putString("DOMAIN", AppHelper.getHostFromUrl(lottie));
                        }
                        lottieLoadingFailed.putString("STATUS", "failure");
                        lottieLoadingFailed.putString("REASON", throwable.getLocalizedMessage() != null ? AppHelper.truncateText(throwable.getLocalizedMessage()) : "");
                        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("LOTTIE_LOADING_FAILED", lottieLoadingFailed));
                    }
                });
            }

            HorizontalStepView stepView = (HorizontalStepView) findViewById(R.id.step_view);

            List<StepBean> stepsBeanList = new ArrayList<>();

            // Step state: -1 incomplete, 0 highlighted, 1 completed
            for (ReferralModel.Progress progress : model.getRewardDetails().getProgress()) {
                // Unrecognised states fall through to -1. For example "highlighted" gives 0,
                // "completed" gives 1, and "pending" gives -1.
                StepBean stepBean0 = new StepBean("", progress.getState().equals("incomplete") ? -1 : progress.getState().equals("highlighted") ? 0 : progress.getState().equals("completed") ? 1 : -1);
                stepsBeanList.add(stepBean0);
            }

            stepView.setStepViewTexts(stepsBeanList);
            // The labels are empty strings and the text size is 0, so only icons and lines are
            // drawn.
            stepView.setTextSize(0);
            stepView.setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.middle_grey));
            stepView.setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.middle_grey));
            stepView.setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.tick_done));
            stepView.setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.star_disabled));
            stepView.setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.star_enabled));


            Handler handler = new Handler();

            final Runnable r = new Runnable() {
                public void run() {
                    binding.contentView.setVisibility(View.VISIBLE);
                    binding.loadingView.setVisibility(View.GONE);
                }
            };

            // After 100 ms the loading view is hidden and the content view shown, once the
            // bindings above are applied.
            handler.postDelayed(r, 100);
        });
    }

    /**
     * The link is built asynchronously. Its result replaces {referral_link} in shareText, and
     * shareText itself is overwritten, so later calls find no placeholder and keep the first link.
     * If building the intent throws, the exception is logged, the progress dialog is dismissed and
     * the callback is not invoked.
     */
    void shareReferral(ResultCallback2<Intent> callback) {
        shareLinkHelper.buildLink(this, referralCode, sharePath -> {
            try {
                // Replacing the placeholder changes shareText itself, so the eager call from
                // observeReferral already fixes the link used by later shares.
                shareText = shareText.replace("{referral_link}", sharePath);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The subject is the app_name string resource; the body is the substituted share
                // text.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                callback.onResult(sharingIntent);
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
                dismissProgress();
            }
        });

    }

    public void closeActivity(View view) {
        finish();
    }

    public void copyCode(View view) {
        // An empty code stops here with a toast, before the clipboard is touched.
        if (TextUtils.isEmpty(referralCode)) {
            Toast.makeText(this, "Something went wrong please try after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", referralCode);
        // The "Copied" toast and the event below follow even when the clipboard service is null or
        // setting the clip throws, since both cases are only skipped or logged.
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
        }
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();

        ChatApplication.logNamedEvent("REFERRAL_CODE_COPIED");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareLinkHelper = new ShareLinkHelper();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_referral);
        viewModel = ViewModelProviders.of(this).get(ReferralViewModel.class);
        Bundle bundle = new Bundle();
        // SOURCE is taken from the intent extras when present; every other launch is logged as
        // "direct".
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("SOURCE")) {
            bundle.putString("SOURCE",getIntent().getExtras().getString("SOURCE"));
        } else {
            bundle.putString("SOURCE","direct");
        }


        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("REFERRAL_SCREEN_OPENED",bundle));

        // The only observer registration at creation; later ones come only from onStart after
        // refreshOnStart is set.
        observeReferral();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the observer setup again once when the user returns from the share chooser, so the
        // started state is picked up.
        if (refreshOnStart) {
            observeReferral();
            refreshOnStart = false;
        }
    }

    public void shareClick(View view) {
        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.REFERRAL_STARTED)) {
            refreshOnStart = true;
        }

        String tag = (String) view.getTag();
        // A null or empty tag is treated as share; TextUtils.isEmpty handles null before equals is
        // called.
        if (TextUtils.isEmpty(tag) || tag.equals("share")) {

            if (TextUtils.isEmpty(referralCode)) {
                Toast.makeText(this, "Something went wrong please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The progress dialog is dismissed either in the callback below or in shareReferral's
            // catch block.
            showProgress(getString(R.string.please_wait), this);
            shareReferral(shareIntent -> {
                dismissProgress();
                // REFERRAL_STARTED is set only after the link and intent are built, just before
                // the chooser opens.
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED, true);
                ChatApplication.logNamedEvent("REFERRAL_SHARE_CLICKED");
                startActivity(Intent.createChooser(shareIntent, "Share"));
            });
        } else if (tag.equals("redeem")) {
            showProgress(getString(R.string.please_wait), this);
            ChatApplication.logNamedEvent("REFERRAL_REDEEM_CLICKED");
            // Only the redeem event is logged for a redeem tap.
            viewModel.redeemReferral(new ResultCallback2<ReferralModel>() {
                @Override
                public void onResult(ReferralModel referral) {
                    dismissProgress();
                    Intent intent = new Intent(ReferralActivity.this, CelebrationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CelebrationActivity.extraModel, referral);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(ReferralActivity.this, s, Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            });
        } else if (tag.equals("email")) {
            ChatApplication.logNamedEvent("REFERRAL_EMAIL_CLICKED");
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "ambassadors@app.example", null));
            // The subject is taken from the tapped view's text, so the email button must be a
            // TextView.
            intent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) view).getText());
            intent.putExtra(Intent.EXTRA_TEXT, "I want to help more people take control of their lives, and I think Chatpal can make a difference.\n\n(I can help by spreading the word in my office/school/neighbourhood/community)\n\nI look forward to hearing from you on how we can collaborate.");
            startActivity(Intent.createChooser(intent, "Send email"));
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no animation was requested; removing the listeners keeps a late result from
        // touching the destroyed binding.
        if (lottieTask != null) {
            lottieTask.removeListener(lottieListener);
            lottieTask.removeFailureListener(lottieFailureListener);
        }
        super.onDestroy();
    }
}
