/*
 * Binds three nullable strings to a pricing block: a button title, a pack title and a pack
 * subtitle. Each setter stores its string and ORs its own bit (0x1 button, 0x2 subtitle, 0x4
 * title). executeBindings then rewrites only the views whose own bit, or the full-invalidation bit
 * 0x8, is set. The constructor maps four views by tag, clears those tags and starts with a full
 * invalidation.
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

public class PricingCtaBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is found by id, so all four slots are located by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView ctaButton;
    @NonNull
    public final TextView packTitleText;
    @NonNull
    public final TextView packSubtitleText;
    @Nullable
    protected String buttonTitle;
    @Nullable
    protected String packSubtitle;
    @Nullable
    protected String packTitle;
    private final LinearLayout mboundView0;

    public PricingCtaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PricingCtaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ctaButton = (TextView) bindings[1];
        this.packTitleText = (TextView) bindings[2];
        this.packSubtitleText = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ctaButton.setTag(null);
        this.packTitleText.setTag(null);
        this.packSubtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed. 0x8 is part of all three masks in executeBindings, so a
            // full invalidation rewrites every view.
            mDirtyFlags = 0x8L;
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
        // Ids 94, 95 and 96 choose the setter and other ids return false. A value that is not a
        // String throws ClassCastException at the cast.
        if (94 == variableId) {
            setButtonTitle((String) variable);
        }
        else if (95 == variableId) {
            setPackSubtitle((String) variable);
        }
        else if (96 == variableId) {
            setPackTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setButtonTitle(@Nullable String buttonTitle) {
        this.buttonTitle = buttonTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    public void setPackSubtitle(@Nullable String packSubtitle) {
        this.packSubtitle = packSubtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    public void setPackTitle(@Nullable String packTitle) {
        this.packTitle = packTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(96);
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
            // The copy and clear happen under the lock, and the string fields themselves are read
            // afterwards without it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each mask pairs one setter bit with 0x8. For example, after only setPackTitle the flags
        // are 0x4: 0x4 & 0x9 and 0x4 & 0xa are zero and 0x4 & 0xc is 4, so only packTitleText is
        // rewritten. A null string clears its view.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.ctaButton, buttonTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.packSubtitleText, packSubtitle);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.packTitleText, packTitle);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces this with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
