/*
 * Binds a FrameLayout root that includes payment_layout as headerBinding and privacy_terms as
 * singleSubscriptionTerms, plus six views found by id. It accepts one variable, planDetails,
 * through setVariable or its setter. The two included bindings are tracked as local fields 0 and
 * 1. Invalidation, pending checks, the lifecycle owner and each rebind pass are forwarded to both,
 * so the whole tree updates together. Flag bits are 0x1 and 0x2 for changes from local fields 0
 * and 1, 0x4 for planDetails and 0x8 for a full invalidation.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;

import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.ascension.R;

public class ActivityConversionPlansBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Both includes sit under the root: payment_layout's binding lands in slot 1 and
        // privacy_terms' in slot 2. Slots 3 to 8 are filled from the id table below, giving nine
        // slots in all.
        sIncludes.setIncludes(0,
            new String[] {"payment_layout", "privacy_terms"},
            new int[] {1, 2},
            new int[] {R.layout.payment_layout, R.layout.privacy_terms});
        sViewsWithIds.put(R.id.main_container, 3);
        sViewsWithIds.put(R.id.scratch_animation, 4);
        sViewsWithIds.put(R.id.single_cross_default, 5);
        sViewsWithIds.put(R.id.single_cross_right, 6);
        sViewsWithIds.put(R.id.single_pack_recycler, 7);
        sViewsWithIds.put(R.id.single_pack_view, 8);
    }
    @NonNull
    public final MultiplePlansBindingBase headerBinding;
    @NonNull
    public final SummaryPanelBinding singleSubscriptionTerms;
    @NonNull
    public final LinearLayout mainContainer;
    @NonNull
    public final LottieAnimationView scratchAnimation;
    @NonNull
    public final ImageView singleCrossDefault;
    @NonNull
    public final ImageView singleCrossRight;
    @NonNull
    public final RecyclerView singlePackRecycler;
    @NonNull
    public final LinearLayout singlePackView;
    @Nullable
    protected PlanDetailsModel planDetails;
    private final FrameLayout mboundView0;

    public ActivityConversionPlansBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityConversionPlansBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for each included binding, matching the two cases handled in
        // onFieldChange.
        super(bindingComponent, root, 2);
        this.headerBinding = (MultiplePlansBindingBase) bindings[1];
        this.singleSubscriptionTerms = (SummaryPanelBinding) bindings[2];
        this.mainContainer = (LinearLayout) bindings[3];
        this.scratchAnimation = (LottieAnimationView) bindings[4];
        this.singleCrossDefault = (ImageView) bindings[5];
        this.singleCrossRight = (ImageView) bindings[6];
        this.singlePackRecycler = (RecyclerView) bindings[7];
        this.singlePackView = (LinearLayout) bindings[8];
        // Links each included binding to this one as its containing binding.
        setContainedBinding(this.headerBinding);
        setContainedBinding(this.singleSubscriptionTerms);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        headerBinding.invalidateAll();
        singleSubscriptionTerms.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (singleSubscriptionTerms.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 16 is accepted; any other id returns false without touching any state.
        if (16 == variableId) {
            setPlanDetails((PlanDetailsModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPlanDetails(@Nullable PlanDetailsModel planDetails) {
        this.planDetails = planDetails;
        synchronized(this) {
            // Bit 0x4 records a planDetails change apart from the full-invalidation bit 0x8.
            mDirtyFlags |= 0x4L;
        }
        // Observers of this binding are told that property 16 changed before a rebind is
        // scheduled.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both included bindings get the same owner, so any LiveData inside them follows the same
        // lifecycle as this binding.
        headerBinding.setLifecycleOwner(lifecycleOwner);
        singleSubscriptionTerms.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
            case 1:
                synchronized(this) {
                    // Shifting by the field id sets 0x1 for field 0 and 0x2 for field 1. Returning
                    // true reports that a rebind is needed.
                    mDirtyFlags |= 1L << localFieldId;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Within one outer pass the two children run in this fixed order.
        executeBindingsOn(headerBinding);
        executeBindingsOn(singleSubscriptionTerms);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
