/*
 * Binds one BootCampModel.CoachPack to a plan row. setPack stores the pack and marks it dirty, and
 * executeBindings later copies the pack's title, subtitle, display price and cta title into four
 * text views. Dirty bits are 0x1 for the pack and 0x2 for a full invalidation. The constructor
 * maps six views, clears their binding tags and starts with a full invalidation, so the first pass
 * fills every view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.BootCampModel;
import bot.wysa.ascension.R;

public class PlansItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 1 and 2 come from ids. Slots 0, 3, 4 and 5 are found by their binding tags, which
     * the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.expiry_text, 1);
        sViewsWithIds.put(R.id.select_button, 2);
    }
    @NonNull
    public final TextView expiryText;
    @NonNull
    public final TextView selectButton;
    @Nullable
    protected BootCampModel.CoachPack pack;
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;

    public PlansItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots cover indices 0 to 5, and every bindings index read below must stay under this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PlansItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.expiryText = (TextView) bindings[1];
        this.selectButton = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed, so any pending pack bit folds into 0x2, which the 0x3
            // mask in executeBindings still catches.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 93 is accepted and other ids return false. A value that is not a CoachPack
        // throws ClassCastException at the cast.
        if (93 == variableId) {
            setPack((BootCampModel.CoachPack) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPack(@Nullable BootCampModel.CoachPack pack) {
        this.pack = pack;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so the scheduled pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and clear happen under the lock, so a setPack that arrives during this pass
            // sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BootCampModel.CoachPack pack = this.pack;
        String packTitle = null;
        String packSubtitle = null;
        String packDisplayPrice = null;
        String packCtaTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null pack leaves all four strings null, which clears the texts. A pack with no cta
            // clears only the button text.
            if (pack != null) {
                packTitle = pack.getTitle();
                packSubtitle = pack.getSubtitle();
                packDisplayPrice = pack.getDisplayPrice();
                if (pack.getCta() != null) {
                    packCtaTitle = pack.getCta().getTitle();
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, packTitle);
            TextViewBindingAdapter.setText(this.mboundView4, packSubtitle);
            TextViewBindingAdapter.setText(this.mboundView5, packDisplayPrice);
            TextViewBindingAdapter.setText(this.selectButton, packCtaTitle);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces this with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
