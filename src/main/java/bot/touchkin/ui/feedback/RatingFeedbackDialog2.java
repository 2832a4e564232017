/*
 * Shows a full-screen rating or feedback prompt built from an InAppModel passed in the fragment
 * arguments. onCreateView inflates the layout and reads the arguments. onViewCreated binds the
 * model and, based on its option style, builds either a star row or a radio-group layout. Star
 * taps store the chosen option index in position, which later picks the option that is submitted.
 * A click on the title view copies the typed text into that option and posts it either to the
 * option's own uri or to the feedback endpoint. Both network callbacks then close this dialog and
 * the dialog tagged "rating".
 */
package bot.touchkin.ui.feedback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding2.InAppBinding;
import app.ui.adapters.InAppOptionsAdapter;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.PulseAnimator;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.List;

import media.common.utils.MediaUtils;
import common.ui.binding.BindingAdapters;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFeedbackDialog2 extends DialogFragment {
    private InAppBinding binding;
    private InAppModel model;
    /**
     * Index into model.getOptions() for the current choice; it comes from the "POSITION" argument,
     * then from star taps, and defaults to 0.
     */
    private int position;
    /**
     * Holds the latest text from the options list's text watcher and stays empty if nothing is
     * typed; it is copied into the selected option on submit.
     */
    private String feedbackText = "";
    /**
     * These three start as "undefined" so analytics events still carry values when the arguments
     * or model do not supply them.
     */
    private String source = "undefined";
    private String title = "undefined";
    private String popupName = "undefined";

    /**
     * Closes a DialogFragment registered under the tag "rating"; a null manager, a missing tag or
     * a non-dialog fragment is ignored.
     */
    private void dismissRatingFragment(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            Fragment ratingFragment = fragmentManager.findFragmentByTag("rating");
            if (ratingFragment instanceof DialogFragment) {
                ((DialogFragment) ratingFragment).dismiss();
            }
        }
    }

    /**
     * Reads the fragment arguments; without "FEEDBACK_MODEL" the dialog dismisses itself, model
     * stays null, and onViewCreated stops early.
     */
    private void readSavedState(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("FEEDBACK_MODEL")) {
            model = (InAppModel) bundle.getSerializable("FEEDBACK_MODEL");
            if (model != null) {
                title = model.getTitle();
                popupName = model.getPopupName();
            }
        } else {
            dismiss();
        }
        if (bundle.containsKey("POSITION")) {
            position = bundle.getInt("POSITION");
        }
        if (bundle.containsKey("source")) {
            source = bundle.getString("source");
        }
    }

    /**
     * The order matches clickStar's cases, so index i in this list is the view that clickStar(i)
     * taps.
     */
    private List<ImageView> getStarViews() {
        List<ImageView> imgViews = new ArrayList<>();
        imgViews.add(binding.includedState.rightIcon);
        imgViews.add(binding.includedState.bottomIcon);
        imgViews.add(binding.includedState.topIcon);
        imgViews.add(binding.includedState.centerIcon);
        imgViews.add(binding.includedState.leftIcon);
        return imgViews;
    }

    // Stars before the tapped one are filled, the tapped one is highlighted and pulses, the rest stay empty.
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Untagged views are ignored; a tag that is not a numeric String throws when it is
            // cast or parsed.
            if (v.getTag() == null) {
                return;
            }
            int index = Integer.valueOf((String) v.getTag());
            // position is set before any image is chosen, so all images come from the tapped
            // option. Tapping index 2 gives views 0 and 1 that option's filled image, view 2 its
            // selected image, and views 3 and 4 its unfilled image.
            position = index;
            List<ImageView> views = getStarViews();
            // Resets the selected flag on every sub-option of every rating option before the
            // tapped option's sub-options are shown.
            clearSelections(model);
            for (int i = 0; i < views.size(); i++) {
                if (i < index) {
                    views.get(i).setVisibility(View.VISIBLE);
                    String filledImageUrl = model.getOptions().get(position).getImages().getFilled();
                    Glide.with(v.getContext()).load(filledImageUrl)
                            .into(views.get(i));
                } else if (i == index) {
                    // Here i equals index and position, so the options list and the badge both
                    // follow the tapped star.
                    setupOptions(i);
                    binding.setBadgeCount(i);
                    String selectedImage = model.getOptions().get(position).getImages().getSelected();
                    views.get(i).setVisibility(View.VISIBLE);
                    Glide.with(v.getContext())
                            .load(selectedImage)
                            .into(views.get(i));
                    // Scales the tapped star from 1 to 1.3 and back on both axes over 500 ms.
                    YoYo.with(new PulseAnimator() {
                        @Override
                        public void prepare(View target) {
                            getAnimatorAgent().playTogether(
                                    ObjectAnimator.ofFloat(target, "scaleY", 1, 1.3f, 1),
                                    ObjectAnimator.ofFloat(target, "scaleX", 1, 1.3f, 1)
                            );
                        }
                    }).repeatMode(ValueAnimator.REVERSE).duration(500).interpolate(new DecelerateInterpolator()).playOn(views.get(i));
                } else {
                    views.get(i).setVisibility(View.VISIBLE);
                    String unFilledImageUrl = model.getOptions().get(position).getImages().getUnfilled();
                    Glide.with(v.getContext())
                            .load(unFilledImageUrl)
                            .into(views.get(i));
                }
            }
        }
    };

    private void bindStarClicks() {
        binding.includedState.rightIcon.setOnClickListener(starClickListener);
        binding.includedState.bottomIcon.setOnClickListener(starClickListener);
        binding.includedState.topIcon.setOnClickListener(starClickListener);
        binding.includedState.centerIcon.setOnClickListener(starClickListener);
        binding.includedState.leftIcon.setOnClickListener(starClickListener);
    }

    private void logEvent(String event) {
        Logger.log("RatingFeedbackDialog", event + " " + source + " " + title);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", source);
        bundle.putString("TITLE", title);
        bundle.putString("POPUP_NAME", popupName);

        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(event, bundle));
    }

    /**
     * Replays a tap on the star for a stored index by running starClickListener. Indices outside 0
     * to 4 do nothing, and the listener must already be attached.
     */
    private void clickStar(int position) {

        switch (position) {
            case 0:
                binding.includedState.rightIcon.performClick();
                break;
            case 1:
                binding.includedState.bottomIcon.performClick();

                break;
            case 2:
                binding.includedState.topIcon.performClick();
                break;
            case 3:
                binding.includedState.centerIcon.performClick();
                break;
            case 4:
                binding.includedState.leftIcon.performClick();

                break;
        }
    }

    /**
     * Used when the selected option has its own uri: the option is posted to that uri with the
     * loader showing.
     */
    private void postRating2(InAppModel model) {
        binding.loader.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getBotApiService().postRating(model.getOptions().get(position).getUri(), model.getOptions().get(position)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // getActivity() is checked because the reply can arrive after the fragment is
                // detached. Only a 200 shows the thanks toast, but any response closes both
                // dialogs.
                if (response.code() == 200 && getActivity() != null) {
                    Toast.makeText(getActivity(), "Thank you", Toast.LENGTH_SHORT).show();
                }
                if (getActivity() != null) {
                    dismissRatingFragment(getActivity().getSupportFragmentManager());
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null) {
                    dismissRatingFragment(getActivity().getSupportFragmentManager());
                    dismiss();
                }
            }
        });
    }

    /**
     * Used when the selected option has no uri: the option itself is posted to the feedback
     * endpoint.
     */
    private void postFeedback(InAppModel model) {
        binding.loader.setVisibility(View.VISIBLE);
        Logger.log("_id", model.getOptions().get(position).getElementId());
        BotApiClient.getInstance().getBotApiService().postFeedbackContent(model.getOptions().get(position)).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                binding.loader.setVisibility(View.INVISIBLE);
                // Installs a result callback on InAppManager that does nothing.
                InAppManager.getInstance().setResultCallback((bundle, success) -> {

                });
                if (getActivity() != null) {
                    // A non-200 code or an empty body leaves the dialog open with the loader
                    // hidden.
                    if (response.code() == 200 && response.body() != null) {
                        // When ChatApplication.isNeverEnabled() is true, the response body is
                        // handed to trackFeedback before the dialogs close. Otherwise a non-empty
                        // server message is shown as a toast.
                        if (ChatApplication.isNeverEnabled()) {
                            dismissRatingFragment(getActivity().getSupportFragmentManager());
                            trackFeedback(response.body());
                            dismiss();

                        } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                            Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            dismissRatingFragment(getActivity().getSupportFragmentManager());
                            dismiss();
                        } else if (getActivity() != null) {
                            dismissRatingFragment(getActivity().getSupportFragmentManager());
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                binding.loader.setVisibility(View.INVISIBLE);
                if (getActivity() != null) {
                    // On failure, every DialogFragment in the activity's fragment tree is
                    // dismissed, including this one.
                    dismissChildFragments(getActivity().getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Hides the star container, loads the background image into the icon, and also plays it in the
     * animation view when MediaUtils reports the media type as "json". The options list for the
     * stored position is then shown.
     */
    private void setupRadioGroup() {
        binding.setBadgeCount(position);
        binding.setEnabled(true);
        binding.icon.setVisibility(View.VISIBLE);
        BindingAdapters.loadImage(binding.icon, model.getBackground().getBackGround().getImageUrl());
        View starContainer = binding.getRoot().findViewById(R.id.stars);
        starContainer.setVisibility(View.GONE);
        binding.buttons.setGravity(Gravity.BOTTOM);
        if (MediaUtils.getMediaType(model.getBackground().getBackGround().getImageUrl()).equals("json")) {
            binding.animation.setVisibility(View.VISIBLE);
            MediaUtils.loadAnimation(binding.animation, model.getBackground().getBackGround().getImageUrl());
        }
        setupOptions(position);
    }

    /**
     * Returns early when the chosen option has no sub-options, which leaves any adapter set
     * earlier in place.
     */
    private void setupOptions(int position) {
        if (model.getOptions().get(position).getOptions() == null || model.getOptions().get(position).getOptions().size() <= 0) {
            return;
        }

        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        InAppOptionsAdapter feedbackAdapter = new InAppOptionsAdapter(model.getOptions().get(position).getOptions(), options -> {
            // Only "external_uri" and "open_uri" actions open the option's uri as a deep link;
            // other actions are ignored.
            switch (options.getAction()) {
                case "external_uri":
                case "open_uri":
                    AppHelper.openDeepLink(getActivity(), options.getUri());
                    break;
            }
        });
        binding.list.setAdapter(feedbackAdapter);

        feedbackAdapter.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Overwrites feedbackText on every change, so the submit handler sees the latest
                // text.
                feedbackText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The listeners must be bound before clickStar, or performClick would find no listener and the
     * stored position would not be drawn.
     */
    private void setupStars() {
        binding.setEnabled(true);
        bindStarClicks();
        clickStar(position);
    }

    /**
     * Rating options with a null sub-option list are skipped.
     */
    private void clearSelections(InAppModel model) {
        for (InAppModel.RatingModel ratingModel : model.getOptions()) {
            if (ratingModel.getOptions() == null) {
                continue;
            }
            for (InAppModel.Options options : ratingModel.getOptions()) {
                options.setSelected(false);
            }
        }
    }

    /**
     * Passes the server response and source to AppHelper.showWelcomeScreen, but only while an
     * activity is attached.
     */
    private void trackFeedback(BaseModel model) {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            AppHelper.showWelcomeScreen(getActivity().getSupportFragmentManager(), true, model, source);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretching the window to full screen happens here, after the dialog is shown; a null
        // window is skipped.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Walks the fragment tree depth first, dismissing each DialogFragment and then recursing into
     * its child manager.
     */
    private void dismissChildFragments(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
            dismissChildFragments(fragment.getChildFragmentManager());
        }
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing model, for example from absent arguments, ends setup here, so none of the
        // listeners below are attached.
        if (model == null) {
            dismiss();
            return;
        }

        binding.setInAppModel(model);

        binding.title.setOnClickListener(v -> {
            logEvent("FEEDBACK_POPUP_SUBMITTED");
            // Copies the typed text into the selected option first, so either request sends it.
            // The option's uri then picks the endpoint.
            model.getOptions().get(position).setFeedbackText(feedbackText);
            if (model.getOptions().get(position).getUri() != null) {
                postRating2(model);
            } else {
                postFeedback(model);
            }
        });

        // A null or unrecognised style skips both setups, leaving the layout as inflated with no
        // star or radio wiring.
        if (model.getOptionStyle() != null) {
            String style = model.getOptionStyle();
            switch (style) {
                case "stars":
                    setupStars();
                    break;
                case "radio_group":
                    setupRadioGroup();
                    break;

            }
        }


    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The no-title feature is requested here, before the dialog's content view is set, along
        // with the backdrop colour and the enter and exit animations.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dismiss_bg);
        getDialog().getWindow().setWindowAnimations(R.style.feedback_window_animation);
        binding = DataBindingUtil.inflate(inflater, R.layout.rating_fullscreen_dialog, container, false);

        // Arguments are read before logging, so the "seen" event carries the source, title and
        // popup name.
        if (getArguments() != null) {
            readSavedState(getArguments());
        }
        logEvent("FEEDBACK_POPUP_SEEN");

        return binding.getRoot();
    }

}
