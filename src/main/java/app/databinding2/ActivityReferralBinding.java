/*
 * Binds the referral screen to a ReferralViewModel whose referral LiveData supplies the title,
 * reward message, call to action, referral code and up to three instruction messages. setViewModel
 * stores the view model, sets dirty bit 4 and requests a rebind. executeBindings then reads
 * getReferral, registers that LiveData in observed slot 0 and copies its current value into ten
 * text views. Later value changes come back through onFieldChange to onReferralChanged, which sets
 * bit 1. invalidateAll sets bit 16, and each pass works from a snapshot of the flags that is taken
 * and cleared under the lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import bot.touchkin.model.ReferralModel;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;
import com.baoyachi.stepview.HorizontalStepView;
import com.wang.avi.AVLoadingIndicatorView;

import app.core.viewmodel.ReferralViewModel;

import java.util.List;

public class ActivityReferralBinding extends ReferralBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 11 to 17 are id-only views. Slots 1 to 10 are the bound text views and slot 0 is
        // the root, which makes 18 in all.
        sViewsWithIds.put(R.id.main_content, 11);
        sViewsWithIds.put(R.id.btn_like, 12);
        sViewsWithIds.put(R.id.second_screen, 13);
        sViewsWithIds.put(R.id.step_view, 14);
        sViewsWithIds.put(R.id.shareVisibility, 15);
        sViewsWithIds.put(R.id.first_screen, 16);
        sViewsWithIds.put(R.id.loader, 17);
    }

    private final TextView chatWidgetCanRateDaysView;
    private final AppCompatTextView chatWidgetUserResponseCodeView;
    private final TextView chatWidgetUserResponseMessageView;
    private final TextView ctaView;

    private final TextView primaryMessageView;
    private final TextView codeCopyView;
    private final TextView subtitleView;
    private final TextView rewardMessageView;
    private final TextView stepOneView;
    private final TextView stepTwoView;
    /**
     * Bit 1 is a change to the referral value, bit 4 a new view model and bit 16 a full
     * invalidation. -1 sets them all.
     */
    private long dirtyFlags = -1L;

    public ActivityReferralBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 18, sIncludes, sViewsWithIds));
    }


    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean that some change has not yet reached the views.
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 16, and bit 16 alone makes executeBindings redo every
            // text.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 71 stores anything. Ids 23 and 35 are accepted, but their setters keep nothing,
        // and any other id returns false.
        if (23 == variableId) {
            setReferralCode((String) value);
        } else if (71 == variableId) {
            setViewModel((ReferralViewModel) value);
        } else if (35 == variableId) {
            setStepPosition((Integer) value);
        } else {
            return false;
        }
        return true;
    }

    public void setStepPosition(Integer stepPosition) {
    }

    @Override
    public void setViewModel(ReferralViewModel referralViewModel) {
        viewModel = referralViewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        // Notifies listeners of property 71, the same id that setVariable routes to this setter.
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setReferralCode(String referralCode) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the referral LiveData registered in executeBindings. Any other id is
        // not observed and returns false.
        switch (localFieldId) {
            case 0:
                return onReferralChanged((LiveData<ReferralModel>) object, fieldId);
        }
        return false;
    }

    private boolean onReferralChanged(LiveData<ReferralModel> object, int fieldId) {
        // Returning true tells the base class that the change matters and a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while the views are
            // being written sets its bit again for a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReferralViewModel referralViewModel = viewModel;
        LiveData<ReferralModel> liveDataReferral = null;
        String referralAppCode = null;
        ReferralModel referralModel = null;
        ReferralModel.RewardDetails rewardDetails = null;
        ReferralModel.Cta cta = null;
        List<ReferralModel.Instruction> instructions = null;
        String referralTitle = null;
        String referralRewardsMessage = null;
        String referralCtaLabel = null;
        String referralCtaAction = null;
        ReferralModel.Instruction instruction = null;
        ReferralModel.Instruction instruction2 = null;
        String referralInstructionOne = null;
        ReferralModel.Instruction instruction3 = null;
        String referralInstructionTwo = null;
        String primaryMessage = null;
        String secondaryMessage = null;
        // 0x15 is 1 | 4 | 16, so a value change, a new view model or invalidateAll each recompute
        // every text.
        if ((dirtyFlags & 0x15L) != 0) {
            if (referralViewModel != null) {
                liveDataReferral = referralViewModel.getReferral();
            }
            // Runs on each such pass, so if getReferral returns a different LiveData, observation
            // moves to it.
            updateLiveDataRegistration(0, liveDataReferral);


            if (liveDataReferral != null) {
                referralModel = liveDataReferral.getValue();
            }

            // With no view model or no current value, every string stays null and the views below
            // are cleared to null text.
            if (referralModel != null) {
                referralAppCode = referralModel.getReferralCode();
                rewardDetails = referralModel.getRewardDetails();
                cta = referralModel.getCta();
                instructions = referralModel.getInstructions();
                referralTitle = referralModel.getTitle();
            }

            if (rewardDetails != null) {
                referralRewardsMessage = rewardDetails.getMessage();
            }

            if (cta != null) {
                referralCtaAction = cta.getType();
                referralCtaLabel = cta.getTitle();
            }

            // Indexes 0, 1 and 2 are read when present, and a missing entry stays null.
            // Index 1 feeds stepOneView, and index 2 feeds stepTwoView
            // and subtitleView. Index 0 feeds both primaryMessageView and the response message
            // view.
            if (instructions != null) {
                instruction2 = instructions.size() > 1 ? instructions.get(1) : null;

                instruction3 = instructions.size() > 2 ? instructions.get(2) : null;

                instruction = instructions.size() > 0 ? instructions.get(0) : null;
            }

            // For example, a list of two instructions sets instruction2 from index 1 and leaves
            // instruction3 null, so stepTwoView and subtitleView get null text.
            if (instruction2 != null) {
                referralInstructionOne = instruction2.getMessage();
            }

            if (instruction3 != null) {
                referralInstructionTwo = instruction3.getSubtitle();
                primaryMessage = instruction3.getMessage();
            }

            if (instruction != null) {
                secondaryMessage = instruction.getMessage();
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.chatWidgetCanRateDaysView, referralTitle);
            // The cta type goes into the view's tag rather than its text.
            this.ctaView.setTag(referralCtaAction);
            TextViewBindingAdapter.setText(this.ctaView, referralCtaLabel);
            TextViewBindingAdapter.setText(this.rewardMessageView, referralRewardsMessage);
            // The message of instruction 0 is shown twice, here and in
            // chatWidgetUserResponseMessageView, and the referral code likewise fills two views.
            TextViewBindingAdapter.setText(this.primaryMessageView, secondaryMessage);
            TextViewBindingAdapter.setText(this.chatWidgetUserResponseCodeView, referralAppCode);
            TextViewBindingAdapter.setText(this.chatWidgetUserResponseMessageView, secondaryMessage);
            TextViewBindingAdapter.setText(this.codeCopyView, referralAppCode);
            TextViewBindingAdapter.setText(this.stepOneView, referralInstructionOne);
            TextViewBindingAdapter.setText(this.stepTwoView, primaryMessage);
            TextViewBindingAdapter.setText(this.subtitleView, referralInstructionTwo);
        }
        // The content description is set only when the build SDK level is at least 4.
        if (((dirtyFlags & 0x15) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            this.ctaView.setContentDescription(referralCtaLabel);
        }
    }

    private ActivityReferralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 gives the base class one observed-field slot, which is slot 0, used for the
        // referral LiveData.
        super(bindingComponent, root, 1
                , (LottieAnimationView) bindings[12]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[0]
                , (AVLoadingIndicatorView) bindings[17]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[13]
                , (ImageView) bindings[15]
                , (HorizontalStepView) bindings[14]
        );
        // The tags on the root and on each bound text view are cleared once the view is mapped.
        referralLayout.setTag(null);
        chatWidgetCanRateDaysView = (TextView) bindings[1];
        chatWidgetCanRateDaysView.setTag(null);
        ctaView = (TextView) bindings[10];
        ctaView.setTag(null);
        rewardMessageView = (TextView) bindings[2];
        rewardMessageView.setTag(null);
        primaryMessageView = (TextView) bindings[3];
        primaryMessageView.setTag(null);
        chatWidgetUserResponseCodeView = (AppCompatTextView) bindings[4];
        chatWidgetUserResponseCodeView.setTag(null);
        chatWidgetUserResponseMessageView = (TextView) bindings[5];
        chatWidgetUserResponseMessageView.setTag(null);
        codeCopyView = (TextView) bindings[6];
        codeCopyView.setTag(null);
        stepOneView = (TextView) bindings[7];
        stepOneView.setTag(null);
        stepTwoView = (TextView) bindings[8];
        stepTwoView.setTag(null);
        subtitleView = (TextView) bindings[9];
        subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


}
