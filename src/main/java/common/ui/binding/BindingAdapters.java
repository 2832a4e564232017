/*
 * Static helpers that put server-supplied strings onto views. Images and Lottie animations load
 * after resolveUrl gives protocol-relative URLs an https scheme. Color strings become gradients,
 * background colors and text colors through Color.parseColor. Many public methods only forward to
 * loadImage, loadImageScaled, setGradient, setTintedDrawable or resolveUrl, so a change of
 * behavior belongs in those. No state is kept between calls.
 */
package common.ui.binding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import bot.touchkin.model.CardsItem;

public class BindingAdapters {

    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(resolveUrl(url)).into(view);
    }

    public static void loadImageUrl(ImageView view, String url) {
        loadImage(view, url);
    }

    /**
     * scaleType is compared with the exact strings "CENTRE_INSIDE" and "CENTRE_CROP". Any other
     * value, null included, leaves Glide's default transformation.
     */
    public static void loadImageScaled(ImageView view, String url, String scaleType) {
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(resolveUrl(url));
        if ("CENTRE_INSIDE".equals(scaleType)) {
            request = request.centerInside();
        } else if ("CENTRE_CROP".equals(scaleType)) {
            request = request.centerCrop();
        }
        request.into(view);
    }

    public static void setScaledImage(ImageView view, String url, String scaleType) {
        loadImageScaled(view, url, scaleType);
    }

    /**
     * A null url leaves the view untouched. Otherwise the animation is requested and started at
     * once.
     */
    public static void loadAnimationUrl(LottieAnimationView view, String url) {
        if (url != null) {
            view.setAnimationFromUrl(resolveUrl(url));
            view.playAnimation();
        }
    }

    /**
     * GradientDrawable gets at least two stops, so a single color is repeated. For ["#FF0000"],
     * ints has length 2, and both i=0 and i=1 read index min(i, 0)=0, giving a flat red fill.
     * Three colors give three stops from top to bottom. An unparseable string makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public static void setGradient(View view, List<String> colors) {
        if (colors == null || colors.isEmpty()) {
            return;
        }
        int[] ints = new int[Math.max(2, colors.size())];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Color.parseColor(colors.get(Math.min(i, colors.size() - 1)));
        }
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, ints));
    }

    public static void setGradientColors(View view, List<String> colors) {
        setGradient(view, colors);
    }

    public static void setGradientBackground(View view, List<String> colors) {
        setGradient(view, colors);
    }

    /**
     * A null color is skipped, but an unparseable one throws from Color.parseColor.
     */
    public static void setBackgroundColor(View view, String color) {
        if (color != null) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public static void setTextColor(TextView view, String color) {
        if (color != null) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * colorRes is a color resource id, resolved through the view's context, not a color value.
     * mutate() comes before wrapping so the tint does not spread to other drawables sharing the
     * same constant state. The drawable must be non-null.
     */
    public static void setTintedDrawable(View view, Drawable drawable, int colorRes) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, ContextCompat.getColor(view.getContext(), colorRes));
        view.setBackground(tinted);
    }

    public static void setBackgroundTint(View view, Drawable drawable, int colorRes) {
        setTintedDrawable(view, drawable, colorRes);
    }

    public static void setTintedBackground(View view, Drawable drawable, int colorRes) {
        setTintedDrawable(view, drawable, colorRes);
    }

    /** Gives protocol-relative URLs ("//host/path") the https scheme. */
    public static String resolveUrl(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }

    public static String normalizeUrl(String url) {
        return resolveUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return resolveUrl(url);
    }

    public static String toImageSource(String url) {
        return resolveUrl(url);
    }

    /**
     * The gradient is set as the view's background, and then the image loads into the view's
     * content, so both can show together. background itself must be non-null, while either of its
     * parts may be missing.
     */
    public static void loadBackground(ImageView view, CardsItem.Background background) {
        if (background.getGradient() != null) {
            setGradient(view, background.getGradient().getColors());
        }
        if (background.getImageUrl() != null) {
            loadImage(view, background.getImageUrl());
        }
    }

    public static void loadImage(ImageView view, String url, String scaleType) {
        loadImageScaled(view, url, scaleType);
    }
}
