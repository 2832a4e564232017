/*
 * Replays its text one more character every 60 ms by posting a single Runnable. It restarts on
 * each setText while attached and on each attach. While detached the full text is set at once, and
 * detaching cancels the pending step.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Types its text out one character at a time each time it is shown.
 */
public class TypeWriter extends AppCompatTextView {
    private static final long CHARACTER_DELAY = 60;
    private CharSequence text;
    private int index;
    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            // Calls super.setText so that each step does not go through the override and restart
            // the animation.
            TypeWriter.super.setText(text.subSequence(0, index), BufferType.NORMAL);
            // index runs from 0 to length, giving length+1 frames; "Hi" shows "", "H", then "Hi".
            if (index++ < text.length()) postDelayed(this, CHARACTER_DELAY);
        }
    };

    public TypeWriter(Context context) {
        this(context, null);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as "" so that subSequence in the typer never meets null.
        this.text = text == null ? "" : text;
        if (isAttachedToWindow()) animateText();
        else super.setText(text, type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animateText();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(typer);
        super.onDetachedFromWindow();
    }

    private void animateText() {
        // Drops any pending step so that two typing loops never run at once.
        removeCallbacks(typer);
        if (text == null) return;
        index = 0;
        post(typer);
    }
}
