/*
 * Static helpers that tint views with one colour and build vertical gradients from colour strings.
 * The apply methods only forward to the set methods; applyTint takes its arguments in the reverse
 * order.
 */
package bot.touchkin.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.List;

public class BackgroundTintUtils {
    /**
     * Tints an ImageView's image, or any other view's background.
     */
    public static void setTint(View view, int color) {
        // An ImageView has its image tinted, not its background.
        if (view instanceof ImageView)
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
        else setBackgroundTint(view, color);
    }

    public static void applyTint(int color, View view) {
        setTint(view, color);
    }

    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void applyBackgroundTint(View view, int color) {
        setBackgroundTint(view, color);
    }

    /**
     * A top-to-bottom gradient through the given colours ("#RRGGBB"); a single colour fills flat.
     */
    public static GradientDrawable createGradient(List<String> colors) {
        // The gradient always gets at least two colours. For example, ["#FF0000"] becomes two
        // reds, which draws a flat fill. An empty list fails at get(-1), and a malformed string
        // makes parseColor throw.
        int[] parsed = new int[Math.max(colors.size(), 2)];
        for (int i = 0; i < parsed.length; i++)
            parsed[i] = Color.parseColor(colors.get(Math.min(i, colors.size() - 1)));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, parsed);
    }
}
