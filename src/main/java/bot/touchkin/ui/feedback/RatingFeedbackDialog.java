/*
 * Shows a full-screen feedback popup built from an InAppModel. It either shows a timed welcome
 * screen or collects a rating, using five star images or a generated radio list. onCreateView
 * reads the arguments through restoreState, then binds a passed model or fetches one from the
 * public service, and dismisses itself when needed data is missing. A tapped star or checked radio
 * button sets selectedPosition, the shared index into the model's options that the submit
 * handlers, the feedback post and the chat hand-off all read. Each user action is logged through
 * trackEvent.
 */
package bot.touchkin.ui.feedback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.BuildFlags;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.PulseAnimator;

import app.databinding2.InAppBindingBase;

import common.ui.binding.BindingAdapters;

import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFeedbackDialog extends DialogFragment {

    /**
     * Package-private because RatingPostCallback reaches binding.loadingView through it. It is set
     * in onCreateView, so every method here that touches it must run after that.
     */
    InAppBindingBase binding;
    /**
     * Index into feedbackModel.getOptions() for the current choice. It starts at 4, so star images
     * come from option 4 before any tap, and a submit with no choice uses option 4. The model
     * therefore needs at least five options.
     */
    private int selectedPosition = 4;
    private InAppModel feedbackModel;
    private BaseModel welcomeScreen;
    private boolean showWelcomeScreen;
    /**
     * These three defaults are sent with analytics events until restoreState replaces them from
     * the arguments.
     */
    private String source = "undefined";
    private String title = "undefined";
    private String popupName = "undefined";

    /**
     * Redraws every star from the tapped star's option and records that option as the selection.
     */
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                // Star tags are parsed as strings, unlike the Integer tags that showRadioOptions
                // sets on radio buttons.
                int position = Integer.valueOf((String) view.getTag());
                selectedPosition = position;
                // The list order is right, bottom, top, center, left, so index 0 is the right
                // icon. Tapping a star tagged "2" fills indices 0 and 1, marks and pulses index 2,
                // and leaves 3 and 4 unfilled. All three URLs come from option 2, so each option
                // can carry its own image set.
                List<ImageView> views = getStarViews();
                for (int i = 0; i < views.size(); i++) {
                    if (i < position) {

                        String filledUrl = feedbackModel.getOptions().get(selectedPosition).getImages().getFilled();
                        Glide.with(view.getContext()).load(filledUrl).into((views.get(i)));

                    } else if (i == position) {
                        binding.setSelectedStar(i);
                        String selectedUrl = feedbackModel.getOptions().get(selectedPosition).getImages().getSelected();
                        binding.feedbackText.setText((feedbackModel.getOptions().get(selectedPosition).getText()));

                        Glide.with(view.getContext()).load(selectedUrl).into((views.get(i)));

                        // The pulse scales the chosen star up to 1.3 times and back on both axes
                        // over 500 ms.
                        YoYo.with(new PulseAnimator() {
                            @Override
                            public void prepare(View target) {
                                this.getAnimatorAgent().playTogether(
                                        ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.3f, 1f),
                                        ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f, 1f));

                            }
                        }).repeatMode(ValueAnimator.REVERSE)
                                .duration(500)
                                .interpolate(new DecelerateInterpolator())
                                .playOn(views.get(i));

                    } else {
                        String unSelectedUrl = feedbackModel.getOptions().get(selectedPosition).getImages().getUnfilled();
                        Glide.with(view.getContext()).load(unSelectedUrl).into((views.get(i)));
                    }
                }
            }
        }
    };

    /**
     * Only "stars" and "radio_group" show any options. A null or other style leaves the options as
     * the layout has them.
     */
    private void applyOptionStyle(InAppModel feedbackModel) {
        if (feedbackModel.getOptionStyle() != null) {
            switch (feedbackModel.getOptionStyle()) {
                case "stars":
                    showStarOptions();
                    break;
                case "radio_group":
                    showRadioOptions();
                    break;
            }
        }
    }

    /**
     * The container fades over 700 ms and chat starts only after the same 700 ms, so the fade
     * finishes first. The intent carries a new CardsItem holding the selected option's payload.
     * NEW_TASK with CLEAR_TASK replaces the current task, and 432 is the request code passed to
     * startActivityForResult.
     */
    private void openChatWithPayload(InAppModel inAppModel) {
        binding.loadingView.setVisibility(View.INVISIBLE);
        AppHelper.fadeOut(binding.container, 700);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(getActivity(), WysaChatActivity.class);
            CardsItem cardsItem = new CardsItem();
            cardsItem.setPayload(inAppModel.getOptions().get(selectedPosition).getPayload());
            intent.putExtra("cardItem", cardsItem);
            intent.putExtra("start-new-chat", true);
            intent.putExtra("FEEDBACK", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // getActivity() is checked again because it is read only after the delay; when it returns null,
            // dismissAllowingStateLoss() runs instead.
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, 432);
                getActivity().overridePendingTransition
                        (R.anim.slide_up_dialog, R.anim.stays);
            } else {
                dismissAllowingStateLoss();
            }
        }, 700);
    }

    /**
     * A null bundle keeps every default, and an absent key leaves its field unchanged.
     * FEEDBACK_MODEL is read after WELCOME_SCREEN, so its title and popup name win when both are
     * present.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("WELCOME_SCREEN")) {
                welcomeScreen = (BaseModel) bundle.getSerializable("WELCOME_SCREEN");
                if (welcomeScreen != null) {
                    title = welcomeScreen.getTitle();
                    popupName = welcomeScreen.getPopupName();
                }
            }
            if (bundle.containsKey("SHOW_WELCOME_SCREEN")) {
                showWelcomeScreen = bundle.getBoolean("SHOW_WELCOME_SCREEN");
            }
            if (bundle.containsKey("FEEDBACK_MODEL")) {
                feedbackModel = (InAppModel) bundle.getSerializable("FEEDBACK_MODEL");
                if (feedbackModel != null) {
                    title = feedbackModel.getTitle();
                    popupName = feedbackModel.getPopupName();
                }
            }
            if (bundle.containsKey("source"))
                source = bundle.getString("source");
        }
    }

    /**
     * Builds a new list on each call. This order fixes which star each index means, and the click
     * listener compares a star's tag against these indices.
     */
    private List<ImageView> getStarViews() {
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(binding.stars.rightIcon);
        imageViews.add(binding.stars.bottomIcon);
        imageViews.add(binding.stars.topIcon);
        imageViews.add(binding.stars.centerIcon);
        imageViews.add(binding.stars.leftIcon);
        return imageViews;
    }

    /**
     * All five stars share one listener, which tells them apart by their tags.
     */
    private void setStarClickListeners() {
        binding.stars.rightIcon.setOnClickListener(starClickListener);
        binding.stars.bottomIcon.setOnClickListener(starClickListener);
        binding.stars.topIcon.setOnClickListener(starClickListener);
        binding.stars.centerIcon.setOnClickListener(starClickListener);
        binding.stars.leftIcon.setOnClickListener(starClickListener);
    }

    /**
     * Old buttons are removed first so that a second call does not duplicate the list. Submit
     * stays hidden until a button is checked.
     */
    private void showRadioOptions() {
        binding.optionsGroup.removeAllViews();
        binding.submitButton.setVisibility(View.INVISIBLE);
        List<InAppModel.RatingModel> ratingModel = feedbackModel.getOptions();
        for (int i = 0; i < ratingModel.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // This Integer tag is the option index that the checked-change listener copies into
            // selectedPosition.
            button.setTag(i);
            button.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(getResources().getColor(R.color.journey_text_color));
            button.setPadding(10, 40, 10, 40);
            button.setText(ratingModel.get(i).getText());
            // setButtonTintList exists from API 21 onward. Both the enabled and disabled states
            // get the same blue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[]{getResources().getColor(R.color.button_blue), getResources().getColor(R.color.button_blue)}
                );
                button.setButtonTintList(colorStateList);//set the color tint list
            }

            binding.optionsGroup.addView(button);
        }
        binding.optionsGroup.setVisibility(View.VISIBLE);
        // The star row is hidden because the radio list replaces it in this mode.
        binding.getRoot().findViewById(R.id.stars).setVisibility(View.GONE);
        // With no default text, the feedback text view is collapsed to zero height rather than set
        // to GONE.
        if (TextUtils.isEmpty(feedbackModel.getDefaultText())) {
            binding.feedbackText.setHeight(0);
        }
        // The listener receives the checked button's id and looks the button up by it to read its
        // tag.
        binding.optionsGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            View radioButton = radioGroup.findViewById(i);
            binding.submitButton.setVisibility(View.VISIBLE);
            selectedPosition = (int) radioButton.getTag();
        });

        // A model-level CTA action, when set, overrides the selected option's own action. An empty
        // action does nothing and leaves the dialog open, while an unknown action closes it.
        binding.submitButton.setOnClickListener(view -> {
            trackEvent("FEEDBACK_POPUP_SUBMITTED");
            String action;
            if (!TextUtils.isEmpty(feedbackModel.getCtaAction())) {
                action = feedbackModel.getCtaAction();
            } else {
                action = feedbackModel.getOptions().get(selectedPosition).getAction();
            }
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "feedback":
                        // Opens the follow-up dialog with the model, the chosen index and the
                        // source. This dialog is not dismissed here.
                        RatingFeedbackDialog2 dialog = new RatingFeedbackDialog2();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FEEDBACK_MODEL", feedbackModel);
                        bundle.putInt("POSITION", selectedPosition);
                        bundle.putString("source", source);
                        dialog.setArguments(bundle);
                        dialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                    case "open_chat":
                        // submitFeedback posts the option and then opens chat whatever the result.
                        submitFeedback(feedbackModel);
                        break;
                    case "postback":
                        binding.loadingView.setVisibility(View.VISIBLE);
                        // Only radio mode offers "postback"; RatingPostCallback hides the loading
                        // view and runs dismissAllowingStateLoss() whatever the result.
                        BotApiClient.getInstance().getBotApiService().postRatingData(feedbackModel.getOptions().get(selectedPosition)).enqueue(new RatingPostCallback(this));
                        break;
                    default:
                        dismissAllowingStateLoss();
                        break;
                }
            }
        });
    }

    /**
     * Before any tap, every star shows the unfilled image of option selectedPosition, which is 4
     * by default.
     */
    private void showStarOptions() {
        binding.getRoot().findViewById(R.id.stars).setVisibility(View.VISIBLE);

        List<ImageView> imageViews = getStarViews();

        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.VISIBLE);
            String unSelectedUrl = feedbackModel.getOptions().get(selectedPosition).getImages().getUnfilled();
            Glide.with(getContext()).load(unSelectedUrl).into((imageViews.get(i)));
        }

        // Star mode reads only the option's own action, with no model-level CTA and no postback
        // case. An option with no action closes the dialog.
        binding.submitButton.setOnClickListener(view -> {
            trackEvent("FEEDBACK_POPUP_SUBMITTED");
            String action = feedbackModel.getOptions().get(selectedPosition).getAction();
            switch (action != null ? action : "") {
                case "feedback":
                    RatingFeedbackDialog2 dialog = new RatingFeedbackDialog2();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FEEDBACK_MODEL", feedbackModel);
                    bundle.putInt("POSITION", selectedPosition);
                    bundle.putString("source", source);
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(), "");
                    break;
                case "open_chat":
                    submitFeedback(feedbackModel);
                    break;
                default:
                    dismissAllowingStateLoss();
                    break;
            }
        });
    }

    /**
     * Each event carries the source, title and popup name that restoreState read. The log line
     * joins the type, source and title with spaces.
     */
    private void trackEvent(String evenctType) {
        Logger.log("RatingFeedbackDialog", evenctType + " " + source + " " + title);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", source);
        bundle.putString("TITLE", title);
        bundle.putString("POPUP_NAME", popupName);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(evenctType, bundle));
    }

    /**
     * The welcome screen needs both a title and an image URL; without either, dismissAllowingStateLoss() runs and
     * nothing is bound.
     */
    private void bindWelcomeScreen() {
        if (TextUtils.isEmpty(welcomeScreen.getTitle())) {
            dismissAllowingStateLoss();
            return;
        }
        if (TextUtils.isEmpty(welcomeScreen.getImageUrl())) {
            dismissAllowingStateLoss();
            return;
        }
        // The welcome screen takes no input, so the welcome icon and the submit button are hidden.
        binding.stars.welcomeIcon.setVisibility(View.GONE);
        binding.submitButton.setVisibility(View.GONE);
        BindingAdapters.loadImage(binding.imageView, welcomeScreen.getImageUrl());
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(welcomeScreen.getTitle());
        binding.subtitleView.setVisibility(View.GONE);
        if (welcomeScreen.isCrossEnabled()) {
            binding.closeButton.setVisibility(View.VISIBLE);
        } else {
            binding.closeButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(welcomeScreen.getSubTitle())) {
            binding.feedbackText.setVisibility(View.GONE);
        } else {
            binding.feedbackText.setText(welcomeScreen.getSubTitle());
            binding.feedbackText.setVisibility(View.VISIBLE);
        }
        binding.footerView.setVisibility(View.GONE);
    }

    /**
     * The callback hands off to openChatWithPayload on success and failure alike, and that method
     * hides the loading view shown here. Both callers pass the feedbackModel field as the
     * argument.
     */
    private void submitFeedback(final InAppModel feedbackModel) {
        binding.loadingView.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getBotApiService().postFeedbackContent(feedbackModel.getOptions().get(selectedPosition)).enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                openChatWithPayload(feedbackModel);
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                openChatWithPayload(feedbackModel);
            }
        });
    }

    /**
     * Hides the loader, binds the model and resets the selected-star binding value to -1 before
     * any tap. It then loads the background icon and picks stars or radio buttons.
     * getBackground().getBackGround() must not return null here.
     */
    private void bindFeedbackModel(InAppModel feedbackModel) {
        binding.loadingView.setVisibility(View.INVISIBLE);
        binding.bindModel(feedbackModel);
        binding.setSelectedStar(-1);
        BindingAdapters.loadImage(binding.imageView, feedbackModel.getBackground().getBackGround().getIconUrl());
        setStarClickListeners();
        applyOptionStyle(feedbackModel);
    }

    private void loadFeedbackContent() {
        binding.loadingView.setVisibility(View.VISIBLE);
        // The environment name sent with the request follows the build flag.
        String environment = BuildFlags.IS_PROD ? "prod" : "dev";
        // The connectivity check falls back to getDialog()'s context when getActivity() returns null. When offline,
        // dismissAllowingStateLoss() runs without any request being made.
        if (NetworkUtils.isConnected(getActivity() != null ? getActivity() : getDialog().getContext())) {
            BotApiClient.getInstance().getPublicService().getFeedbackContent(environment).enqueue(new Callback<InAppModel>() {
                @Override
                public void onResponse(Call<InAppModel> call, Response<InAppModel> response) {
                    // The response can arrive after the dialog has gone, so nothing is touched
                    // unless the fragment is still added.
                    if (!isAdded())
                        return;
                    // Only a 200 response with a body and a non-null title is bound. Anything else
                    // closes the dialog, for example a 500 error, or a 200 whose model has no
                    // title.
                    if (response.code() == 200 && response.body() != null) {
                        feedbackModel = response.body();
                        if (feedbackModel.getTitle() == null) {
                            dismissAllowingStateLoss();
                        } else {
                            bindFeedbackModel(response.body());
                        }
                    } else {
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onFailure(Call<InAppModel> call, Throwable t) {

                    dismissAllowingStateLoss();
                    Logger.log("failed", "onFailure: ");
                }
            });
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretch the dialog window over the whole screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * requestFeature must be called before the window content is set, so it runs first.
     * restoreState must run before showWelcomeScreen is read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        restoreState(getArguments());
        if (showWelcomeScreen) {
            getDialog().getWindow().setWindowAnimations(R.style.feedback_window_animation);
        }
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dismiss_bg);
        binding = DataBindingUtil.inflate(inflater, R.layout.rating_feedback_dialog, container, false);

        // The close button, the dismiss button and the dismiss area all behave the same way: they
        // log a dismissal and close the dialog.
        binding.closeButton.setOnClickListener(view -> {
            trackEvent("FEEDBACK_POPUP_DISMISSED");
            dismissAllowingStateLoss();
        });

        binding.dismissButton.setOnClickListener(view -> {
            trackEvent("FEEDBACK_POPUP_DISMISSED");
            dismissAllowingStateLoss();
        });

        binding.dismissArea.setOnClickListener(view -> {
            trackEvent("FEEDBACK_POPUP_DISMISSED");
            dismissAllowingStateLoss();
        });

        // The welcome path needs a welcome model and closes at once without one. On the rating
        // path, a model passed in the arguments is bound directly, and only a missing one is
        // fetched.
        if (showWelcomeScreen) {
            if (welcomeScreen != null) {
                bindWelcomeScreen();

                // The delay comes from the welcome model. After it, dismissAllowingStateLoss() runs only if isVisible() holds
                // at that moment.
                new Handler().postDelayed(() -> {
                    if (isVisible()) {
                        dismissAllowingStateLoss();
                    }
                }, welcomeScreen.getDelay());

            } else {
                dismissAllowingStateLoss();
            }
        } else {
            if (feedbackModel != null) {
                bindFeedbackModel(feedbackModel);
            } else {
                loadFeedbackContent();
            }
        }

        // The seen event is logged for the rating popup only. It is sent before any fetched
        // content arrives, so it goes out even when being offline or a failed load then dismisses
        // the dialog.
        if (!showWelcomeScreen)
            trackEvent("FEEDBACK_POPUP_SEEN");
        return binding.getRoot();
    }

}
