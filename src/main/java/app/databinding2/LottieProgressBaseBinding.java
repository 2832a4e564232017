/*
 * Abstract binding base for a progress layout with a RelativeLayout container, a Lottie animation
 * view and a description text, exposed as public final fields for subclasses and callers. Its
 * constructor passes the binding component, root and local field count to ViewDataBinding and then
 * stores the views it receives.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieProgressBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView descriptionText;

    protected LottieProgressBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout container
            , android.widget.ProgressBar progressBar
            , TextView descriptionText
            , LottieAnimationView lottieView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.descriptionText = descriptionText;
        this.lottieView = lottieView;
    }

}
