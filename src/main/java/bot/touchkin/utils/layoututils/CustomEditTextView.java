/*
 * Passes each key event the field sees before the input method to an optional listener, then lets
 * the normal handling decide the result.
 */
package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports keys, such as back, that close the keyboard before they reach the
 * activity.
 */
public class CustomEditTextView extends AppCompatEditText {
    private KeyImeChange keyImeChangeListener;

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener is called for both key down and key up and cannot consume the event,
        // because the super result is always returned.
        if (keyImeChangeListener != null) keyImeChangeListener.onKeyIme(keyCode, event);
        return super.onKeyPreIme(keyCode, event);
    }
}
