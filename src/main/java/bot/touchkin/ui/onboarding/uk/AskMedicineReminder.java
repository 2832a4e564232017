/*
 * Shows the server screen's options as cards. A plain option is submitted at once. An
 * open_pin_screen option stores its CTA id and launches the PIN screen, and the id is submitted
 * only when that returns RESULT_OK. The stored id survives recreation through the saved state, and
 * a result that arrives before the screen has reloaded is held in pinConfirmed until showScreen
 * runs.
 */
package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.ui.ApplicationPinScreen;
import bot.wysa.ascension.R;

import app.databinding2.ActivityMedicineReminderBinding;

/**
 * A yes/no step, "type" naming it: set_up_medication_reminder, app_lock or app_lock_setup. An
 * option with the action open_pin_screen first sets the app PIN (request 1302).
 */
public class AskMedicineReminder extends UkOnboardingActivity {
    private ActivityMedicineReminderBinding binding;
    /**
     * Set when the PIN result arrives before screen is loaded; showScreen consumes and clears it.
     */
    private boolean pinConfirmed;
    private String pendingCtaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored so that a PIN result delivered to a recreated screen still knows which CTA
            // to send.
            pendingCtaId = savedInstanceState.getString("pending_cta_id");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_medicine_reminder);
        loadScreen(getIntent().getStringExtra("type"));
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        renderCards(binding.cardDetails, screen.getOptions(), item -> {
            if ("open_pin_screen".equals(item.getAction())) {
                pendingCtaId = item.getCtaId();
                startActivityForResult(new Intent(this, ApplicationPinScreen.class), 1302);
            } else {
                submit(item.getCtaId());
            }
        });
        // A PIN set while the screen was recreated is answered once the screen has loaded again.
        if (pinConfirmed) {
            pinConfirmed = false;
            submit(pendingCtaId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_cta_id", pendingCtaId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed PIN setup leaves the step waiting, with nothing submitted.
        if (requestCode == 1302 && resultCode == RESULT_OK) {
            if (screen != null) submit(pendingCtaId);
            else pinConfirmed = true;
        }
    }
}
