/*
 * Loads its screen, then on a CTA tap posts the CTA id together with the picker's time as
 * zero-padded 24-hour HH:mm.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.wysa.ascension.R;

import app.databinding2.ActivitySetReminderBinding;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "set_up_medication_reminder_2" step: the picked time goes with the screen's CTA.
 */
public class SetReminder extends UkOnboardingActivity {
    private ActivitySetReminderBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_reminder);
        loadScreen("set_up_medication_reminder_2");
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        binding.ctaButton.setText(screen.getCta().getTitle());
        binding.ctaButton.setOnClickListener(v -> {
            Map<String, String> response = new HashMap<>();
            response.put("ctaId", screen.getCta().getCtaId());
            // Hours come from getHour in the range 0 to 23, and Locale.US keeps the digits ASCII,
            // so 9:05 pm is sent as "21:05".
            response.put("time", String.format(Locale.US, "%02d:%02d", binding.timePicker.getHour(), binding.timePicker.getMinute()));
            submit(response);
        });
    }
}
