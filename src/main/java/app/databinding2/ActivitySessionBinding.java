/*
 * Holds direct references to the six id-mapped views of a layout (a close image, a month text, two
 * lists, a progress bar and a button) and to its LinearLayout root, with no data variables to
 * bind. The public constructor has mapBindings walk the inflated hierarchy into an array whose
 * slots follow the id table. The private constructor casts each slot into a final field, tags the
 * root and marks the binding dirty. invalidateAll, hasPendingBindings and executeBindings share
 * one dirty bit under the instance lock, and executeBindings only clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;
import androidx.databinding.ViewDataBinding;

public class ActivitySessionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so these
     * run from 1 to 6 and must stay in step with the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.month_text, 2);
        sViewsWithIds.put(R.id.days_list, 3);
        sViewsWithIds.put(R.id.slots_list, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.book_button, 6);
    }
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView monthText;
    @NonNull
    public final RecyclerView daysList;
    @NonNull
    public final RecyclerView slotsList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final Button bookButton;
    private final LinearLayout mboundView0;

    public ActivitySessionBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the root at slot 0 plus the six mapped ids. For example,
        // R.id.days_list ends up in bindings[3], which the private constructor casts to
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySessionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[1];
        this.monthText = (TextView) bindings[2];
        this.daysList = (RecyclerView) bindings[3];
        this.slotsList = (RecyclerView) bindings[4];
        this.progressBar = (ProgressBar) bindings[5];
        this.bookButton = (Button) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
