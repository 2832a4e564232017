/*
 * Shows three buttons built from the first three details of the plan item in the ITEM extra; each
 * opens the chat activity with its detail as the card. Every launch uses request code 1231 and
 * sends the first detail's gradient colours as window_background, so all three chats share one
 * background. When a chat returns a result bundle whose tab_index is not -1, this screen passes
 * that intent on as its own result and closes. The buttons pulse endlessly, and onDestroy stops
 * the pulses kept in the list.
 */
package bot.touchkin.ui.shield;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.databinding2.TextImageItemBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityThoughtBox extends AppCompatActivity {
    TextImageItemBinding binding;
    /**
     * The first detail's gradient colours, set in onCreate; index 0 also colours the status bar.
     */
    List<String> gradientColors = new ArrayList<>();
    private PlansModel.Item i;
    /**
     * Handles of the three looping pulse animations, kept so onDestroy can stop them.
     */
    private final List<YoYo.YoYoString> pulses = new ArrayList<>();

    /**
     * Goes through onBackPressed rather than finish, so the activity's back handling runs.
     */
    public void finishActivity(View view) {
        onBackPressed();
    }

    /**
     * Opens the chat with the second detail as the card, so the item needs at least two details.
     */
    public void goWorriesOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) i.getDetails().get(1));
        bundle.putStringArrayList("window_background", new ArrayList<>(i.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent intent = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        intent.putExtras(bundle);
        ChatFragment.sessionResumed = false;
        startActivityForResult(intent, 1231);
        ActivityThoughtBox.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the chat's result only when it has a result bundle whose tab_index is not -1. A
        // bundle without tab_index reads as 0 from getInt, so it is also forwarded.
        if (requestCode == 1231 && data != null &&
                data.getExtras() != null
                && data.getExtras().containsKey("result") && data.getExtras().getBundle("result").getInt("tab_index") != -1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        for (YoYo.YoYoString pulse : pulses) {
            pulse.stop(true);
        }
        pulses.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Without an ITEM extra there is nothing to show, so the activity closes before any view
        // is set.
        if (extras == null || !extras.containsKey("ITEM")) {
            finish();
            return;
        }
        i = (PlansModel.Item) extras.getSerializable("ITEM");
        // This read is outside any try, so the first detail must have a background gradient.
        gradientColors = i.getDetails().get(0).getBackground().getGradient().getColors();

        try {
            getWindow().setBackgroundDrawable(BackgroundTintUtils.createGradient(i.getDetails().get(0).getBackground().getGradient().getColors()));
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar takes the gradient's first colour, so the list must be non-empty and
            // that value must be accepted by Color.parseColor.
            getWindow().setStatusBarColor(Color.parseColor(gradientColors.get(0)));
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_thought_box);
        BackgroundTintUtils.setTint(binding.backButton, Color.WHITE);
        // The description is shown only when the item has no subtitle; with a subtitle, the view
        // is removed from the layout.
        if (TextUtils.isEmpty(i.getSubtitle())) {
            binding.descriptionText.setText(i.getdescription());
        } else {
            binding.descriptionText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(i.getTitle())) {
            binding.titleText.setText(i.getTitle());
        }
        // Needs at least three details. Indexes 0, 1 and 2 map to the reframe, worries and solve
        // buttons, matching the details their click handlers send.
        binding.reframeButton.setText(i.getDetails().get(0).getTitle());
        binding.reframeButton.setContentDescription(i.getDetails().get(0).getTitle());
        binding.worriesButton.setText(i.getDetails().get(1).getTitle());
        binding.worriesButton.setContentDescription(i.getDetails().get(1).getTitle());
        binding.solveButton.setText(i.getDetails().get(2).getTitle());
        binding.solveButton.setContentDescription(i.getDetails().get(2).getTitle());

        // The pulse lengths differ (15, 20 and 18 seconds), so the three buttons do not pulse in
        // step.
        pulses.add(YoYo.with(Techniques.Pulse).duration(15000).repeat(ValueAnimator.INFINITE).playOn(binding.reframeButton));
        pulses.add(YoYo.with(Techniques.Pulse).duration(20000).repeat(ValueAnimator.INFINITE).playOn(binding.worriesButton));
        pulses.add(YoYo.with(Techniques.Pulse).duration(18000).repeat(ValueAnimator.INFINITE).playOn(binding.solveButton));

        // AppCompatResources, together with the compat vector flag set at the start of onCreate,
        // loads these drawables on older API levels.
        Drawable p1Img = AppCompatResources.getDrawable(this, R.drawable.ic_reframe_thoughts);
        Drawable p2Img = AppCompatResources.getDrawable(this, R.drawable.ic_let_go_of_worries);
        Drawable p3Img = AppCompatResources.getDrawable(this, R.drawable.ic_solve_a_problem);

        binding.reframeButton.setBackgroundDrawable(p1Img);
        binding.worriesButton.setBackgroundDrawable(p2Img);
        binding.solveButton.setBackgroundDrawable(p3Img);
    }


    /**
     * Opens the chat with the first detail; the background also comes from detail 0.
     */
    public void reframeOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) i.getDetails().get(0));
        bundle.putStringArrayList("window_background", new ArrayList<>(i.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent intent = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        intent.putExtras(bundle);
        ChatFragment.sessionResumed = false;
        startActivityForResult(intent, 1231);
        ActivityThoughtBox.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Opens the chat with the third detail, still using detail 0's colours as the background.
     */
    public void solveOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) i.getDetails().get(2));
        bundle.putStringArrayList("window_background", new ArrayList<>(i.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent intent = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        intent.putExtras(bundle);
        ChatFragment.sessionResumed = false;
        startActivityForResult(intent, 1231);
        ActivityThoughtBox.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
