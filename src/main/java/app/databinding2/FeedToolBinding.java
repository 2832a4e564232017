/*
 * Binding for a feed tool layout that has no variables. It locates the header text, the list and
 * two shadow views by id and passes them to the base class. executeBindings only clears the dirty
 * flag, so no view takes a value from data, and setVariable returns true for any id.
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
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class FeedToolBinding extends FeedToolBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Puts the ids in slots 1 to 4; slot 0 holds the root LinearLayout.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar_shadow_top, 1);
        viewsWithIds.put(R.id.feed_tool_header, 2);
        viewsWithIds.put(R.id.toolAdapter, 3);
        viewsWithIds.put(R.id.toolbar_shadow, 4);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout root;

    public FeedToolBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, a pass only clears the flag, after which hasPendingBindings
        // returns false.
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 marks a pending pass, which requestRebind then schedules.
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }


    private FeedToolBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from id order: header 2, list 3, shadow 4, top shadow 1.
        super(bindingComponent, root, 0, (TextView)bindings[2], (RecyclerView)bindings[3], (View)bindings[4], (View)bindings[1]);

        this.root = (LinearLayout)bindings[0];
        this.root.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
