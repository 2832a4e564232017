/*
 * Binds a chat tools item layout that declares no variables: the root LinearLayout is slot 0, the
 * background view slot 1 and the title slot 2 of the array that mapBindings fills. The private
 * constructor hands slots 1 and 2 to ToolsTitleBaseBinding and then calls invalidateAll, so a
 * rebind is requested at once. executeBindings only clears the dirty flag, since there is nothing
 * to push into the views.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ChatToolsStartedItemBinding extends ToolsTitleBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_new_tool_background, 1);
        sViewsWithIds.put(R.id.tools_title, 2);
    }

    private final android.widget.LinearLayout container;
    private long dirtyFlags = -1L;

    public ChatToolsStartedItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three is the number of slots mapBindings fills, one for each view kept: the root, the
        // background and the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int require, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag is all a rebind does, and hasPendingBindings
            // reports false afterwards.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ChatToolsStartedItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
