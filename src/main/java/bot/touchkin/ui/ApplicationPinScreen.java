/*
 * Each four-character entry is taken out of the single input, which is then cleared, and passed to
 * onPinEntered, which acts by the mode chosen in onCreate. Check mode compares the entry with
 * AppHelper.getLockPin. Set mode keeps the first entry in firstPin and stores the PIN only when
 * the second entry matches. A result is set only on success, so leaving any other way returns the
 * default RESULT_CANCELED.
 */
package bot.touchkin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

/**
 * App PIN screen. REQUEST "CHECK" or "CHECK_REMOVE" asks for the stored PIN and returns RESULT_OK
 * when it matches; the caller removes the PIN or locks itself. Without REQUEST a new PIN is entered
 * twice and stored.
 */
public class ApplicationPinScreen extends AppCompatActivity {
    private static final int PIN_LENGTH = 4;
    private boolean check;
    private String firstPin;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen);
        String request = getIntent().getStringExtra("REQUEST");
        // Any other REQUEST value, including none, selects set mode.
        check = "CHECK".equals(request) || "CHECK_REMOVE".equals(request);
        titleView = findViewById(R.id.pin_title);
        titleView.setText(check ? "Enter your PIN" : "Set a 4-digit PIN");
        EditText pinInput = findViewById(R.id.pin_input);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    String pin = s.toString();
                    // The text is copied before clearing. The clear calls this watcher again with
                    // length 0, which the length check ignores.
                    s.clear();
                    onPinEntered(pin);
                }
            }
        });
    }

    private void onPinEntered(String pin) {
        if (check) {
            if (pin.equals(AppHelper.getLockPin())) {
                setResult(RESULT_OK);
                finish();
            } else {
                // The screen stays open after a wrong PIN, with no limit on tries.
                titleView.setText("Wrong PIN, try again");
            }
        } else if (firstPin == null) {
            firstPin = pin;
            titleView.setText("Confirm your PIN");
        } else if (firstPin.equals(pin)) {
            AppHelper.setLockPin(pin);
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch restarts from the first entry; e.g. 1234 then 1243 asks for a new PIN.
            firstPin = null;
            titleView.setText("The PINs did not match. Set a 4-digit PIN");
        }
    }
}
