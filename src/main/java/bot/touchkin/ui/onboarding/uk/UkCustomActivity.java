/*
 * Loads the select_partner screen and, once it is shown, renders its options as cards whose taps
 * submit the card's CTA id through the base class, which then routes to the next screen.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.wysa.ascension.R;

import app.databinding2.ActivityUkCustomBinding;

/**
 * The "select_partner" step: one card per partner; the picked one is posted.
 */
public class UkCustomActivity extends UkOnboardingActivity {
    private ActivityUkCustomBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uk_custom);
        loadScreen("select_partner");
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        renderCards(binding.cardDetails, screen.getOptions(), item -> submit(item.getCtaId()));
    }
}
