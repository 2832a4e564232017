/*
 * Abstract binding base that holds typed references to the views of a referral layout (an
 * animation, a loading indicator, a step view, an image and several linear layouts), all set once
 * by a subclass constructor. Subclasses implement setViewModel, and the protected bindable
 * viewModel field is available to them for the model.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.viewmodel.ReferralViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.baoyachi.stepview.HorizontalStepView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ReferralBaseBinding extends ViewDataBinding {

    protected ReferralBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView animationView, LinearLayout notStartedView, LinearLayout referralLayout, AVLoadingIndicatorView loadingView, LinearLayout contentView, LinearLayout startedView, ImageView ctaInfoView, HorizontalStepView stepView) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass will
        // track.
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.notStartedView = notStartedView;
        this.referralLayout = referralLayout;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.startedView = startedView;
        this.ctaInfoView = ctaInfoView;
        this.stepView = stepView;
    }

    public abstract void setViewModel(@Nullable ReferralViewModel viewModel);

    @Bindable
    protected ReferralViewModel viewModel;

    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final LinearLayout notStartedView;
    @Nullable
    public final LinearLayout referralLayout;
    @NonNull
    public final AVLoadingIndicatorView loadingView;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final LinearLayout startedView;
    @NonNull
    public final ImageView ctaInfoView;
    @NonNull
    public final HorizontalStepView stepView;
}
