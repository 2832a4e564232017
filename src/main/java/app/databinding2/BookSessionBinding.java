/*
 * Binds a layout with a root LinearLayout plus a slot container and a time label found by id, and
 * declares no binding variables. mapBindings fills three slots with the root first, and the
 * private constructor casts them into fields. It then clears the root's tag and forces an initial
 * pass through invalidateAll. The dirty flag has no per-variable bits, so a pass only records that
 * pending work is done.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class BookSessionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 and 2 are the indices the private constructor reads; adding an id needs a new
        // slot and a larger count in the public constructor's mapBindings call.
        sViewsWithIds.put(R.id.slot_container, 1);
        sViewsWithIds.put(R.id.time_label, 2);
    }
    @NonNull
    public final LinearLayout slotContainer;
    @NonNull
    public final TextView timeLabel;
    private final LinearLayout mboundView0;

    public BookSessionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BookSessionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.slotContainer = (LinearLayout) bindings[1];
        this.timeLabel = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        return false;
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
     * Starts as all ones until invalidateAll resets it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
