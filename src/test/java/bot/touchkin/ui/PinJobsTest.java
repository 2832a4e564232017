/*
 * Sets a PIN on ApplicationPinScreen and checks that it guards the next start. The same EditText
 * takes both the PIN and its confirmation. A wrong entry keeps the screen open under an error
 * title, and the right one finishes it with RESULT_OK. type and title reach the screen through its
 * pin_input and pin_title views.
 */
package bot.touchkin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.run.AppDriver;

import bot.wysa.ascension.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {
    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /**
     * Setting the text is the whole entry, with no button press; the title changes after each
     * call.
     */
    private static void type(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(R.id.pin_input)).setText(pin);
    }

    private static String title(Activity pinScreen) {
        return ((TextView) pinScreen.findViewById(R.id.pin_title)).getText().toString();
    }

    @Test
    public void aPinSetOnThePinScreenIsAskedForAtTheNextStart() {
        AppDriver.returningUser("Ines");
        // Set as the onboarding's open_pin_screen option does: the PIN screen without a request.
        Activity setup = Robolectric.buildActivity(ApplicationPinScreen.class).setup().get();
        type(setup, "2580");
        assertEquals("Confirm your PIN", title(setup));
        type(setup, "2580");
        // A matching confirmation finishes the setup screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());

        // The next launch from ACTION_MAIN must open the PIN check first.
        Activity check = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(ApplicationPinScreen.class, check.getClass());
        assertEquals("Enter your PIN", title(check));
        type(check, "1111");
        assertEquals("Wrong PIN, try again", title(check));
        // A wrong PIN leaves the screen up for another try.
        assertFalse(check.isFinishing());
        type(check, "2580");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }
}
