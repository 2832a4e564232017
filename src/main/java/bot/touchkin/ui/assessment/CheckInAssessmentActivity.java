/*
 * Presents a selectable list of assessment items from an AssessmentRoot passed in the launching
 * intent, with earlier chat lines placed above them, and returns the user's choices to the caller
 * as an activity result. onCreate wires the views and calls loadAssessment, which stores the root,
 * builds the adapter through applyRoot and setupAdapter, fills the header and fades the screen in.
 * The adapter reports taps through the AssessmentListener callbacks, where onItemToggled keeps the
 * rules between the "show_more", "anything_else", "unselect_all" and "add_custom" items by editing
 * the models list. The next button runs submitAnswers, which turns the selected items into one
 * English sentence, puts it into the result intent with a JSON copy of the models, and fades out
 * before finishing.
 */
package bot.touchkin.ui.assessment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AssessmentAdapter2;

import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.Content;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.dialogs.RetryDialogFragment;
import bot.touchkin.utils.layoututils.CustomScrollingLLManager;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CheckInAssessmentActivity extends BaseBillingActivity implements AssessmentAdapter2.AssessmentListener, RetryDialogFragment.RetryListener {

    /**
     * Millisecond timestamps recorded when the assessment loads (again on every retry) and when it
     * is submitted; they are returned under "checkpoints".
     */
    ArrayList<String> checkpoints=new ArrayList<>();
    private AssessmentRoot root;
    private RecyclerView recyclerView;
    private AssessmentAdapter2 adapter;
    private CustomScrollingLLManager layoutManager;
    private TextView nextButton;
    private TextView headerView;
    private TextView subheaderView;
    private ImageView closeButton;
    /**
     * The item list that onItemToggled and submitAnswers edit; the root's extra items are added to
     * it and removed from it as toggles change.
     */
    private List<AssessmentModel> models;
    private View.OnClickListener nextClickListener = view -> submitAnswers();
    /**
     * The last "unselect_all" item picked; choosing any main item afterwards clears its selection.
     */
    AssessmentModel unselectAllModel;
    /**
     * Set by setupAdapter when any item has the "anything_else" action; it turns on the collapse
     * check at the end of onItemToggled.
     */
    private boolean hasAnythingElse = false;

    /**
     * Asks for custom text in a dialog that can't be cancelled, so it closes only through Save or
     * Cancel. Save copies the text, even an empty one, into the model's question, marks the model
     * selected and refreshes the whole list; Cancel leaves the model unchanged. Any exception
     * while building the dialog shows a toast and is not rethrown.
     */
    private void showCustomDialog(final AssessmentModel model) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Add Custom...");
            builder.setCancelable(false);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final EditText input = new EditText(this);
            input.setHint("Type...");
            input.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                input.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(50, 50, 50, 5);
            // This overrides the CENTER gravity set above, so typed text is right-aligned.
            input.setGravity(Gravity.RIGHT);
            input.setLayoutParams(lp);
            linearLayout.addView(input);
            builder.setView(linearLayout);
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    model.setQuestion(input.getText().toString());
                    model.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Keeps the root for the later toggle and submit logic and builds the adapter; this has to
     * happen before any listener callback, because those callbacks read root and models.
     */
    private void applyRoot(AssessmentRoot root) {

        this.root = root;
        models = this.root.getAssessmentModel();
        setupAdapter(root.getAssessmentModel());
    }

    private void bindHeader(AssessmentRoot root) {

        // An empty header or subheader leaves the text the layout already shows.
        if (!TextUtils.isEmpty(root.getheaderZero())) {
            this.headerView.setText(root.getheaderZero());
        }
        if (!TextUtils.isEmpty(root.getSubheaderZero())) {
            this.subheaderView.setText(root.getSubheaderZero());
        }
    }


    /**
     * Waits 100 ms so the list can lay out again, then scrolls the row just above each
     * "add_custom" item to 20 px from the top; with the custom item at index 3, position 2 is
     * brought in.
     */
    @Override
    public void onCustomTextChanged() {
        recyclerView.postDelayed(() -> {
            int index = 0;
            for (AssessmentModel model : models) {
                String action = model.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("add_custom")) {
                        layoutManager.scrollToPositionWithOffset(index - 1, 20);
                    }
                }
                index++;
            }
        }, 100);
    }

    /**
     * Fades the root view in from 10% opacity after a 100 ms offset with a 1 ms duration. One
     * second after the fade ends, it smooth-scrolls with the target position equal to the model
     * count and snaps that target to the top of the list.
     */
    void animateIn() {


        AlphaAnimation anim = new AlphaAnimation(0.1f, 1f);

        anim.setStartOffset(100);

        anim.setDuration(1);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {


                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CheckInAssessmentActivity.this) {

                            // snap the target item to the start of the list
                            @Override
                            protected int getVerticalSnapPreference() {

                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };
                        smoothScroller.setTargetPosition(models.size());
                        layoutManager.startSmoothScroll(smoothScroller);

                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

        findViewById(R.id.root).startAnimation(anim);
        findViewById(R.id.root).setVisibility(View.VISIBLE);

    }

    /**
     * Fades the root out over 250 ms. The view is hidden and the activity finished only when the
     * fade ends, and overridePendingTransition(0, 0) removes the system exit animation.
     */
    void animateOutAndFinish() {


        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(250);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                findViewById(R.id.root).setVisibility(View.INVISIBLE);
                CheckInAssessmentActivity.this.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        findViewById(R.id.root).startAnimation(anim);
    }

    /**
     * Opens the custom-text dialog again for the same model instead of clearing it.
     */
    @Override
    public void onCustomRemoved(final AssessmentModel model) {
        showCustomDialog(model);
    }

    /**
     * Works from the model's selected state as the adapter left it, then refreshes the list once
     * at the end.
     */
    @Override
    public void onItemToggled(AssessmentModel model) {
        String action = model.getAction();
        if (!TextUtils.isEmpty(action)) {
            // A newly selected custom item whose label still reads "Custom" asks for text. This
            // branch returns before notifyDataSetChanged and before the anything-else check.
            if (action.equals("add_custom") && model.getSelected()) {
                if (model.getQuestion().equals("Custom")) {
                    showCustomDialog(model);
                }
                return;
            } else if (action.equals("show_more") || action.equals("anything_else")) {
                // Selecting "show_more" or "anything_else" appends the root's extra items to the
                // list, and deselecting removes them again.
                if (model.selected) {
                    models.addAll(root.getMoreAssessmentModel());
                } else {
                    models.removeAll(root.getMoreAssessmentModel());
                }
            } else if (action.equals("unselect_all")) {
                // "unselect_all" clears every root item except the extra items and the
                // "anything_else" item, then keeps itself selected.
                unselectAllModel = model;
                for (AssessmentModel m : root.getAssessmentModel()) {
                    if (!(root.getMoreAssessmentModel().contains(m) || m.getAction().equals("anything_else"))) {
                        m.selected = false;
                    }
                }
                model.selected = true;
            } else {
                // Choosing any main item cancels an earlier "unselect_all" choice.
                if (!root.getMoreAssessmentModel().contains(model)) {
                    if (unselectAllModel != null)
                        unselectAllModel.selected = false;
                }
            }
        }

        // This runs for main items only. It scans the list up to the "anything_else" item, and if
        // nothing before it is selected, it deselects that item, swaps "-" for "+" in its label
        // and drops the extra items. Example: with [A, B, anything_else, X], deselecting A while B
        // is unselected removes X.
        if (hasAnythingElse && !action.equals("anything_else"))
            if (!action.equals("unselect_all"))
                if (!root.getMoreAssessmentModel().contains(model)) {
                    boolean selected = false;
                    // A placeholder for when the list has no "anything_else" item, so the checks
                    // below run on a fresh model.
                    AssessmentModel anythingElseModel = new AssessmentModel();
                    for (AssessmentModel m : models) {
                        if (m.getAction().equals("anything_else")) {
                            anythingElseModel = m;
                            break;
                        }
                        if (m.selected) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        if (anythingElseModel.selected) {
                            anythingElseModel.selected = false;
                            anythingElseModel.setQuestion(anythingElseModel.getQuestion().replace("-", "+"));
                        }
                        models.removeAll(root.getMoreAssessmentModel());
                    }
                }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every item with level -1 and notes whether an "anything_else" item exists. The
     * "ExtraData" chat contents are reversed and each is inserted at index 0, which puts them
     * above the items in their original order: [A, B, C] becomes [C, B, A], then C is inserted, B
     * goes before C, and A goes before B. Lines from the current user get action "right" plus
     * their type, and the others get "left".
     */
    void setupAdapter(List<AssessmentModel> models) {
        for (AssessmentModel m : models) {
            m.setLevel(-1);
            String action = m.getAction();
            if (action.equals("anything_else")) {
                hasAnythingElse = true;
            }
        }
        ArrayList<Content> contents = (ArrayList<Content>) getIntent().getExtras().getSerializable("ExtraData");
        if (contents != null) {
            Collections.reverse(contents);
            for (Content m : contents) {
                AssessmentModel assessmentModel = new AssessmentModel();
                if (m.isCurrentUser()) {
                    assessmentModel.setAction("right");
                    models.add(0, assessmentModel);
                    assessmentModel.setLongQuestion(m.getValue());
                    assessmentModel.setType(m.getType());
                } else {
                    assessmentModel.setAction("left");
                    assessmentModel.setLongQuestion(m.getValue());
                    models.add(0, assessmentModel);
                }
                assessmentModel.isLast = m.isLast();
                assessmentModel.isFirst = m.isFirst();
                assessmentModel.setSignature(m.getSignature());
            }
        }

        adapter = new AssessmentAdapter2(models, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the assessment from the intent extras; each call also records another checkpoint.
     */
    @Override
    public void onRetry() {
        loadAssessment();
    }


    /**
     * After adapter.addCustomItem, this adds any selected adapter item not yet in models, and adds
     * the root's extra items if any are missing, so the JSON result carries them all.
     */
    void submitAnswers() {
        String finalValue = "";
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        JSONObject jsonObject = new JSONObject();
        try {
            adapter.addCustomItem();
            for (AssessmentModel selectedItem : adapter.getSelectedItems()) {
                if (!this.models.contains(selectedItem)) {
                    this.models.add(selectedItem);
                }
            }
            if (!this.models.containsAll(this.root.getMoreAssessmentModel())) {
                this.models.addAll(this.root.getMoreAssessmentModel());
            }
            for (AssessmentModel questionItem : this.models) {
                // Items with an empty action and the "show_more" toggle never appear in the
                // sentence.
                boolean b = TextUtils.isEmpty(questionItem.getAction()) || questionItem.getAction().equals("show_more");
                if (questionItem.selected && !TextUtils.isEmpty(questionItem.getQuestion()) && !b) {
                    String str = finalValue + questionItem.getQuestion();
                    String concat = str.concat(", ");
                    finalValue = concat;
                }

            }
            // Example: selecting "sleep", "work" and "family" builds "sleep, work, family, ". The
            // trailing ", " is stripped, the last comma becomes " and" to give "sleep, work and
            // family", and the first letter is capitalised. With nothing selected the text is
            // "Nothing in particular".
            if (!TextUtils.isEmpty(finalValue)) {
                String replaceAll = finalValue.replaceAll(", $", "");
                int lastIndexOf = replaceAll.lastIndexOf(",");
                if (lastIndexOf > -1) {
                    replaceAll = replaceAll.substring(0, lastIndexOf) + " and" + replaceAll.substring(lastIndexOf + 1);
                }

                finalValue = replaceAll.substring(0, 1).toUpperCase() + replaceAll.substring(1);
            } else {
                finalValue = "Nothing in particular";
            }
            Logger.log("finalText", finalValue);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("data", new Gson().toJson(this.models));
            returnIntent.putExtra("message_text", finalValue);
            returnIntent.putExtra("type", this.root.getType());
            returnIntent.putExtra("wysa_message", this.root.getheaderZero());
            returnIntent.putStringArrayListExtra("checkpoints", checkpoints);
            // The "freeUpgrade" flag is passed back only when the launching intent carried it.
            if (this.getIntent().hasExtra("freeUpgrade")) {
                returnIntent.putExtra("freeUpgrade", true);
            }
            this.setResult(RESULT_OK, returnIntent);
            this.animateOutAndFinish();
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

    }

    /**
     * Expects the "AssessmentData" extra to be a serialized AssessmentRoot.
     */
    void loadAssessment() {
        Bundle bundle = this.getIntent().getExtras();
        AssessmentRoot root = (AssessmentRoot) bundle.getSerializable("AssessmentData");
        this.applyRoot(root);
        this.bindHeader(root);
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        this.animateIn();
    }


    /**
     * Back never closes this screen, and the close button routes here too, so the only way out is
     * through submitAnswers.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please complete assessment", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_checkin);
        // On Lollipop and later the window draws its own status bar in the app colour and lays its
        // content out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));

        nextButton = findViewById(R.id.nextbtn);
        headerView = findViewById(R.id.header_assessment);
        subheaderView = findViewById(R.id.desc_assessment);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recycle_view_assessment);
        layoutManager = new CustomScrollingLLManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        nextButton.setOnClickListener(nextClickListener);

        // This has to follow the view and layout manager setup, because setupAdapter and animateIn
        // use them.
        loadAssessment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
