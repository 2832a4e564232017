/*
 * Abstract binding base for an onboarding screen that holds the container, an icon, a floating
 * image, a Lottie animation view, a subtitle and a TypeWriter view as public final fields.
 * Subclasses find the views and pass them into the constructor, which forwards the binding
 * component, root and local field count to ViewDataBinding before storing each view. It declares
 * no bindable variables, so any data is set on the views directly.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.TypeWriter;

import com.airbnb.lottie.LottieAnimationView;

public abstract class OnboardingBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.ImageView floatingImage;
    @NonNull
    public final TypeWriter typeWriter;
    @NonNull
    public final LottieAnimationView lottieView;

    protected OnboardingBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout container
            , android.widget.ImageView icon
            , android.widget.ImageView floatingImage
            , LottieAnimationView lottieView
            , TextView subtitleView
            , TypeWriter typeWriter
            , android.widget.ImageView splashIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.floatingImage = floatingImage;
        this.lottieView = lottieView;
        this.subtitleView = subtitleView;
        this.typeWriter = typeWriter;
    }

}
