/*
 * Gives direct references to a toolbar with back and unstar images and a title, a list, a progress
 * bar and an empty-state text, all inside a LinearLayout root, for a layout with no variables.
 * mapBindings fills an eight-slot array keyed by the id table. The private constructor turns the
 * slots into fields and marks the binding dirty. The single dirty bit is read and written only
 * under the instance lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

public class ActivityStarredMessageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.empty_view, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.starred_list, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.unstar_button, 7);
    }
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView starredList;
    @NonNull
    public final TextView title;
    @NonNull
    public final RelativeLayout toolbar;
    @NonNull
    public final ImageView unstarButton;
    private final LinearLayout mboundView0;

    public ActivityStarredMessageBinding(DataBindingComponent bindingComponent, View root) {
        // There are 8 slots: the root at 0 and the seven mapped ids at 1 to 7. For example,
        // R.id.unstar_button lands in bindings[7].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityStarredMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backButton = (ImageView) bindings[1];
        this.emptyView = (TextView) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        this.starredList = (RecyclerView) bindings[4];
        this.title = (TextView) bindings[5];
        this.toolbar = (RelativeLayout) bindings[6];
        this.unstarButton = (ImageView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root, so the root's plain tag is
        // empty once binding is set up.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only takes the flags and resets them to 0. After that,
        // hasPendingBindings returns false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
