/*
 * Walks the user through a form one question at a time: onCreate loads the question list for a
 * form id from QuestionsViewModel and shows the first item; each next press stores the answer,
 * posts it if the question is editable, and shows the following question or finishes. Back shows
 * the previous question, or leaves the screen when there is none. currentQuestion, the progress
 * bar and the next button's tag all track the question on screen and are reset by showQuestion.
 * After the last editable answer is posted, a LogoutEvent with action "refresh_status_data" goes
 * out on EventBus before closing. Every close reports RESULT_OK.
 */
package bot.touchkin.ui.coach;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import app.databinding2.ActivityConcernBinding;
import app.common.events.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class ConcernActivity extends AppCompatActivity {

    private QuestionsViewModel viewModel;
    private ActivityConcernBinding binding;
    /**
     * Question currently on screen, set by showQuestion and read by the slider listener and
     * onBackPressed.
     */
    QuesAnsModel currentQuestion;
    LiveData<List<QuesAnsModel>> questionsLiveData;

    /**
     * Mirrors the slider into the value label and the title, whose "{value}" placeholder is
     * replaced with the current number. The label's offset is integer math: progress 5, width 300,
     * thumb offset 20, max 10 gives 5*(300-60)/10 = 120, then 113, animated to slider x + 113 +
     * 10.
     */
    SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar slider, int i, boolean b) {
            String valueString = String.valueOf(i);
            if (!TextUtils.isEmpty(valueString)) {
                binding.questionLayout.sliderValue.setText(valueString);

                // Without a titled slider content nothing moves; only the value text is updated.
                if (currentQuestion.getSliderContent() != null && !TextUtils.isEmpty(currentQuestion.getSliderContent().getTitle())) {
                    String title = currentQuestion.getSliderContent().getTitle();

                    binding.questionLayout.sliderTitle.setText(title.replace("{value}", valueString));
                    // Horizontal offset of the value label so that it follows the thumb
                    int initialX = Integer.parseInt(valueString) * (slider.getWidth() - 3 * slider.getThumbOffset()) / slider.getMax();

                    initialX=initialX-7;
                    binding.questionLayout.sliderValue.setText(valueString);

                    // At the slider's minimum or maximum the floating label is hidden, while the
                    // title still shows the value.
                    if (i == currentQuestion.getSliderContent().getMinimum() || i == currentQuestion.getSliderContent().getMaximum()) {
                        binding.questionLayout.sliderValue.setVisibility(View.INVISIBLE);
                    } else {
                        binding.questionLayout.sliderValue.setVisibility(View.VISIBLE);
                        ObjectAnimator sliderAnim = ObjectAnimator.ofFloat(binding.questionLayout.sliderValue, "translationX", (slider.getX() + initialX) + slider.getThumbOffset() / 2);
                        sliderAnim.setDuration(100);
                        sliderAnim.start();
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar slider) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar slider) {

        }
    };

    /**
     * Logs a back or next event for a question; INDEX is the progress bar value, the 1-based
     * position set in showQuestion. Null questions log nothing.
     */
    private void logFormEvent(QuesAnsModel ques, String source, boolean isBackPressed) {
        if (ques != null) {
            Bundle logParams = new Bundle();
            logParams.putString("source", source);
            if (!TextUtils.isEmpty(ques.getQuestionId())) {
                logParams.putString("questionId", ques.getQuestionId());
            }
            logParams.putString("INDEX", String.valueOf(binding.progressBar.getProgress()));
            if (!TextUtils.isEmpty(ques.getType())) {
                logParams.putString("type", ques.getType());
            }
            if (isBackPressed) {
                ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("FORM_BACK_CLICKED", logParams), true);
            } else {
                // Division happens before multiplication, so the step is truncated first: with 4
                // questions 100/4 = 25 and at position 3 the result is 75. A question count of
                // zero would throw here.
                int percent = 100 / viewModel.getQuestionCount().intValue() * binding.progressBar.getProgress();
                logParams.putString("PROGRESS", String.valueOf(percent));
                ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("FORM_NEXT_CLICKED", logParams), true);
            }
        }
    }


    /**
     * Any close, including the one from super.onBackPressed, hands RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Renders one question and rewires the next button for it. A question type of "slider" selects
     * the slider layout; any other type, or none, selects the text input. The question must be in
     * viewModel.questions, since its position there drives the progress bar.
     */
    void showQuestion(QuesAnsModel ques) {
        currentQuestion = ques;
        if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
            binding.questionLayout.answerInput.setVisibility(View.GONE);
            binding.questionLayout.sliderLayout.setVisibility(View.VISIBLE);
        } else {
            binding.questionLayout.answerInput.setVisibility(View.VISIBLE);
            binding.questionLayout.sliderLayout.setVisibility(View.GONE);
        }
        if (ques.getSliderContent() != null) {
            // Seeds the slider's default from the question's stored value, so a revisited slider
            // question shows the earlier answer.
            ques.getSliderContent().setDef_value(ques.getValue());
            binding.questionLayout.setSliderContent(ques.getSliderContent());
        }

        binding.questionLayout.slider.getThumb().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        binding.questionLayout.slider.setOnSeekBarChangeListener(sliderListener);
        // Non-editable questions show a disabled slider and an unfocusable text field, and their
        // answers are never posted.
        if (ques.isEditable()) {
            binding.questionLayout.slider.setEnabled(true);
        } else {
            binding.questionLayout.slider.setEnabled(false);
        }

        ques.getType();
        ques.getValue();
        // indexOf is 0-based, so the first question shows progress 1 out of the list size set in
        // onCreate.
        binding.progressBar.setProgress(viewModel.questions.getValue().indexOf(ques) + 1);
        AppHelper.fadeIn(binding.questionLayout.getRoot(), 400);
        binding.questionLayout.questionText.setText(ques.getQuestion());
        binding.questionLayout.answerInput.setFocusable(ques.isEditable());
        binding.questionLayout.answerInput.setFocusableInTouchMode(ques.isEditable());
        // The keyboard is requested only for an editable text question with a non-empty type;
        // every other case hides it using the progress bar's window token.
        if (ques.isEditable() && !TextUtils.isEmpty(ques.getQuestionType()) && !ques.getQuestionType().equals("slider")) {
            binding.questionLayout.answerInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(binding.progressBar.getWindowToken(), 0);
            }
        }
        // A saved response is restored with the cursor placed after its last character; otherwise
        // the field is cleared and the question's hint applied when it has one.
        if (!TextUtils.isEmpty(ques.getResponse())) {
            binding.questionLayout.answerInput.setText(ques.getResponse());
            binding.questionLayout.answerInput.setSelection(ques.getResponse().length());
        } else {
            binding.questionLayout.answerInput.setText("");
            if (!TextUtils.isEmpty(ques.getQuestionHint())) {
                binding.questionLayout.answerInput.setHint(ques.getQuestionHint());
            }
        }
        if (!TextUtils.isEmpty(ques.getSubtitle())) {
            binding.questionLayout.subtitle.setVisibility(View.VISIBLE);
            binding.questionLayout.subtitle.setText(ques.getSubtitle());
        } else {
            binding.questionLayout.subtitle.setVisibility(View.GONE);
        }
        // The click listener below reads the question back from this tag, so the tag must be set
        // before the button can be pressed.
        binding.questionLayout.nextButton.setTag(ques);
        if (!TextUtils.isEmpty(ques.doneText())) {
            binding.questionLayout.doneText.setText(ques.doneText());
            binding.questionLayout.doneText.setVisibility(View.VISIBLE);
        } else {
            binding.questionLayout.doneText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
            binding.questionLayout.inputFooter.setVisibility(View.GONE);
        } else {
            binding.questionLayout.inputFooter.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on each call, so it always acts on the question just
        // shown.
        binding.questionLayout.nextButton.setOnClickListener(v -> {
            binding.questionLayout.answerInput.clearFocus();
            String answer = binding.questionLayout.answerInput.getText().toString().trim();
            // An empty trimmed answer blocks progress only for text questions with a type; a
            // question with an empty type passes with no answer.
            if (!TextUtils.isEmpty(ques.getQuestionType()) && !ques.getQuestionType().equals("slider") && TextUtils.isEmpty(answer)) {
                Toast.makeText(this, "Please enter something...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag holds the question this listener was built for, the one on screen, not the
            // following one.
            QuesAnsModel nextQues = (QuesAnsModel) v.getTag();
            logFormEvent(nextQues, "coach", false);
            if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
                nextQues.setValue(binding.questionLayout.slider.getProgress());
            } else {
                // Stores the untrimmed text, even though the emptiness check used the trimmed
                // text.
                nextQues.setResponse(binding.questionLayout.answerInput.getText().toString());
            }
            // The layout fades out here and fades back in when showQuestion runs for the next
            // question.
            AppHelper.fadeOut(binding.questionLayout.getRoot(), 400);


            if (nextQues.isEditable()) {
                // For editable questions the screen only advances inside the post callback, so the
                // next question is not shown until the view model calls back.
                viewModel.postAnswer(nextQues, data -> {
                    QuesAnsModel next = viewModel.nextQuestion(nextQues);
                    if (next == null) {
                        LogoutEvent refreshStatus = new LogoutEvent();
                        refreshStatus.setAction("refresh_status_data");
                        EventBus.getDefault().post(refreshStatus);
                        finish();
                    } else {
                        showQuestion(next);
                    }
                });
            } else {
                // Non-editable questions advance at once and, on the last one, finish without
                // posting the refresh event.
                QuesAnsModel next = viewModel.nextQuestion(nextQues);
                if (next == null) {
                    finish();
                } else {
                    showQuestion(next);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        logFormEvent(currentQuestion, "coach", true);
        // previousQuestion is asked twice; a null result, as on the first question, closes the
        // screen instead.
        if (viewModel != null && viewModel.previousQuestion(currentQuestion) != null) {
            showQuestion(viewModel.previousQuestion(currentQuestion));
        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            // On Lollipop and later the status bar and window background take dark_theme_tabs,
            // replacing the white background set above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_theme_tabs));
                getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_concern);
        viewModel = new ViewModelProvider(this).get(QuestionsViewModel.class);
        // The form id defaults to "concern" and is replaced by the "questionId" extra when
        // present.
        String formId = "concern";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("questionId")) {
            formId = getIntent().getExtras().getString("questionId");
        }
        // The layout stays invisible until the first list of questions arrives.
        binding.getRoot().setVisibility(View.INVISIBLE);


        questionsLiveData = viewModel.loadQuestions(formId);
        questionsLiveData.observe(this, questions -> {
            binding.getRoot().setVisibility(View.VISIBLE);
            binding.progressBar.setMax(questions.size());
            binding.progressBar.setProgress(1);
            // Observing stops after the first emission, so later updates to the list do not
            // restart the form.
            questionsLiveData.removeObservers(this);
            // Only the first question is shown here; the rest follow via the next button
            Iterator<QuesAnsModel> iterator = questions.iterator();
            if (iterator.hasNext()) {
                QuesAnsModel ques = iterator.next();
                if (ques != null) {
                    showQuestion(ques);
                }
            }
        });
    }
}
