/*
 * Binds one String variable, id 62, to the layout's only TextView. setText stores the value, sets
 * dirty bit 1 and requests a rebind, while invalidateAll sets bit 2. executeBindings takes and
 * clears the bits and, when either is set, pushes the current text, null included, into textView.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class HeaderTextBinding extends TextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * -1 sets every bit, so a pass counts as pending from the moment the binding is created.
     */
    private long dirtyFlags = -1L;

    public HeaderTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has a single slot, holding the root TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private HeaderTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                            @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[0]);
        this.textView.setTag(null);
        setRootTag(root);
        // Sets bit 2 so the first pass writes the text even if setText was never called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing the flags with 2 still satisfies the mask 3 tested in executeBindings.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 62 is handled; any other id returns false, and a non-String value fails at the
        // cast.
        boolean variableSet = true;
        if (62 == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Copying and zeroing the flags under the lock means a setText that arrives during the
            // pass sets bit 1 again and triggers another pass.
            this.dirtyFlags = 0L;
        }
        String text = this.text;
        if ((flags & 3) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }
}
