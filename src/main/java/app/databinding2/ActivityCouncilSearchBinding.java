/*
 * Binds a LinearLayout root and exposes four views found by id: an ImageView, a TextView, a
 * RecyclerView and a SearchView. It has no variables or observed fields, so all list, search and
 * click wiring is done by the caller through these fields. Each rebind pass only clears the dirty
 * flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class ActivityCouncilSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 4 follow the order of the ids here and match the casts in the private
        // constructor. Slot 0 is the root, found by its tag.
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.empty_view, 2);
        sViewsWithIds.put(R.id.results_list, 3);
        sViewsWithIds.put(R.id.search_view, 4);
    }
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView resultsList;
    @NonNull
    public final SearchView searchView;
    private final LinearLayout mboundView0;

    public ActivityCouncilSearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCouncilSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because no observable objects or included bindings are tracked.
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[1];
        this.emptyView = (TextView) bindings[2];
        this.resultsList = (RecyclerView) bindings[3];
        this.searchView = (SearchView) bindings[4];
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
        // This lock pairs with the writes in invalidateAll and executeBindings, so a flag change
        // made on another thread is seen here.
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
        // No local field ever reports a change.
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
    private long mDirtyFlags = 0xffffffffffffffffL;
}
