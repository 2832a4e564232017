/*
 * Runs a multiple-choice assessment one question at a time. readExtras takes the AssessmentRoot
 * passed in the intent and shows the first question. showQuestion draws a question with
 * renderOptions and refreshes the progress bar, the counter and the navigation controls. Option
 * taps and the footer call advanceOrSubmit, which fades the pane out and shows the next question
 * after 700 ms, or, on the last question, posts the whole model to the intent's path and opens a
 * video or the next onboarding screen. The handlers share currentIndex, currentQuestion,
 * hasSelection, canGoPrevious and one debounce timestamp, and onCreate must bind the layout before
 * readExtras renders anything.
 */
package bot.touchkin.ui.assessment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.databinding2.ChatCardBinding;
import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.VideoDataModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends BaseOnboardingActivity {

    /**
     * Set by renderOptions on each render; updateNavButtons and the option click handlers read it,
     * so it must be assigned before they run.
     */
    AssessmentModel currentQuestion;
    private AssessmentRoot assessmentRoot;
    private ChatCardBinding binding;
    private String path;
    /**
     * True when the shown question has a chosen option; the footer only advances or submits while
     * it is true, and advanceOrSubmit clears it so a second tap cannot send twice while a request
     * is pending.
     */
    private boolean hasSelection;
    private int currentIndex = 0;
    /**
     * One timestamp shared by option taps, the footer and goToPrevious, so a tap on any of them
     * also delays the others (700, 500 and 300 ms windows respectively).
     */
    private long lastClickTime2 = 0;
    private boolean canGoPrevious = true;   // false ⇒ the tap becomes “back to previous screen”


    @Override
    protected void onRetry() {

    }

    /**
     * Renders a specific question by index
     */
    private void showQuestion(int index) {
        // Reset before renderOptions so that only options already marked selected, for example
        // when returning to an earlier question, turn it back on.
        hasSelection = false;
        canGoPrevious = index != 0;
        binding.rowLayout.setAlpha(canGoPrevious ? 1f : 0.4f);
        AppHelper.tintImage(binding.iconView.getContext(), binding.iconView, R.color.text_color_white_black);
        binding.titleView.setTextColor(getResources().getColor(R.color.text_color_white_black));
        AssessmentModel model = assessmentRoot.getAssessmentModel().get(index);
        binding.statusView.setText(model.getQuestion());
        // With an empty header the counter view is hidden and given a single space rather than
        // left blank.
        binding.countView.setVisibility(TextUtils.isEmpty(assessmentRoot.getheaderZero()) ? View.GONE : View.VISIBLE);
        binding.countView.setText(TextUtils.isEmpty(assessmentRoot.getheaderZero()) ? " " : assessmentRoot.getheaderZero());
        // renderOptions must run before updateNavButtons, because it assigns currentQuestion,
        // which updateNavButtons reads.
        renderOptions(model);
        // Dims the footer unless renderOptions found a preselected option.
        binding.footerLayout.setAlpha(hasSelection ? 1f : 0.4f);
        updateNextButtonColor(hasSelection);
        logEvent("AT_QUESTION_SEEN", index);
        int current = (index + 1);
        // For example, with five questions and index 1 this reads "2 of 5".
        binding.timeView.setText(current + " of " + assessmentRoot.getAssessmentModel().size());
        // Animates from index*10 to (index+1)*10 on a bar whose max is size*10, so question 2 of 5
        // moves it from 10 to 20 out of 50.
        animateProgress(binding.seekBar, current, index);
        String nextButtonText = current == assessmentRoot.getAssessmentModel().size() ? "DONE" : "NEXT";
        binding.subtitleView.setText(nextButtonText);
        updateNavButtons();
    }

    private void updateNavButtons() {
        // Questions with prev/next buttons always show the footer container; otherwise taps on an
        // option advance by themselves and the footer is only needed on the last question.
        if (currentQuestion.isEnablePrevNextButton()) {
            binding.containerLayout.setVisibility(View.VISIBLE);
        } else {
            // On the last question the footer shows so the user can press DONE, and the previous
            // row is hidden.
            if (currentIndex == assessmentRoot.getAssessmentModel().size() - 1) {
                binding.containerLayout.setVisibility(View.VISIBLE);
                binding.dividerView.setVisibility(View.VISIBLE);
                binding.rowLayout.setVisibility(View.GONE);
            } else {
                binding.dividerView.setVisibility(View.GONE);
                binding.containerLayout.setVisibility(View.GONE);
            }
            binding.arrowView.setVisibility(View.VISIBLE);
            // The arrow goes back a question, or on the first question (canGoPrevious false) falls
            // through to onBackPressed. The listener is only set for questions without prev/next
            // buttons.
            binding.arrowView.setOnClickListener(v -> {
                if (canGoPrevious) {
                    goToPrevious();
                } else {
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Renders the selectable options of a question
     */
    private void renderOptions(AssessmentModel model) {
        currentQuestion = model;
        // Night mode uses a fixed hex colour; otherwise the theme colour resource is used.
        binding.containerLayout.setBackgroundColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? Color.parseColor("#302E4B") : ContextCompat.getColor(binding.containerLayout.getContext(), R.color.secondary_theme));
        AppHelper.fadeIn(binding.detailsLayout, 600);
        List<AssessmentModel.Option> options = currentQuestion.getOptions();
        // Removes the previous question's views so the child index matches the option index that
        // clearSelections relies on.
        binding.actionsLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final View optionView = LayoutInflater.from(binding.actionsLayout.getContext()).inflate(R.layout.assessment_button, null);
            TextView textAssessment = optionView.findViewById(R.id.assessment_tv);
            ImageView buttonBackground = optionView.findViewById(R.id.button_background);
            ImageView imageSelected = optionView.findViewById(R.id.asessment_selected);
            if (options.get(i).isSelected()) hasSelection = true;
            imageSelected.setVisibility(options.get(i).isSelected() ? View.VISIBLE : View.INVISIBLE);
            textAssessment.setText(options.get(i).getContent());
            buttonBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.assessment_button_color));
            AppHelper.fadeIn(optionView, 700);
            // The position tag lets the click handler find its option in the model.
            optionView.setTag(i);
            optionView.setOnClickListener(view -> {
                int buttonPosition = (int) view.getTag();
                // clearSelections resets every option's tag to "notSelected" before the check
                // below, so that tag is always present when it is read and the branch always runs.
                clearSelections(currentQuestion.getOptions());
                if (optionView.getTag(R.string.object_key).equals("notSelected")) {
                    logEvent("AT_OPTION_SELECTED", currentIndex);
                    binding.footerLayout.setAlpha(1f);
                    updateNextButtonColor(true);
                    optionView.setTag(R.string.object_key, "selected");
                    imageSelected.setVisibility(View.VISIBLE);
                    // Copies the chosen option's level onto the question, so the submitted model
                    // carries the answer's level.
                    currentQuestion.setLevel(currentQuestion.getOptions().get(buttonPosition).getLevel());
                    options.get(buttonPosition).setSelected(true);
                    YoYo.with(new OptionSelectedAnimator(QuizActivity.this)).repeatMode(2).duration(500).interpolate(new DecelerateInterpolator()).playOn(optionView);
                }
                // Ignore taps within 700 ms of the last one before moving on
                if (SystemClock.elapsedRealtime() - lastClickTime2 > 700) {
                    lastClickTime2 = SystemClock.elapsedRealtime();
                    // Auto-advance happens only for questions without prev/next buttons and never
                    // on the last question, where the user must press DONE in the footer.
                    if (!currentQuestion.isEnablePrevNextButton() && !(currentIndex == assessmentRoot.getAssessmentModel().size() - 1)) {
                        advanceOrSubmit();
                    }
                }
            });
            binding.actionsLayout.addView(optionView);
        }
    }

    /**
     * Reads extras from intent and initializes assessment model
     */
    private void readExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // The path is used both as the submit endpoint and as the "type" extra returned from
            // onBackPressed.
            if (args.containsKey("path")) {
                path = args.getString("path");
            }
            if (args.containsKey("ASSESSMENT_MODEL")) {
                // Model with all assessment questions
                assessmentRoot = (AssessmentRoot) args.getSerializable("ASSESSMENT_MODEL");
                if (assessmentRoot != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", assessmentRoot.getType());
                    bundle.putString("style", "progress");
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("AT_OPENED", bundle));
                    // Consuming every touch stops the user from dragging the progress bar; it only
                    // moves through animateProgress.
                    binding.seekBar.setOnTouchListener((v, event) -> true);
                    // Ten steps per question let animateProgress move in whole-question steps of
                    // 10.
                    binding.seekBar.setMax(assessmentRoot.getAssessmentModel().size() * 10);
                    AppHelper.fadeIn(binding.seekBar, 700);
                    // Show the first question pane
                    showQuestion(currentIndex);
                } else {
                    // Closes the screen when the extra is present but deserialises to null; with
                    // no extra at all the activity stays open with nothing rendered.
                    finish();
                }

            }
        }

    }

    /**
     * Logs analytics events for a given type and index
     */
    private void logEvent(String typeKey, int currIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("type", assessmentRoot.getType());
        bundle.putString("style", "progress");
        bundle.putInt("INDEX", currIndex);
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(typeKey, bundle));
    }

    private void goToPrevious() {
        // Needs 300 ms since any recorded tap; the timestamp is updated below even when the tap is
        // ignored, so repeated rapid taps keep extending the wait.
        if (SystemClock.elapsedRealtime() - lastClickTime2 > 300 && canGoPrevious) {
            if (currentIndex != 0) {
                AppHelper.fadeOut(binding.detailsLayout, 600);
                // The 700 ms delay lets the 600 ms fade-out finish. currentIndex changes at once;
                // the question is shown when the runnable runs.
                int previousIndex = --currentIndex;
                new Handler()
                        .postDelayed(() -> showQuestion(previousIndex), 700);
            }
        }
        lastClickTime2 = SystemClock.elapsedRealtime();
    }

    private void advanceOrSubmit() {

        AppHelper.fadeOut(binding.detailsLayout, 600);
        // Blocks the footer until the next question renders or a failed submit turns it back on.
        hasSelection = false;


        // Not last: the index is only incremented when the delayed runnable runs, so during the
        // 700 ms it still points at the current question.
        if (!(currentIndex == assessmentRoot.getAssessmentModel().size() - 1)) {

            // Transition to next question
            new Handler()
                    .postDelayed(() -> showQuestion(++currentIndex), 700);

        } else {
            // Sends the full AssessmentRoot, including each question's selected options and copied
            // level, to the path from the intent.
            BotApiClient
                    .getInstance()
                    .getBotApiService()
                    .postAssessment(path, assessmentRoot)
                    .enqueue(new Callback<VideoDataModel>() {
                        @Override
                        public void onFailure(Call<VideoDataModel> call, Throwable t) {
                            Toast.makeText(QuizActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                            // Turns hasSelection back on and fades the pane back in so the user
                            // can press DONE again to retry.
                            hasSelection = true;
                            AppHelper.fadeIn(binding.detailsLayout, 600);
                        }

                        @Override
                        public void onResponse(Call<VideoDataModel> call, Response<VideoDataModel> response) {
                            if (response.code() == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", assessmentRoot.getType());
                                bundle.putString("style", "progress");
                                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("AT_SUBMITTED", bundle));
                                // A video URL takes priority; a next screen is only used when
                                // there is no video URL.
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getVideoUrl())) {
                                    String videoUrl = response.body().getVideoUrl();
                                    String subTitleUrl = response.body().getSubTitleUrl();
                                    Intent intent = new Intent(QuizActivity.this, VideoActivity.class);
                                    intent.putExtra("video_url", videoUrl);
                                    intent.putExtra("subtitle_url", subTitleUrl);
                                    intent.putExtra("model", response.body());
                                    startActivity(intent);
                                } else if (response.body() != null && response.body().getNextScreen() != null) {
                                    routeOnboardingScreen(null, response.body().getNextScreen(), null);
                                }
                                // The activity finishes on any 200 reply, even when the body has
                                // neither a video URL nor a next screen.
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            } else {
                                Toast.makeText(QuizActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                // Any non-200 code re-enables submission in the same way as a
                                // network failure.
                                hasSelection = true;
                                AppHelper.fadeIn(binding.detailsLayout, 600);
                            }
                        }
                    });
        }
    }

    /**
     * Clears selection status of all options
     */
    private void clearSelections(List<AssessmentModel.Option> options) {
        // The tapping option is selected right after this call, so hasSelection ends up true.
        hasSelection = true;
        for (int i = 0; i < binding.actionsLayout.getChildCount(); i++) {
            final View optionView = binding.actionsLayout.getChildAt(i);
            ImageView imageSelected = optionView.findViewById(R.id.asessment_selected);
            imageSelected.setVisibility(View.GONE);
            optionView.setTag(R.string.object_key, "notSelected");
            // Indexes the model list by child position, which assumes one child per option in the
            // same order.
            options.get(i).setSelected(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen from the last question, returning the answers as JSON and
        // the path as "type"; earlier questions just show a toast and stay.
        if (currentIndex == assessmentRoot.getAssessmentModel().size() - 1) {
            Intent answerIntent = new Intent();
            answerIntent.putExtra("data", new Gson().toJson(assessmentRoot.getAssessmentModel()));
            answerIntent.putExtra("type", path);
            setResult(RESULT_OK, answerIntent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please complete the assessment", Toast.LENGTH_SHORT).show();
        }
        // Logged on every back press, whether or not the screen closed.
        logEvent("AT_BACK_CLICKED", currentIndex);
    }

    /**
     * Sets up click listeners bottom info
     */
    private void setupClickListeners() {
        binding.footerLayout.setOnClickListener(v -> {
            // Needs 500 ms since the last shared tap, and only advances when an option is chosen.
            if (SystemClock.elapsedRealtime() - lastClickTime2 > 500) {
                if (hasSelection) {
                    advanceOrSubmit();
                }
            }
            // Recorded even for ignored taps, so fast repeated footer taps keep resetting the
            // window.
            lastClickTime2 = SystemClock.elapsedRealtime();
        });
        binding.rowLayout.setOnClickListener(v -> {
            // Does nothing on the first question, where the row is also dimmed to 0.4.
            if (canGoPrevious) {
                goToPrevious();
            }
        });
    }

    /**
     * Updates footer text color based on selection state
     */
    private void updateNextButtonColor(boolean hasSelection) {
        // The org tint marks DONE as ready only on the last question with an answer; every other
        // case uses the normal text colour.
        if (currentIndex == assessmentRoot.getAssessmentModel().size() - 1 && hasSelection) {
            AppHelper.tintImage(binding.badgeView.getContext(), binding.badgeView, R.color.org);
            binding.subtitleView.setTextColor(getResources().getColor(R.color.org));
        } else {
            AppHelper.tintImage(binding.badgeView.getContext(), binding.badgeView, R.color.text_color_white_black);
            binding.subtitleView.setTextColor(getResources().getColor(R.color.text_color_white_black));
        }
    }

    /**
     * Animates progress bar to new value
     */
    private void animateProgress(SeekBar seekBar, int newProgress, int currentIndex) {
        // Animates the "progress" property by name through ObjectAnimator; the currentIndex
        // parameter hides the field of the same name.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(seekBar, "progress", currentIndex * 10, newProgress * 10);
        progressAnimator.setDuration(200);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background and status bar use the dark tabs colour; the status bar call needs
        // API 21 or later.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.dark_theme_tabs)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_theme_tabs));
                getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            }

        }
        // The binding must exist before setupClickListeners and readExtras, which both use its
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.quiz_layout);
        setupClickListeners();
        readExtras();
    }
}
