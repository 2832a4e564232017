/*
 * Binds a row whose icon and label views belong to the superclass, and takes two strings through
 * numbered variable ids. Each setter stores its string, sets its own dirty bit, notifies the
 * property id and schedules a rebind, while invalidateAll sets 0x4 instead. executeBindings takes
 * and clears the accumulated bits but applies neither string to a view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class SupportCardBinding extends IconTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * icon and label take slots 1 and 2 and reach the superclass constructor in that order. Slot 0
     * is the root, for a count of 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.label, 2);
    }
    private final LinearLayout mboundView0;

    public SupportCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SupportCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        // 88 routes to setPrimaryText and 89 to setSecondaryText, and any other id returns false.
        // A value that is not a String throws ClassCastException.
        if (88 == variableId) {
            setPrimaryText((String) variable);
        }
        else if (89 == variableId) {
            setSecondaryText((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPrimaryText(@Nullable String mPrimaryText) {
        this.mPrimaryText = mPrimaryText;
        synchronized(this) {
            // Bit 0x1 marks the primary text and setSecondaryText uses 0x2, so after both calls
            // the mask is 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }

    @Override
    public void setSecondaryText(@Nullable String mSecondaryText) {
        this.mSecondaryText = mSecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * The all-ones start is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
