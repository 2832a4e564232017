package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.wysa.ascension.R;

import app.databinding2.ActivityMedicineReminderBinding;

/**
 * A yes/no step, "type" naming it: set_up_medication_reminder, app_lock or app_lock_setup. An
 * option with the action open_pin_screen first sets the app PIN (request 1302).
 */
public class AskMedicineReminder extends UkOnboardingActivity {
    private ActivityMedicineReminderBinding binding;
    private CardsItem pendingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_medicine_reminder);
        loadScreen(getIntent().getStringExtra("type"));
    }

    @Override
    protected void showScreen() {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        renderCards(binding.cardDetails, screen.getOptions(), item -> {
            if ("open_pin_screen".equals(item.getAction())) {
                pendingItem = item;
                startActivityForResult(new Intent(this, ApplicationPinScreen.class), 1302);
            } else {
                submit(item.getCtaId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1302 && resultCode == RESULT_OK) {
            submit(pendingItem.getCtaId());
        }
    }
}
