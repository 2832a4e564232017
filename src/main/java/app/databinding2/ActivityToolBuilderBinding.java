/*
 * Attaches the root container, progress bar, description text and Lottie animation view of a
 * progress screen to LottieProgressBaseBinding, with no data variables. The constructor maps four
 * slots: three by id, plus the root at slot 0. It then clears the root's tag and queues one pass
 * that only resets the dirty flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ActivityToolBuilderBinding extends LottieProgressBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tbLottieView, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.tb_description, 3);
    }

    private long dirtyFlags = -1L;

    public ActivityToolBuilderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Accepts any id and ignores the value, so setting a variable never schedules a rebind.
     */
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
            // Setting bit 1 makes hasPendingBindings return true until the next executeBindings
            // clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ActivityToolBuilderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (com.airbnb.lottie.LottieAnimationView) bindings[1]
        );
        // Clears the tag that mapBindings read on the container, then attaches this binding to the
        // root before the first pass.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
