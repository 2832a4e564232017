/*
 * For the given type, either loads the screen from the server or, for FEED, reads a screen already
 * placed in the intent and shows it at once. showScreen fills the text and image and draws the
 * option cards. It adds one checkbox per agreement option, each writing its state back into the
 * option, and sets up the CTA. The CTA's enabled state follows screen.isAgreed after every tick.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.AgreementOptionsItem;
import bot.touchkin.model.UserModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import app.databinding2.ActivityGpScreenBinding;

/**
 * A partner step named by "type" (partner_intro, partner_activation, referral_result,
 * referral_agreement) or, with "FEED", the partner terms passed as "ONBOARDING". Agreement options
 * must all be ticked before the CTA is enabled.
 */
public class ActivityGpScreen extends UkOnboardingActivity {
    private ActivityGpScreenBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gp_screen);
        String type = getIntent().getStringExtra("type");
        if ("FEED".equals(type)) {
            // The intent's screen is used directly, skipping the server load and its
            // seen-tracking.
            screen = (UserModel.OnboardingScreen) getIntent().getSerializableExtra("ONBOARDING");
            showScreen();
        } else {
            loadScreen(type);
        }
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        BindingAdapters.loadImage(binding.imageView, screen.getImageUrl());
        renderCards(binding.cardDetails, screen.getOptions(), item -> submit(item.getCtaId()));
        if (screen.getAgreement() != null && screen.getAgreement().getAgreementOptions() != null) {
            for (AgreementOptionsItem option : screen.getAgreement().getAgreementOptions()) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(option.getTitle());
                // Each box starts from the option's stored state, so preselected options arrive
                // ticked.
                checkBox.setChecked(option.isSelected());
                checkBox.setOnCheckedChangeListener((view, checked) -> {
                    // The option object itself is changed, so the ticks are part of the screen
                    // that submit posts.
                    option.setSelected(checked);
                    binding.ctaButton.setEnabled(screen.isAgreed());
                });
                binding.agreementLayout.addView(checkBox);
            }
            // Sets the initial state before any tick, from the options as loaded.
            binding.ctaButton.setEnabled(screen.isAgreed());
        }
        // Without a CTA the button keeps its layout text and gets no click listener.
        if (screen.getCta() != null) {
            binding.ctaButton.setText(screen.getCta().getTitle());
            binding.ctaButton.setOnClickListener(v -> submit(screen.getCta().getCtaId()));
        }
    }
}
