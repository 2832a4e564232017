/*
 * Binds another version of the referral screen to a ReferralViewModel. It keeps the root and its
 * ten text views as its own fields and follows the same flow as ActivityReferralBinding.
 * setViewModel sets dirty bit 4, a change to the observed referral LiveData sets bit 1 through
 * onChangeReferral, and invalidateAll sets bit 16. executeBindings acts when any of these is set:
 * it reads getReferral, registers it in observed slot 0 and writes the title, call to action,
 * reward message, referral code and instruction messages from the current value. Null text is left
 * wherever a link in that chain is null.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.core.viewmodel.ReferralViewModel;

import bot.touchkin.model.ReferralModel;
import bot.wysa.ascension.R;

import java.util.List;

public class ActivityReferralBindingW21 extends ReferralBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 11 to 17 are id-only views. Slots 1 to 10 hold the bound text views and slot 0 the
        // root, which gives the 18 slots mapped below.
        sViewsWithIds.put(R.id.main_content, 11);
        sViewsWithIds.put(R.id.btn_like, 12);
        sViewsWithIds.put(R.id.second_screen, 13);
        sViewsWithIds.put(R.id.step_view, 14);
        sViewsWithIds.put(R.id.shareVisibility, 15);
        sViewsWithIds.put(R.id.first_screen, 16);
        sViewsWithIds.put(R.id.loader, 17);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * Each text field is set once in the constructor from its slot and written only by
     * executeBindings.
     */
    private final android.widget.TextView titleText;
    private final android.widget.TextView ctaText;
    private final android.widget.TextView rewardMessageText;
    private final android.widget.TextView firstStepText;
    private final androidx.appcompat.widget.AppCompatTextView referralCodeText;
    private final android.widget.TextView firstStepLabel;
    private final android.widget.TextView referralCodeLabel;
    private final android.widget.TextView secondStepText;
    private final android.widget.TextView thirdStepText;
    private final android.widget.TextView thirdStepSubtitleText;

    public ActivityReferralBindingW21(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityReferralBindingW21(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third superclass argument is null here, and the root LinearLayout is kept in
        // rootLayout instead. The 1 is the count of observed fields and matches slot 0, which is
        // used for the referral LiveData.
        super(bindingComponent, root, 1
            , (com.airbnb.lottie.LottieAnimationView) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , null
            , (com.wang.avi.AVLoadingIndicatorView) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (com.baoyachi.stepview.HorizontalStepView) bindings[14]
            );
        // Each view is cast from its slot and its tag is cleared. A slot holding a view of another
        // type would throw ClassCastException here.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.ctaText = (android.widget.TextView) bindings[10];
        this.ctaText.setTag(null);
        this.rewardMessageText = (android.widget.TextView) bindings[2];
        this.rewardMessageText.setTag(null);
        this.firstStepText = (android.widget.TextView) bindings[3];
        this.firstStepText.setTag(null);
        this.referralCodeText = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.referralCodeText.setTag(null);
        this.firstStepLabel = (android.widget.TextView) bindings[5];
        this.firstStepLabel.setTag(null);
        this.referralCodeLabel = (android.widget.TextView) bindings[6];
        this.referralCodeLabel.setTag(null);
        this.secondStepText = (android.widget.TextView) bindings[7];
        this.secondStepText.setTag(null);
        this.thirdStepText = (android.widget.TextView) bindings[8];
        this.thirdStepText.setTag(null);
        this.thirdStepSubtitleText = (android.widget.TextView) bindings[9];
        this.thirdStepSubtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads mDirtyFlags, the field declared at the end of the class, which starts at -1,
            // under the same lock the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 16 and drops any bits already pending, and bit 16 alone is enough for
            // executeBindings to redo every text.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Slot 0 is the only observed field, so every other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeReferral((LiveData<ReferralModel>) variable, variableId);
        }
        return false;
    }
    private boolean onChangeReferral(LiveData<ReferralModel> Referral, int fieldId) {
        // field id 0 stands for a change of the whole value
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks the base class to schedule a rebind for the bit just set.
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int index, Object variable) {
        boolean variableSet = true;
        // Ids 23, 71 and 35 return true, though only 71 keeps its value. Any other id returns
        // false.
        if (23 == index) {
            setTitleText((java.lang.String) variable);
        }
        else if (71 == index) {
            setViewModel((ReferralViewModel) variable);
        }
        else if (35 == index) {
            setCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    /**
     * Accepts a title but stores nothing, so id 23 has no effect on the views. setCount below does
     * the same for id 35.
     */
    public void setTitleText(java.lang.String titleText) {
    }

    public void setCount(java.lang.Integer count) {
    }
 @Override
    public void setViewModel(ReferralViewModel item) {
        // The view model is stored before the flag is raised, and executeBindings reads viewModel
        // only after it has taken the flags.
        this.viewModel = item;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        // Property id 71 matches the id that setVariable routes here.
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot is taken and cleared under one lock, so bits set during the writes
            // below survive for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item.referral.referralCode
        String itemReferralReferralCode = null;
        // item
        ReferralViewModel item = this.viewModel;
        // item.referral.rewardDetails.message
        String itemReferralRewardDetailsMessage = null;
        // item.referral.cta
        ReferralModel.Cta itemReferralCta = null;
        // item.referral.instructions[1]
        ReferralModel.Instruction itemReferralInstructions1 = null;
        // item.referral.instructions[1].message
        String itemReferralInstructions1Message = null;
        // item.referral.title
        String itemReferralTitle = null;
        // The instruction list, which is read by index up to 2.
        List<ReferralModel.Instruction> itemReferralInstructions = null;
        // item.referral.instructions[0].message
        String itemReferralInstructions0Message = null;
        // item.referral.cta.type
        String itemReferralCtaType = null;
        // item.referral.rewardDetails
        ReferralModel.RewardDetails itemReferralRewardDetails = null;
        // item.referral.cta.title
        String itemReferralCtaTitle = null;
        // Holds the LiveData from getReferral, which is both registered for observation and read
        // for its current value.
        LiveData<ReferralModel> item_referral = null;
        // item.referral
        ReferralModel itemReferral = null;
        // item.referral.instructions[0]
        ReferralModel.Instruction itemReferralInstructions0 = null;
        // item.referral.instructions[2]
        ReferralModel.Instruction itemReferralInstructions2 = null;
        // item.referral.instructions[2].message
        String itemReferralInstructions2Message = null;
        // item.referral.instructions[2].subtitle
        String itemReferralInstructions2Subtitle = null;

        // 0x15 is 1 | 4 | 16. For example, flags of 4 after setViewModel give 4 & 0x15 = 4, so the
        // block runs, and flags of 16 after invalidateAll run it too.
        if ((dirtyFlags & 0x15L) != 0) {



                if (item != null) {
                    // read item.referral
                    item_referral = item.getReferral();
                }
                    // Called on every such pass, even with a null LiveData, so slot 0 follows
                    // whatever getReferral returns now, null included.
                    updateLiveDataRegistration(0, item_referral);


                if (item_referral != null) {
                    // read item.referral.getValue()
                    itemReferral = item_referral.getValue();
                }


                // With no current value yet, every string stays null and the views below are
                // cleared to null text.
                if (itemReferral != null) {
                    // read item.referral.referralCode
                    itemReferralReferralCode = itemReferral.getReferralCode();
                    // read item.referral.rewardDetails
                    itemReferralRewardDetails = itemReferral.getRewardDetails();
                    // read item.referral.cta
                    itemReferralCta = itemReferral.getCta();
                    // read item.referral.instructions
                    itemReferralInstructions = itemReferral.getInstructions();
                    // read item.referral.title
                    itemReferralTitle = itemReferral.getTitle();
                }


                // The reward message stays null when the reward details are null, and the cta type
                // and title stay null when cta is null.
                if (itemReferralRewardDetails != null) {
                    // read item.referral.rewardDetails.message
                    itemReferralRewardDetailsMessage = itemReferralRewardDetails.getMessage();
                }


                if (itemReferralCta != null) {
                    // read item.referral.cta.type
                    itemReferralCtaType = itemReferralCta.getType();
                    // read item.referral.cta.title
                    itemReferralCtaTitle = itemReferralCta.getTitle();
                }


                // In a list shorter than three instructions, the missing entries stay null. A null
                // list is skipped.
                if (itemReferralInstructions != null) {
                    // read item.referral.instructions[1]
                    itemReferralInstructions1 = itemReferralInstructions.size() > 1 ? itemReferralInstructions.get(1) : null;
                    // read item.referral.instructions[2]
                    itemReferralInstructions2 = itemReferralInstructions.size() > 2 ? itemReferralInstructions.get(2) : null;
                    // read item.referral.instructions[0]
                    itemReferralInstructions0 = itemReferralInstructions.size() > 0 ? itemReferralInstructions.get(0) : null;
                }


                if (itemReferralInstructions1 != null) {
                    // read item.referral.instructions[1].message
                    itemReferralInstructions1Message = itemReferralInstructions1.getMessage();
                }


                if (itemReferralInstructions2 != null) {
                    // read item.referral.instructions[2].subtitle
                    itemReferralInstructions2Subtitle = itemReferralInstructions2.getSubtitle();
                    // read item.referral.instructions[2].message
                    itemReferralInstructions2Message = itemReferralInstructions2.getMessage();
                }


                // The message of instruction 0 feeds two views, firstStepText and firstStepLabel.
                if (itemReferralInstructions0 != null) {
                    // read item.referral.instructions[0].message
                    itemReferralInstructions0Message = itemReferralInstructions0.getMessage();
                }
        }

        // For example, with a single instruction only firstStepText and firstStepLabel get text,
        // while secondStepText, thirdStepText and thirdStepSubtitleText get null.
        if ((dirtyFlags & 0x15L) != 0) {

                    // read item.referral.title
                    TextViewBindingAdapter.setText(titleText, itemReferralTitle);
                    // read item.referral.cta.type
                    this.ctaText.setTag(itemReferralCtaType);
                    // read item.referral.cta.title
                    TextViewBindingAdapter.setText(ctaText, itemReferralCtaTitle);
                    // read item.referral.rewardDetails.message
                    TextViewBindingAdapter.setText(rewardMessageText, itemReferralRewardDetailsMessage);
                    // read item.referral.instructions[0].message
                    TextViewBindingAdapter.setText(firstStepText, itemReferralInstructions0Message);
                    // read item.referral.referralCode
                    TextViewBindingAdapter.setText(referralCodeText, itemReferralReferralCode);
                    // read item.referral.instructions[0].message
                    TextViewBindingAdapter.setText(firstStepLabel, itemReferralInstructions0Message);
                    // read item.referral.referralCode
                    TextViewBindingAdapter.setText(referralCodeLabel, itemReferralReferralCode);
                    // read item.referral.instructions[1].message
                    TextViewBindingAdapter.setText(secondStepText, itemReferralInstructions1Message);
                    // read item.referral.instructions[2].message
                    TextViewBindingAdapter.setText(thirdStepText, itemReferralInstructions2Message);
                    // read item.referral.instructions[2].subtitle
                    TextViewBindingAdapter.setText(thirdStepSubtitleText, itemReferralInstructions2Subtitle);
        
                // The content description mirrors the cta title only when the build SDK level is
                // at least 4.
                if(ViewDataBinding.getBuildSdkInt() >= 4) {
                        // read item.referral.cta.title
                        ctaText.setContentDescription(itemReferralCtaTitle);
                }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
