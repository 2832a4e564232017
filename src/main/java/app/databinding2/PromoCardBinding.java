/*
 * Abstract binding for a promotional card layout. It holds the title, subtitle, price and
 * call-to-action text views, a Lottie animation view and a footer row. It declares no bound
 * variables, so a subclass only maps these views.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class PromoCardBinding extends ViewDataBinding  {

    @NonNull
    public final LottieAnimationView animation;
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final TextView ctaText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * The animation arrives third as animationView and is stored in animation; the other views
     * keep their parameter names.
     */
    protected PromoCardBinding(Object bindingComponent, View root, int localFieldCount,
                               TextView titleText,
                               TextView subtitleText,
                               LottieAnimationView animationView,
                               TextView priceText,
                               LinearLayout footer,
                               TextView ctaText) {

        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.animation = animationView;
        this.priceText = priceText;
        this.footer = footer;
        this.ctaText = ctaText;
    }
}
