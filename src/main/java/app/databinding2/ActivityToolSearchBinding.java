/*
 * Binding for a search screen layout that has no variables: it only looks up its views and keeps a
 * single dirty bit. The constructor maps the root into six slots, passes slots 2 to 5 to the
 * superclass and keeps the two tagged containers. invalidateAll sets the bit and executeBindings
 * only clears it, so hasPendingBindings is true from construction until the first pass.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class ActivityToolSearchBinding extends SearchBaseBinding {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout rootLayout;
    private final LinearLayout contentLayout;
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids map to slots 2 to 5; slots 0 and 1 are the tagged root and content layout kept
        // by this class.
        sViewsWithIds.put(R.id.search_tool, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.tool_search_recycler, 4);
        sViewsWithIds.put(R.id.not_data_found, 5);
    }

    public ActivityToolSearchBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private ActivityToolSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[5]
                , (View) bindings[2]
                , (RecyclerView) bindings[4]
        );
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        contentLayout = (LinearLayout) bindings[1];
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to any view; clearing the bit is all a pass does.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
