/*
 * Abstract base binding for a scratch card screen. It holds public final references to the scratch
 * layout, two icons, title, subtitle and duration texts, an overlay frame, three labels, a footer
 * layout and a close text. It declares abstract setPlanDetails and setCoachPack, and provides
 * protected planDetails and coachPack fields to hold those values.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ScratchCardBinding extends ViewDataBinding {
    public final ScratchCardLayout scratchCardLayout;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
    public final FrameLayout overlayFrame;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final RelativeLayout footer;
    public final TextView closeText;
    protected PlanDetailsModel planDetails;
    protected BootCampModel.CoachPack coachPack;

    protected ScratchCardBinding(Object bindingComponent, View root, int localFieldCount
            , ScratchCardLayout ScratchCardLayout
            , ImageView congratsIconL, ImageView congratsIconR
            , TextView congratsTitle, TextView congratsSubtitle
            , LottieAnimationView animation
            , LinearLayout detailsLayout, TextView duration
            , FrameLayout overlayFrame
            , TextView label1, TextView label2
            , TextView label3
            , RelativeLayout summaryLayout
            , TextView textClose) {
        // Parameter names differ from the field names: congratsIconL becomes leftImage,
        // congratsIconR rightImage, congratsTitle titleText, congratsSubtitle subtitleText,
        // duration durationText, summaryLayout footer and textClose closeText.
        super(bindingComponent, root, localFieldCount);
        this.scratchCardLayout = ScratchCardLayout;
        this.leftImage = congratsIconL;
        this.rightImage = congratsIconR;
        this.titleText = congratsTitle;
        this.subtitleText = congratsSubtitle;
        this.durationText = duration;
        this.overlayFrame = overlayFrame;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.footer = summaryLayout;
        this.closeText = textClose;
    }
    /**
     * Abstract, so each concrete binding decides which views react to the plan details and the
     * coach pack.
     */
    public abstract void setPlanDetails(PlanDetailsModel planDetailsModel);
    public abstract void setCoachPack(BootCampModel.CoachPack pack);

}
