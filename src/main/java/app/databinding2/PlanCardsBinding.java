/*
 * Declares the views of a plan-card layout, including three included sub-bindings, plus three plan
 * models that subclasses receive through abstract setters. The constructor stores each view,
 * registers each included binding with setContainedBinding, and exposes two of those included
 * bindings a second time under extra field names.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class PlanCardsBinding extends ViewDataBinding {
    public final LottieAnimationView animationView;
    public final ImageView badgeView;
    public final CardView cardView;
    public final FrameLayout container;
    public final TextView footerView;
    public final PlanDetailsBaseBinding includedPlan;
    public final ToolPremiumPagerBinding includedInfo;
    public final SummaryPanelBinding includedSummary;
    public final TextView priceView;
    public final TextView secondaryText;
    public final FrameLayout secondaryContainer;
    public final CardView secondaryCard;
    public final ImageView iconView;

    public final TextView subtitleView;
    public final TextView titleView;
    public final CardView tertiaryCard;
    /**
     * Each of these three models matches the setter of the same name declared below.
     */
    protected PlanDetailsModel altPlanItem;
    protected PlanDetailsModel extraPlanItem;
    protected PlanDetailsModel planItem;

    /**
     * Arguments map by position: the first ImageView becomes iconView and the second badgeView,
     * the first TextView becomes titleView, and the next three become priceView, subtitleView and
     * footerView.
     */
    protected PlanCardsBinding(Object obj, View view, int i, LottieAnimationView lottieAnimationView,
                               ImageView imageView, ImageView imageView2, TextView textView, CardView cardView,
                               TextView textView2, TextView textView3, TextView textView4,
                               PlanDetailsBaseBinding planDetailsBaseBinding, ToolPremiumPagerBinding planInfoBinding, FrameLayout frameLayout,
                               SummaryPanelBinding summaryPanelBinding, CardView cardView2, FrameLayout frameLayout2, TextView textView5,
                               CardView cardView3) {
        super(obj, view, i);
        this.animationView = lottieAnimationView;
        this.iconView = imageView;
        this.badgeView = imageView2;
        this.titleView = textView;
        this.cardView = cardView;
        this.priceView = textView2;
        this.subtitleView = textView3;
        this.footerView = textView4;
        this.includedPlan = planDetailsBaseBinding;
        // setContainedBinding makes this binding the container of the included one, so the
        // included layout's rebind requests go through this binding.
        setContainedBinding(planDetailsBaseBinding);
        this.includedInfo = planInfoBinding;
        setContainedBinding(planInfoBinding);
        this.container = frameLayout;
        this.includedSummary = summaryPanelBinding;
        setContainedBinding(summaryPanelBinding);
        this.secondaryCard = cardView2;
        this.secondaryContainer = frameLayout2;
        this.secondaryText = textView5;
        this.tertiaryCard = cardView3;
        // onboardingHeader is the same object as includedPlan; the cast throws ClassCastException
        // if a non-null header binding is not a ToolPremiumHeaderBinding.
        this.onboardingHeader = (ToolPremiumHeaderBinding) planDetailsBaseBinding;
        // reviewsHeader and includedInfo refer to one and the same pager binding.
        this.reviewsHeader = planInfoBinding;
    }

    public abstract void setAltPlanItem(@Nullable PlanDetailsModel planDetailsModel);

    public abstract void setExtraPlanItem(@Nullable PlanDetailsModel planDetailsModel);

    public abstract void setPlanItem(@Nullable PlanDetailsModel planDetailsModel);

    // The included header and pager under the names ToolPremiumActivity uses.
    public final ToolPremiumHeaderBinding onboardingHeader;
    public final ToolPremiumPagerBinding reviewsHeader;
}
