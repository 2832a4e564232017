/*
 * Runs a symptom assessment fetched for the "path" extra and returns the answers to the caller.
 * loadAssessment either hands a "single" assessment to QuizActivity and relays its result, or
 * stores the models and calls prepareSelection to choose the first screen from items already
 * marked selected. The next button then steps through confirming earlier symptoms, picking further
 * ones and rating each chosen symptom. Its keyed tag, its Boolean enabled tag and its current
 * listener drive these steps, and the adapter callbacks onItemSelected and onLevelSet update them.
 * submitResult returns the models as JSON with step timestamps.
 */
package bot.touchkin.ui.assessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.layoututils.CustomScrollingLLManager;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

import app.ui.adapters.AssessmentAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssessmentActivity extends BaseBillingActivity implements AssessmentAdapter.AssessmentListener {

    /**
     * Full server list; its selection flags are what submitResult serialises.
     */
    private List<AssessmentModel> models;
    /**
     * Filled by prepareSelection with items selected in advance, then rebuilt by the next click
     * from the current selections.
     */
    private List<AssessmentModel> selectedModels = new ArrayList<>();
    /**
     * Items not selected in advance; shown as the issues screen after the earlier symptoms are
     * confirmed.
     */
    private List<AssessmentModel> remainingModels = new ArrayList<>();
    private boolean selectionMade;
    private CustomScrollingLLManager layoutManager;
    /**
     * These three values go in the next button's R.string.object_key tag: earlier-symptom screen,
     * full grid, and issues screen.
     */
    private String objectTag = "OBJECT_TAG";
    private String fullListTag = "FULL_LIST";
    private String notSelectedTag = "NOT_SELECTED";
    /**
     * Set when the load fails, so back is allowed only after a failed load.
     */
    private boolean assessmentLoaded = false;
    /**
     * Sent to the server, forwarded to QuizActivity and returned to the caller as "type".
     */
    private String assessmentPath;
    private RecyclerView recyclerView;
    private AssessmentAdapter adapter;
    private String mainHeader = "Have any of these applied to you over the last week";
    private String issueHeader = "Have any of these now become an issue over the past week?";
    private String stillAppliedHeader = "Which of these still applied to you over the last week?";
    private String mainSubheader = "";
    private String singleSubheader = "";
    private String issueSubheader = "";
    /**
     * Holds one %d, filled with selectedModels.size(); with 3 it reads "You selected 3 symptoms.".
     */
    private String selectedCountFormat = "You selected %d symptoms.\nTo what extent did these apply to you in the last week?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        ChatApplication.logNamedEvent("AT_OPENED");
        assessmentPath = getIntent().getStringExtra("path");
        nextButton = findViewById(R.id.nextbtn);
        headerView = findViewById(R.id.header_assessment);
        descView = findViewById(R.id.desc_assessment);
        // The unkeyed Boolean tag is the enabled flag that the next click checks; it is separate
        // from the keyed screen tag.
        nextButton.setTag(Boolean.FALSE);
        nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
        nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
        recyclerView = findViewById(R.id.recycle_view_assessment);
        layoutManager = new CustomScrollingLLManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadAssessment();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setBackgroundDrawableResource(R.color.secondary_theme);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
        }
    }

    private void loadAssessment() {
        Call<AssessmentRoot> getAssessmentCall = BotApiClient.getInstance().getBotApiService().getAssessment(assessmentPath);
        getAssessmentCall.enqueue(new Callback<AssessmentRoot>() {
            @Override
            public void onResponse(Call<AssessmentRoot> call, Response<AssessmentRoot> response) {
                Logger.log("responseAB", "" + new Gson().toJson(response.body()));
                // Any code other than 200 only allows back; nothing else changes on screen.
                if (response.code() == 200) {
                    // A "single" assessment is not shown here at all; the whole body goes to
                    // QuizActivity.
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getAssessmentType()) && response.body().getAssessmentType().equals("single")) {
                        Intent intent = new Intent(AssessmentActivity.this, QuizActivity.class);
                        intent.putExtra("path", assessmentPath);
                        intent.putExtra("ASSESSMENT_MODEL", response.body());
                        // Request 946 is matched in onActivityResult, which copies the quiz's
                        // result code and data and finishes, so the caller receives the quiz
                        // result directly.
                        startActivityForResult(intent, 946);
                        overridePendingTransition(0, 0);
                        return;
                    }
                    // A null body or an empty model list throws here, which only sets
                    // assessmentLoaded.
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                            getWindow().setStatusBarColor(ContextCompat.getColor(AssessmentActivity.this, R.color.colorPrimary));
                        }
                        findViewById(R.id.loading_indicator).setVisibility(View.GONE);
                        models = response.body().getAssessmentModel();
                        // Only the first model's options decide optionsMissing for the whole
                        // assessment.
                        if (models.get(0).getOptions() == null)
                            optionsMissing = true;
                        applyHeaders(response.body());
                        prepareSelection();
                    } catch (Exception e) {
                        assessmentLoaded = true;
                    }
                } else {
                    assessmentLoaded = true;
                }
            }

            @Override
            public void onFailure(Call<AssessmentRoot> call, Throwable t) {
                Logger.log("API", "Fails " + assessmentPath);
                assessmentLoaded = true;
            }
        });
    }

    private void applyHeaders(AssessmentRoot assessmentRoot) {
        if (!TextUtils.isEmpty(assessmentRoot.getheaderZero())) {
            mainHeader = assessmentRoot.getheaderZero();
        }
        if (!TextUtils.isEmpty(assessmentRoot.getheaderOne())) {
            stillAppliedHeader = assessmentRoot.getheaderOne();
        }
        if (!TextUtils.isEmpty(assessmentRoot.getheaderTwo())) {
            issueHeader = assessmentRoot.getheaderTwo();
        }
        if (!TextUtils.isEmpty(assessmentRoot.getheaderThree())) {
            selectedCountFormat = assessmentRoot.getheaderThree();
            // Example: "You chose <selected> items" becomes "You chose %d items", then "You chose
            // 3 items". Any other '%' in the server text is escaped first so it stays literal.
            selectedCountFormat = selectedCountFormat.replace("%", "%%").replace("<selected>", "%d");
        }
        if (!TextUtils.isEmpty(assessmentRoot.getSubheaderZero())) {
            mainSubheader = assessmentRoot.getSubheaderZero();
        }
        if (!TextUtils.isEmpty(assessmentRoot.getSubheaderTwo())) {
            issueSubheader = assessmentRoot.getSubheaderTwo();
        }
        if (!TextUtils.isEmpty(assessmentRoot.getSubheaderOne())) {
            singleSubheader = assessmentRoot.getSubheaderOne();
        }
    }

    /**
     * Millisecond timestamps, appended on the first screen, on leaving the earlier-symptom screen,
     * on entering the rating screen and at submit.
     */
    ArrayList<String> checkpoints = new ArrayList<>();

    View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String selected = (String) v.getTag(R.string.object_key);
            // From the earlier-symptom screen it moves to the issues screen and disables next
            // until onItemSelected enables it again.
            if (selected.equals(objectTag)) {
                nextButton.setTag(R.string.object_key, notSelectedTag);
                showList(remainingModels, issueHeader, issueSubheader, false);
                nextButton.setTag(Boolean.FALSE);
                nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
                nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
                checkpoints.add(String.valueOf(System.currentTimeMillis()));
            } else {
                selected.equals(notSelectedTag);
                // Every tag other than objectTag ends here, the full grid and the issues screen
                // alike.
                if ((Boolean) v.getTag()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeInRoot();
                            selectionMade = true;
                            selectedModels.clear();
                            // Example: A and B selected and applicable and N selected but not
                            // applicable gives [A, B]. With nothing chosen the result is submitted
                            // without a rating step.
                            for (AssessmentModel model : models) {
                                if (model.getSelected() && model.isApplicable()) {
                                    selectedModels.add(model);
                                }
                            }
                            if (selectedModels.size() == 0) {
                                submitResult();
                            } else {
                                checkpoints.add(String.valueOf(System.currentTimeMillis()));
                                nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
                                nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
                                // A local adapter in list mode; the adapter field keeps the
                                // previous grid adapter.
                                AssessmentAdapter adapter = new AssessmentAdapter(selectedModels, AssessmentActivity.this, AssessmentAdapter.ViewTypes.TYPE_LIST);
                                recyclerView.setAdapter(adapter);
                                headerView.setText(String.format(selectedCountFormat, selectedModels.size()));
                                // No listener until onLevelSet finds every selected item rated.
                                nextButton.setOnClickListener(null);
                                descView.setVisibility(View.GONE);
                            }
                        }
                    }, 300);
                } else {
                    Toast.makeText(AssessmentActivity.this, "Please select something", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * When true, an enabled next button submits straight away and skips the rating step.
     */
    boolean optionsMissing = false;

    @Override
    public void onItemSelected(AssessmentModel model) {
        boolean enable = true;
        if (!model.isApplicable() && model.getSelected()) {
            updateSelectionState(model);
        } else if (model.getSelected()) {
            for (AssessmentModel model1 : models) {
                if (!model1.isApplicable()) {
                    model1.setSelected(false);
                }
            }
        } else
            enable = anySelected();
        if (enable) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
            nextButton.setTag(Boolean.TRUE);
            if (!optionsMissing)
                nextButton.setOnClickListener(nextClickListener);
            else
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (AssessmentModel model1 : models) {
                            if (!model1.isApplicable()) {
                                model1.setSelected(false);
                            }
                        }
                        submitResult();
                    }
                });
        } else {
            nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
            nextButton.setOnClickListener(null);
        }
        // Other items may have changed, so the whole grid is redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every item in the current list except the given one, matched by getIndex. The list is
     * selectedModels in single-symptom mode and remainingModels otherwise.
     */
    public void updateSelectionState(AssessmentModel model) {
        if (model.getSelected()) {
            List<AssessmentModel> modelList = singleSymptomMode ? selectedModels : remainingModels;
            for (AssessmentModel model1 : modelList) {
                if (model1.getIndex() != model.getIndex()) {
                    model1.setSelected(false);
                }
            }
        } else {
            nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
            nextButton.setOnClickListener(null);
        }
    }

    @Override
    public void onSelectionToggled(AssessmentModel selected) {

    }

    @Override
    public void onCustomAdd(AssessmentModel model) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 946) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only after loading failed; during a normal assessment it just logs and shows
        // a toast.
        if (assessmentLoaded)
            super.onBackPressed();
        else {
            ChatApplication.logNamedEvent("AT_ABORT_ATTEMPTED");
            Toast.makeText(this, "Please complete assessment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fades the root view in over 1000 ms; each showList calls this.
     */
    void fadeInRoot() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        findViewById(R.id.root).startAnimation(alphaAnimation);
        findViewById(R.id.root).setVisibility(View.VISIBLE);
    }

    void fadeOutRoot() {
        // Starts from 0.1 alpha, fades out over 500 ms and leaves the root invisible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0f);
        alphaAnimation.setDuration(500);
        findViewById(R.id.root).startAnimation(alphaAnimation);
        findViewById(R.id.root).setVisibility(View.INVISIBLE);
    }

    boolean hasApplicable = false;

    boolean singleSymptomMode = false;

    /**
     * Example: [A selected, B, C] gives selectedModels [A] and remainingModels [B, C], and shows A
     * under stillAppliedHeader with next already enabled. With [A selected, B selected, N] N is
     * the only remaining item, and if N is not applicable, single-symptom mode shows the full list
     * instead.
     */
    void prepareSelection() {
        for (AssessmentModel model : models) {
            // A non-applicable item selected in advance ends the scan; later items go into neither
            // list, and the full grid is shown.
            if (model.getSelected() && !model.isApplicable()) {
                hasApplicable = false;
                model.setSelected(false);
                break;
            } else if (model.getSelected()) {
                // Pre-selections are cleared so the user must confirm them again.
                model.setSelected(false);
                selectedModels.add(model);
                hasApplicable = true;
            } else {
                remainingModels.add(model);
            }
        }
        if (remainingModels.size() == 1 && !remainingModels.get(0).isApplicable()) {
            hasApplicable = false;
            singleSymptomMode = true;
        }
        showList(hasApplicable ? selectedModels : models, (hasApplicable || singleSymptomMode) ? stillAppliedHeader : mainHeader, singleSymptomMode ? singleSubheader : mainSubheader, hasApplicable);
        // objectTag sends the first next click to the issues screen; fullListTag sends it straight
        // to the rating step.
        nextButton.setTag(R.string.object_key, hasApplicable ? objectTag : fullListTag);

        if (hasApplicable) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
            nextButton.setTag(Boolean.TRUE);
            nextButton.setOnClickListener(nextClickListener);
        }
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
    }

    boolean anySelected() {
        for (AssessmentModel model : models) {
            if (model.getSelected())
                return true;
        }
        return false;
    }

    @Override
    public void onLevelSet(final int level) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollTo(recyclerView, level + 1);
            }
        }, 200);
        boolean enable = true;
        // A level of -1 on any selected item keeps next as it was; once every item is rated, next
        // submits.
        for (AssessmentModel model : selectedModels) {
            if (model.getLevel() == -1) {
                enable = false;
                break;
            }
        }
        if (enable) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
        }
        if (enable)
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Non-applicable selections are cleared so they are not returned alongside
                    // rated symptoms.
                    for (AssessmentModel model1 : models) {
                        if (!model1.isApplicable()) {
                            model1.setSelected(false);
                        }
                    }
                    submitResult();
                }
            });
    }

    private TextView nextButton;
    private TextView headerView, descView;

    /**
     * Always builds a grid adapter and stores it in the adapter field, which onItemSelected
     * notifies. An empty description hides the description view.
     */
    void showList(List<AssessmentModel> modelList, String headerText, String descText, boolean selectable) {
        fadeInRoot();
        adapter = new AssessmentAdapter(modelList, AssessmentActivity.this, AssessmentAdapter.ViewTypes.TYPE_GRID, selectable);
        recyclerView.setAdapter(adapter);
        headerView.setText(headerText);
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
            descView.setVisibility(View.VISIBLE);
        } else
            descView.setVisibility(View.GONE);
    }

    void submitResult() {
        ChatApplication.logNamedEvent("AT_SUBMITTED");
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        fadeOutRoot();
        // The 1500 ms delay lets the 500 ms fade-out finish before the result is set and the
        // activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Serialises all models, not only the selected ones, so the caller sees every
                // selection flag and level.
                intent.putExtra("data", new Gson().toJson(models));
                intent.putExtra("type", assessmentPath);
                intent.putStringArrayListExtra("checkpoints", checkpoints);
                // The launching intent only needs to have the extra; true is returned whatever its
                // value.
                if (getIntent().hasExtra("freeUpgrade"))
                    intent.putExtra("freeUpgrade", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 1500);
    }
}
