/*
 * Binds a button layout whose text view shows the title variable, with the button and its layout
 * also exposed as fields. Slot 1 is the text view, which has no entry in sViewsWithIds, so
 * mapBindings must fill it from the layout's own binding tag; slots 2 and 3 come from ids.
 * setTitle stores the string, sets bit 0x1 and requests a rebind, and executeBindings writes title
 * to buttonText whenever bit 0x1 or the invalidate-all bit 0x2 is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.wysa.ascension.R;

public class ButtonBinderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids start at slot 2 because slot 1 holds the text view bound to title; the root, the
        // text view and these two make the count of 4 passed to mapBindings.
        sViewsWithIds.put(R.id.button, 2);
        sViewsWithIds.put(R.id.button_layout, 3);
    }
    @NonNull
    public final LinearLayout button;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final TextView buttonText;
    @Nullable
    protected String title;
    private final FrameLayout mboundView0;

    public ButtonBinderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ButtonBinderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.button = (LinearLayout) bindings[2];
        this.buttonLayout = (LinearLayout) bindings[3];
        this.buttonText = (TextView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.buttonText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 63 is taken; the cast throws ClassCastException if the value is neither
        // a String nor null.
        if (63 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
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
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.buttonText, title);
        }
    }
    /**
     * Set to all ones at declaration, then overwritten with 0x2 by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
