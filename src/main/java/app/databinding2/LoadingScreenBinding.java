/*
 * Declares a loading-screen layout that holds a LoadingViewModel for subclasses and exposes one
 * text view as titleView.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.databinding.viewmodel.LoadingViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class LoadingScreenBinding extends ViewDataBinding {

    /**
     * Subclasses read this model when they bind.
     */
    protected LoadingViewModel viewModel;

    public final TextView titleView;

    /**
     * titleView is the second TextView argument, which follows the ImageView in the parameter
     * list.
     */
    protected LoadingScreenBinding(Object obj, View view, int i, LinearLayout linearLayout,
                                   TextView textView, ImageView imageView, TextView textView2, AVLoadingIndicatorView aVLoadingIndicatorView,
                                   LottieAnimationView lottieAnimationView, LinearLayout linearLayout2, ScrollView scrollView) {
        super(obj, view, i);
        this.titleView = textView2;
    }
}
