/*
 * Binds a build-space list screen whose layout declares no data variables, so the binding only
 * wires views and tracks whether a rebind is pending. The public constructor maps the inflated
 * tree into eight slots with mapBindings and hands them, cast, to the ListScreenBinding
 * constructor. invalidateAll then raises a single dirty bit and requests a rebind. executeBindings
 * writes nothing to the views and only clears that bit, after which hasPendingBindings reports
 * false.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class ActivityBuildSpaceBinding extends ListScreenBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Id-only views take slots 1 to 7. Slot 0 is the root RelativeLayout, which gives the
        // count of 8 below.
        sViewsWithIds.put(R.id.nested_recyclerview, 1);
        sViewsWithIds.put(R.id.bsTitle, 2);
        sViewsWithIds.put(R.id.bsDescription, 3);
        sViewsWithIds.put(R.id.bsRecyclerView, 4);
        sViewsWithIds.put(R.id.bs_button_container, 5);
        sViewsWithIds.put(R.id.spaceButton, 6);
        sViewsWithIds.put(R.id.top_view, 7);
    }

    public ActivityBuildSpaceBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 slots are the root plus the seven id-only views listed above, and each view's
        // array index is its number in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }
    private ActivityBuildSpaceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of the superclass constructor's parameters, not in slot
        // order, so a change to either side must keep each cast matched to that view's type in the
        // layout.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[2]
            , (NestedScrollView) bindings[1]
            , (TextView) bindings[6]
            , (View) bindings[7]
            , (TextView) bindings[6]
        );
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag this binding uses, and any nonzero value keeps
            // hasPendingBindings true until executeBindings runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // the layout has no bound variables; only the pending flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
