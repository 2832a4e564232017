/*
 * Binds a LinearLayout root that includes the coach_concern_screen layout as questionLayout and
 * holds a progress bar found by id. The outer binding has no variables of its own. Invalidation,
 * pending checks, the lifecycle owner and each rebind pass are all forwarded to the included
 * binding, so the two act as one unit. Its own flags use bit 0 for changes reported by local field
 * 0 and bit 1 for a full invalidation.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import bot.wysa.ascension.R;

public class ActivityConcernBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The included layout sits under the root (slot 0), and its binding is placed in slot 1;
        // slot 2 is the progress bar mapped by id below.
        sIncludes.setIncludes(0,
            new String[] {"coach_concern_screen"},
            new int[] {1},
            new int[] {R.layout.coach_concern_screen});
        sViewsWithIds.put(R.id.progress_bar, 2);
    }
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final CoachConcernScreenBinding questionLayout;
    private final LinearLayout mboundView0;

    public ActivityConcernBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityConcernBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One tracked local field, which is why onFieldChange handles only case 0.
        super(bindingComponent, root, 1);
        this.progressBar = (ProgressBar) bindings[2];
        this.questionLayout = (CoachConcernScreenBinding) bindings[1];
        setContainedBinding(this.questionLayout);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes a full rebind refresh the included screen, not just
        // this wrapper.
        questionLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child counts as pending here, so a caller checking only the outer binding
        // still sees work queued in the included one.
        if (questionLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        questionLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending pass from inside this one, so one outer pass also
        // brings the child up to date.
        executeBindingsOn(questionLayout);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
