/*
 * Binds the star-messages dialog. Six id-mapped views are exposed as public fields. Three
 * variables, a handler, a data item and a night-mode flag, each raise their own dirty bit and
 * schedule a rebind. The binding pass gives the copy and star option views the item as their tag
 * and the handler's onOptionClicked as their click listener.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;
import bot.touchkin.ui.coach.StarMessagesDialog;
import bot.wysa.ascension.R;

public class StarMessagesDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_view, 1);
        sViewsWithIds.put(R.id.copy_container, 2);
        sViewsWithIds.put(R.id.copy_option, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.star_container, 5);
        sViewsWithIds.put(R.id.star_text, 6);
    }
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final LinearLayout copyContainer;
    @NonNull
    public final TextView copyOption;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout starContainer;
    @NonNull
    public final TextView starText;
    @Nullable
    protected StarMessagesDialog handler;
    @Nullable
    protected DataItem item;
    protected boolean nightMode;
    private final LinearLayout mboundView0;

    public StarMessagesDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots are mapped: the root at 0 and the six id-mapped views at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StarMessagesDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeView = (ImageView) bindings[1];
        this.copyContainer = (LinearLayout) bindings[2];
        this.copyOption = (TextView) bindings[3];
        this.progressBar = (ProgressBar) bindings[4];
        this.starContainer = (LinearLayout) bindings[5];
        this.starText = (TextView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-rebind bit and is part of the 0xb mask, so the first pass wires the
            // options even before any setter is called.
            mDirtyFlags = 0x8L;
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
        // 97 is the handler id, 65 the item id and 98 the night-mode id; any other id returns
        // false.
        if (97 == variableId) {
            setHandler((StarMessagesDialog) variable);
        }
        else if (65 == variableId) {
            setItem((DataItem) variable);
        }
        else if (98 == variableId) {
            // The value is unboxed for setNightMode, so a null value for id 98 throws a
            // NullPointerException.
            setNightMode((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(@Nullable StarMessagesDialog handler) {
        this.handler = handler;
        synchronized(this) {
            // 0x1 is the handler bit and falls inside the 0xb mask, so a new handler rewires the
            // options.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    public void setItem(@Nullable DataItem item) {
        this.item = item;
        synchronized(this) {
            // 0x2 is the item bit and falls inside the 0xb mask, so a new item re-tags the
            // options.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        synchronized(this) {
            // 0x4 is the night-mode bit and lies outside the 0xb mask: 0x4 & 0xb = 0, so a
            // night-mode change alone leaves the options untouched.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock the setters use, so a setter called
        // during the pass queues another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The options carry the message and hand their taps to the dialog.
        if ((dirtyFlags & 0xbL) != 0) {
            // A null handler yields a null listener, which clears the clicks. The method reference
            // captures the handler present at this pass, so a later setHandler needs another pass
            // to take effect.
            View.OnClickListener click = handler == null ? null : handler::onOptionClicked;
            // All four option views get the same tag and listener, so whichever one is tapped, the
            // view passed to onOptionClicked carries the current item as its tag.
            for (View option : new View[]{copyContainer, copyOption, starContainer, starText}) {
                option.setTag(item);
                option.setOnClickListener(click);
            }
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
