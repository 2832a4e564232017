/*
 * Declares the shared view fields and bindable state for an in-app message layout, and leaves the
 * variable setters to subclasses. The constructor stores every view it is given, including a
 * nested IconRowBinding for the star row. bindModel and setSelectedStar forward to the abstract
 * setters, so callers need not know which subclass they hold.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import inapp.wysa.InAppModel;

public abstract class InAppBindingBase extends ViewDataBinding {

    /**
     * The parameters are positional, and subclasses must pass views in this exact order. Several
     * parameters share a type, so a swap would still compile.
     */
    protected InAppBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView imageBackground, CardView cardView, View footerView, View dismissArea, ImageView closeButton, TextView subtitleView, AVLoadingIndicatorView loadingView, ImageView imageView, RelativeLayout parentLayout, RadioGroup optionsGroup, FrameLayout solidBackground, FrameLayout rootFrame, IconRowBinding stars, TextView feedbackText, TextView submitButton, TextView subtitleText, TextView titleText, TextView toastText, TextView dismissButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBackground = imageBackground;
        this.cardView = cardView;
        this.footerView = footerView;
        this.dismissArea = dismissArea;
        this.closeButton = closeButton;
        this.subtitleView = subtitleView;
        this.loadingView = loadingView;
        this.imageView = imageView;
        this.parentLayout = parentLayout;
        this.optionsGroup = optionsGroup;
        this.solidBackground = solidBackground;
        this.rootFrame = rootFrame;
        this.stars = stars;
        // Registering the star row as a contained binding makes a rebind requested by that row go
        // through this binding.
        setContainedBinding(this.stars);
        this.feedbackText = feedbackText;
        this.submitButton = submitButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.toastText = toastText;
        this.dismissButton = dismissButton;
    }

    public abstract void setInAppModel(@Nullable InAppModel inAppModel);

    public abstract void setHasFeedback(@Nullable Boolean hasFeedback);

    public abstract void setSelectedIndex(@Nullable Integer selectedIndex);

    public void bindModel(InAppModel inAppModel) {
        // Only forwards to the subclass setter, which decides which flags to mark and when to
        // rebind.
        setInAppModel(inAppModel);
    }

    public void setSelectedStar(int selectedIndex) {
        // The int is boxed to an Integer, so this path never passes null, unlike a direct call to
        // setSelectedIndex.
        setSelectedIndex(selectedIndex);
    }

    @Bindable
    protected InAppModel inAppModel;
    @Bindable
    protected Integer selectedIndex;

    @NonNull
    public final LottieAnimationView imageBackground;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final View footerView;
    @NonNull
    public final View dismissArea;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final AVLoadingIndicatorView loadingView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout parentLayout;
    @NonNull
    public final RadioGroup optionsGroup;
    @NonNull
    public final FrameLayout solidBackground;
    @NonNull
    public final FrameLayout rootFrame;
    @NonNull
    public final IconRowBinding stars;
    @NonNull
    public final TextView feedbackText;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView toastText;
    @NonNull
    public final TextView dismissButton;
    @NonNull
    public LinearLayout container;
}
