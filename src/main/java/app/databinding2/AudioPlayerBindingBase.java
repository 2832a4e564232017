/*
 * Declares the view references shared by audio-player layout bindings: concrete subclasses find
 * the views, cast them and hand them to the protected constructor, which stores each one in a
 * public final field. It has no variables or binding logic of its own, so rebinding, dirty flags
 * and variable handling are left to the subclasses through ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class AudioPlayerBindingBase extends ViewDataBinding {

    /**
     * Subclasses pass their cast binding slots in this parameter order, so reordering the
     * parameters would assign views to the wrong fields without any error; _localFieldCount goes
     * straight to ViewDataBinding as the number of observed fields.
     */
    protected AudioPlayerBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, TextView currentTime, TextView descriptionText, LinearLayout durationContainer, Guideline guidelineRight, LinearLayout headerView, LottieAnimationView animationView, View loadingView, ConstraintLayout rootLayout, ImageView playButton, RelativeLayout audioControls, AppCompatSeekBar seekBar, LinearLayout footerView, ImageView shareButton, TextView titleText, TextView totalTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.currentTime = currentTime;
        this.descriptionText = descriptionText;
        this.durationContainer = durationContainer;
        this.guidelineRight = guidelineRight;
        this.headerView = headerView;
        this.animationView = animationView;
        this.loadingView = loadingView;
        this.rootLayout = rootLayout;
        this.playButton = playButton;
        this.audioControls = audioControls;
        this.seekBar = seekBar;
        this.footerView = footerView;
        this.shareButton = shareButton;
        this.titleText = titleText;
        this.totalTime = totalTime;
    }

    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView currentTime;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final LinearLayout durationContainer;
    @NonNull
    public final Guideline guidelineRight;
    @NonNull
    public final LinearLayout headerView;
    /**
     * animationView and loadingView are the only nullable views here, so code using them must
     * check for null first; every other view field is declared non-null.
     */
    @Nullable
    public final LottieAnimationView animationView;
    @Nullable
    public final View loadingView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final RelativeLayout audioControls;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    public final LinearLayout footerView;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView totalTime;
}
