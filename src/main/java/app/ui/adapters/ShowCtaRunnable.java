/*
 * When run, sets the assessment screen's call-to-action text from the screen's default CTA title,
 * starts a fade-in of 700 on the CTA container and makes that container visible.
 */
package app.ui.adapters;

import android.view.View;

import app.databinding2.ClinicalAssessmentBinding2;
import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AppHelper;

class ShowCtaRunnable implements Runnable {
    final ClinicalAssessmentBinding2 binding;
    final UserModel.OnboardingScreen screen;

    ShowCtaRunnable(OnboardingAdapter.AssessmentScreenHolder assessmentScreenHolder, ClinicalAssessmentBinding2 binding, UserModel.OnboardingScreen screen) {
        this.binding = binding;
        this.screen = screen;
    }

    @Override
    public void run() {
        binding.ctaButton.setText(screen.getCta().getTitle());
        AppHelper.fadeIn(binding.ctaContainer,700);
        binding.ctaContainer.setVisibility(View.VISIBLE);
    }
}
