/*
 * Binds a privacy terms list item that declares no variables: the root LinearLayout is slot 0, the
 * privacy image slot 1 and the expandable layout slot 2 of the array that mapBindings fills. The
 * private constructor passes the expandable layout first and the image second to
 * PrivacyItemBaseBinding, clears the root's tag and calls invalidateAll to request a rebind.
 * executeBindings only resets the dirty flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class PrivacyTermsAdapterItemBinding extends PrivacyItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.privacy_imageView, 1);
        sViewsWithIds.put(R.id.expandable_layout_item, 2);
    }

    private final android.widget.LinearLayout container;
    /**
     * Starts with every bit set, so the binding counts as pending from construction until
     * executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    public PrivacyTermsAdapterItemBinding(DataBindingComponent bindingComponent, View root) {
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

    private PrivacyTermsAdapterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 comes before slot 1 to match the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (bot.touchkin.utils.ExpandableLayout) bindings[2]
                , (android.widget.ImageView) bindings[1]
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
