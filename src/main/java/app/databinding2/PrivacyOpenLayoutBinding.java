/*
 * Binds a card layout that wraps an ExpandableLayout and has no data variables. The constructor
 * maps both views, passes the expandable layout to the parent and keeps the CardView here.
 * executeBindings only clears the pending flag that invalidateAll set.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.ExpandableLayout;

public class PrivacyOpenLayoutBinding extends ExpandableBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The expandable layout is found by ID at slot 1, while the card at slot 0 is found by its
        // binding tag. That gives the array length of 2 used below.
        sViewsWithIds.put(bot.wysa.ascension.R.id.expandable_layout, 1);
    }

    private final androidx.cardview.widget.CardView cardView;
    /**
     * Starts with all bits set, so the binding reads as pending from creation.
     */
    private long mDirtyFlags = -1L;

    public PrivacyOpenLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PrivacyOpenLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ExpandableLayout) bindings[1]);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the binding tag that mapBindings used to locate the card.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it, so the read sees the latest write from either.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
