/*
 * Shows a profile personalization screen with a greeting, a name, and today's date and time, each
 * in a text view. Tapping the date opens a date picker set to today, and tapping the time opens a
 * time picker with PersonalizationTimeListener. onCreate must set the layout before bindViews
 * looks up the views and populateViews fills them.
 */
package bot.touchkin.ui.profile;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import bot.touchkin.ui.BaseBillingActivity;
import bot.wysa.ascension.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class Personalization extends BaseBillingActivity {

    private TextView userNameText;
    private TextView timeText;
    private TextView dateText;
    private TextView titleText;


    private void bindViews() {
        userNameText = (TextView) findViewById(R.id.user_name_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        dateText = (TextView) findViewById(R.id.date_tv);
        titleText = (TextView) findViewById(R.id.personalization_title_tv);
    }

    private void populateViews() {
        titleText.setText("Hi Nova ");
        userNameText.setText("Sam");
        DateTime dateTime = new DateTime();
        // "MMM dd" prints, for example, "Mar 07", and "hh:mm a" below prints 14:05 as "02:05 PM".
        // Both are built from one DateTime taken when the screen is populated.
        String dateToDisplay = DateTimeFormat.forPattern("MMM dd").print(dateTime);
        dateText.setText(dateToDisplay);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joda months run 1 to 12 while the picker expects 0 to 11, hence the -1, so March
                // (3) is passed as 2.
                new DatePickerDialog(Personalization.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    }
                }, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth()).show();
            }
        });
        String timeToDisplay = DateTimeFormat.forPattern("hh:mm a").print(dateTime);

        timeText.setText(timeToDisplay);
        timeText.setOnClickListener(view -> {
            // The picker opens at 01:01, not the displayed time, in 12-hour mode because
            // is24HourView is false.
            new TimePickerDialog(Personalization.this, new PersonalizationTimeListener(this), 1, 1, false).show();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization);
        bindViews();
        populateViews();
    }
}
