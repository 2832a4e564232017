/*
 * Shows the coach onboarding layout; the activity does nothing beyond inflating it.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bot.wysa.ascension.R;

public class CoachOnBoarding extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_onboarding);
    }
}
