/*
 * Base for watchers that need to know which row and input layout they belong to. Subclasses
 * implement only afterTextChanged, since the other two callbacks are empty here.
 */
package bot.touchkin.utils.layoututils;

import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A TextWatcher for one row of a list, which knows the row's position and input layout.
 */
public abstract class PositionTextWatcher implements TextWatcher {
    /**
     * Final, so a watcher stays tied to the position it was built with.
     */
    private final int position;
    private final TextInputLayout inputLayout;

    public PositionTextWatcher(int position, EditText editText, TextInputLayout inputLayout) {
        this.position = position;
        this.inputLayout = inputLayout;
    }

    public int getPosition() {
        return position;
    }

    public TextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
