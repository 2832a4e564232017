/*
 * Binds a coach toast card layout that declares no variables: the CardView root is slot 0, the
 * text view slot 1 and the button slot 2 of the array that mapBindings fills. The private
 * constructor passes the button first and the text second to TextCardBaseBinding, clears the
 * root's tag and calls invalidateAll so a rebind is requested. executeBindings then only resets
 * the dirty flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class CoachToastCardBinding extends TextCardBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.button, 2);
    }

    private final androidx.cardview.widget.CardView cardView;
    private long dirtyFlags = -1L;

    public CoachToastCardBinding(DataBindingComponent bindingComponent, View root) {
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

    private CoachToastCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the button before the text, so slot 2 is passed ahead of slot
        // 1.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the tag that mapBindings used to find this view, so the view carries no binding
        // tag afterwards.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
