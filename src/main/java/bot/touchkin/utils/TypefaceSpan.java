/*
 * Applies the given Typeface when both measuring and drawing, so layout widths match the drawn
 * text. The parent's family-based apply is bypassed, so the family string plays no part in how
 * this span draws.
 */
package bot.touchkin.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A TypefaceSpan that draws with a given Typeface, such as a font resource.
 */
public class TypefaceSpan extends android.text.style.TypefaceSpan {
    private final Typeface typeface;

    public TypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // ORs the flag in so that flags already set on the paint are kept.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
