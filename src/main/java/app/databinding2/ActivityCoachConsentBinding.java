/*
 * Binds a screen that holds a fragment container and a loading indicator and has no data
 * variables. The public constructor maps three slots, gives the container and the loader to
 * LoaderContainerBinding and keeps the root FrameLayout itself. invalidateAll sets flag 1, and
 * executeBindings only clears it.
 */
package app.databinding2;

import android.view.View;

public class ActivityCoachConsentBinding extends LoaderContainerBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(bot.wysa.ascension.R.id.container, 1);
        sViewsWithIds.put(bot.wysa.ascension.R.id.loader, 2);
    }

    // views
    private final android.widget.FrameLayout rootLayout;
    /**
     * Starts with every bit set, so a binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityCoachConsentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are three slots: the root at 0, the container at 1 and the loader at 2.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityCoachConsentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.fragment.app.FragmentContainerView) bindings[1]
                , (com.wang.avi.AVLoadingIndicatorView) bindings[2]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set, and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
