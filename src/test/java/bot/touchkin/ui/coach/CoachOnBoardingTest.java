/*
 * Builds the coach onboarding activity through its full Robolectric lifecycle and checks that the
 * title view shows the onboarding title string, so the layout must inflate under the app theme for
 * the test to pass.
 */
package bot.touchkin.ui.coach;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bot.wysa.ascension.R;

@RunWith(RobolectricTestRunner.class)
public class CoachOnBoardingTest {
    @Test
    public void showsItsLayoutWithTheAppTheme() {
        CoachOnBoarding activity = Robolectric.buildActivity(CoachOnBoarding.class).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.coach_onboarding_title), title.getText().toString());
    }
}
