/*
 * Static helpers for simple view effects: animations that jump to a start value and then animate
 * back to normal, text style presets, clipboard copy and text-size matching.
 */
package bot.touchkin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {
    public static void animateIn(View view) {
        // Alpha is reset to 0 first so the 400 ms fade also plays on a view that is already
        // visible.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(400).start();
    }

    /**
     * A short pulse that draws the eye to an icon.
     */
    public static void animateView(View view) {
        // Starts at 80% size and grows back to full over 600 ms.
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
    }

    /**
     * Colours a TextView's text, or any other view's background.
     */
    public static void applyColor(View view, int color) {
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
        else view.setBackgroundColor(color);
    }

    public static void applyTextStyle(TextView textView) {
        // Line spacing is multiplied by 1.2, with no extra spacing added.
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setLineSpacing(0f, 1.2f);
    }

    public static void styleHeading(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // All caps changes only how the text is shown; the stored text keeps its case.
        textView.setAllCaps(true);
    }

    public static void styleTitle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void styleText(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static void copyToClipboard(Context context, String text, boolean isMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the clip label depends on isMessage; the copied text is the same either way.
        clipboard.setPrimaryClip(ClipData.newPlainText(isMessage ? "Copied Text" : "Copied Id", text));
    }

    /**
     * Gives both views the smaller of their two text sizes.
     */
    public static void matchTextSizes(TextView first, TextView second) {
        // getTextSize returns pixels, so both sizes are set in PX to avoid scaling twice; 42px and
        // 36px give 36px for both.
        float size = Math.min(first.getTextSize(), second.getTextSize());
        first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
