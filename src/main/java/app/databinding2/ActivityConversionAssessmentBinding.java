/*
 * Binds a FrameLayout root and exposes five views found by id: two LinearLayouts, a ProgressBar
 * and two TextViews. There are no variables or observed fields, so setVariable rejects every id,
 * onFieldChange reports no change and callers fill the views directly. Each rebind pass only
 * clears the dirty flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ActivityConversionAssessmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each entry maps a view id to its slot in the bindings array. Slots 1 to 5 here line up
        // with the casts in the private constructor, and slot 0 is the root.
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.options_layout, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.subtitle_view, 4);
        sViewsWithIds.put(R.id.title_view, 5);
    }
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout optionsLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    private final FrameLayout mboundView0;

    public ActivityConversionAssessmentBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots in all: the root plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityConversionAssessmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentLayout = (LinearLayout) bindings[1];
        this.optionsLayout = (LinearLayout) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        this.subtitleView = (TextView) bindings[4];
        this.titleView = (TextView) bindings[5];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag bit this binding uses. Any nonzero value keeps
            // hasPendingBindings true until executeBindings zeroes it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this layout knows no variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
