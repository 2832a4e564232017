/*
 * Binds an emergency-contact model to a screen layout and exposes its back button, list, progress
 * bar and save button as typed fields. setModel stores the model, sets dirty bit 1 and requests a
 * rebind. It can be called directly or through setVariable with id 3. executeBindings reads and
 * clears the flags under the lock. When bit 1 or the full-rebind bit 2 is set, it writes the title
 * of the model's cta into the save text. Only that one text view is bound; the rest are plain
 * references.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.ascension.R;

public class EmergencyContactBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.save_button, 5);
        sViewsWithIds.put(R.id.save_text, 6);
    }
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout saveButton;
    @NonNull
    public final TextView saveText;
    @Nullable
    protected EmergencyContactModel model;
    private final FrameLayout mboundView0;

    public EmergencyContactBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 slots cover the root at 0 and the six ids at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EmergencyContactBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backButton = (ImageView) bindings[1];
        this.contentLayout = (LinearLayout) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        this.saveButton = (FrameLayout) bindings[5];
        this.saveText = (TextView) bindings[6];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's tag is cleared after mapping. The other views are found through the id map.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the full-rebind flag included in mask 3 below, so the first pass writes the
            // save text.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any other id returns false. A value that is not an EmergencyContactModel throws
        // ClassCastException.
        if (3 == variableId) {
            setModel((EmergencyContactModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable EmergencyContactModel model) {
        this.model = model;
        synchronized(this) {
            // OR-ing keeps a pending full rebind, so the flags can read 3 before the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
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
        // The save button's title from the model's cta.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model or a null cta gives null, which leaves the save label empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.saveText, model != null && model.getCta() != null ? model.getCta().getTitle() : null);
        }
    }
    /**
     * All bits start set. The constructor's invalidateAll overwrites them with 2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
