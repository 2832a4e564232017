package bot.touchkin.ui.profile;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * The time picker's listener. Like the date picker's, it does nothing with the chosen time.
 */
class PersonalizationTimeListener implements TimePickerDialog.OnTimeSetListener {
    final Personalization activity;

    PersonalizationTimeListener(Personalization activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    }
}
