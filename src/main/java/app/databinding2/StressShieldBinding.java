/*
 * Binds a layout holding a header, a divider and two RecyclerViews, and exposes them as fields
 * with no variables to bind. The constructor maps the views into a five-slot array, keeps each
 * reference, clears the root tag and calls invalidateAll. Later passes only reset the dirty flags
 * and touch no view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class StressShieldBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The four id-mapped views take slots 1 to 4. Slot 0 is the root, which gives the count of 5
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.list, 3);
        sViewsWithIds.put(R.id.shield_list, 4);
    }
    @NonNull
    public final View divider;
    @NonNull
    public final TextView header;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final RecyclerView shieldList;
    private final LinearLayout mboundView0;

    public StressShieldBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StressShieldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.divider = (View) bindings[1];
        this.header = (TextView) bindings[2];
        this.list = (RecyclerView) bindings[3];
        this.shieldList = (RecyclerView) bindings[4];
        // The root is the only view here that is not reached through the id map.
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
        // No variable exists, so every id is refused with false.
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
     * Starts with every bit set, and invalidateAll then narrows it to 0x1. Either way
     * hasPendingBindings reports true until executeBindings zeroes it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
