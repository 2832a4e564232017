/*
 * Binds a message row. It maps five views by id and keeps four of them as public fields, and it
 * shows the item's message in messageText. setItem, called directly or through setVariable with id
 * 65, stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings copies and clears
 * the flags under the lock, then writes the text when bit 0x1 or the full-refresh bit 0x2 is set.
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

import bot.touchkin.model.DataItem;
import bot.wysa.ascension.R;

public class OtherBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids map to slots 1 to 4. Slot 0 is the root and is not listed, and each slot must match
     * its cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.message_container, 1);
        sViewsWithIds.put(R.id.bubble, 2);
        sViewsWithIds.put(R.id.button_container, 3);
        sViewsWithIds.put(R.id.message_text, 4);
    }
    @Nullable
    protected DataItem item;
    @NonNull
    public final LinearLayout messageContainer;
    @NonNull
    public final LinearLayout bubble;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final TextView messageText;
    private final LinearLayout mboundView0;

    public OtherBinding(DataBindingComponent bindingComponent, View root) {
        // The count 5 must exceed the highest slot used (4).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OtherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.messageContainer = (LinearLayout) bindings[1];
        this.bubble = (LinearLayout) bindings[2];
        this.buttonContainer = (LinearLayout) bindings[3];
        this.messageText = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit, separate from the item bit 0x1. Both are covered by the
            // 0x3 mask in executeBindings.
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
        // Id 65 is also the id that setItem passes to notifyPropertyChanged. Other ids return
        // false and leave the binding unchanged.
        if (65 == variableId) {
            setItem((DataItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable DataItem item) {
        // The item is stored before the flag is set, so the rebind that follows sees the new
        // value.
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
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
            // Copying and clearing under the lock means a setItem call during the pass sets a new
            // bit and schedules another rebind instead of being dropped.
            mDirtyFlags = 0;
        }
        // For example, after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2 is nonzero, so
        // the text is rewritten. A null item sets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, item != null ? item.getMessage() : null);
        }
    }
    /**
     * All bits start set, so the binding counts as pending until executeBindings first clears
     * them.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
