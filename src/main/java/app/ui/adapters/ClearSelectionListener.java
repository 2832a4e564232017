package app.ui.adapters;

import android.view.View;

import app.databinding2.ClinicalAssessmentBinding2;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

/**
 * Once the answer is taken, marks every option of the assessment screen as not selected and hides
 * its tick.
 */
class ClearSelectionListener implements ResultCallback2<Boolean> {
    final ClinicalAssessmentBinding2 binding;

    ClearSelectionListener(OnboardingAdapter.AssessmentScreenHolder holder, ClinicalAssessmentBinding2 binding) {
        this.binding = binding;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        for (int i = 0; i < binding.optionsLayout.getChildCount(); i++) {
            View child = binding.optionsLayout.getChildAt(i);
            child.setTag(R.string.object_key, "notSelected");
            child.findViewById(R.id.asessment_selected).setVisibility(View.GONE);
        }
    }
}
