/*
 * Binds a feed layout that holds a RecyclerView and has no data variables. The views are mapped
 * once in the constructor: the recycler goes to the parent class and the root LinearLayout stays
 * here. The dirty flag only tracks whether the first, empty binding pass has run.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class FeedCoachVideoBinding extends ListBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the recycler is looked up by ID, at slot 1. The container at slot 0 comes from its
        // binding tag, which is why mapBindings gets a length of 2.
        sViewsWithIds.put(bot.wysa.ascension.R.id.feed_video_recycler, 1);
    }

    private final LinearLayout feedContainer;
    /**
     * Starts with all bits set, so the binding counts as pending even before invalidateAll narrows
     * it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FeedCoachVideoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FeedCoachVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]);
        this.feedContainer = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find the container.
        this.feedContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
