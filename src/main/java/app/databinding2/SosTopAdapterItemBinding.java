/*
 * Binds the top item of an SOS list: a title and a subtitle taken from a HeaderTitle, and a
 * RecyclerView given a SosAdapter2. Each setter stores its value in the SosBaseBinding field, sets
 * a dirty bit, notifies the property id and requests a rebind. executeBindings then takes and
 * clears the bits under the lock and updates only the views whose inputs changed. No views are
 * looked up by id, so all four slots come from the layout's binding tags, with the root container
 * in slot 0 and the list in slot 3.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.adapters.SosAdapter2;

import bot.touchkin.model.SosModel;

public class SosTopAdapterItemBinding extends SosBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final androidx.recyclerview.widget.RecyclerView recyclerView;
    private final android.widget.LinearLayout container;
    // 0x1: header title changed, 0x2: adapter changed, 0x4: full rebind requested
    private long dirtyFlags = -1L;

    public SosTopAdapterItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int require, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 23 is the header title. Id 57 takes a SosItemViewModel rather than an adapter and
        // binds the adapter that the view model returns, so for 57 the variable must be a non-null
        // SosItemViewModel.
        if (23 == require) {
            setHeaderTitle((bot.touchkin.model.SosModel.HeaderTitle) variable);
        } else if (57 == require) {
            setAdapter(((app.ui.adapters.SosItemViewModel) variable).getAdapter());
        } else variableSet = false;
        return variableSet;
    }

    public void setHeaderTitle(bot.touchkin.model.SosModel.HeaderTitle HeaderTitle) {
        this.headerTitle = HeaderTitle;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public void setAdapter(app.ui.adapters.SosAdapter2 Adapter) {
        this.adapter = Adapter;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SosModel.HeaderTitle headerTitle = this.headerTitle;
        SosAdapter2 sosAdapter = this.adapter;
        String headerSubTitle = null;
        String headerMainTitle = null;

        // Mask 0x5 means header changed or full rebind, and 0x6 below means adapter changed or
        // full rebind. After only setAdapter the flags are 0x2, so 0x2 & 0x5 is 0 and the titles
        // are left alone while the adapter is set.
        if ((dirtyFlags & 0x5L) != 0) {
            // With no header, both strings stay null and both text views are given null.
            if (headerTitle != null) {
                headerMainTitle = headerTitle.getHeaderMainTitle();
                headerSubTitle = headerTitle.getHeaderSubTitle();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.recyclerView.setAdapter(sosAdapter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.subTitleText, headerSubTitle);
            TextViewBindingAdapter.setText(this.titleText, headerMainTitle);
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
            // 0x4 falls under both masks, so a full rebind resets the adapter and both titles.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private SosTopAdapterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.recyclerView.setTag(null);
        this.subTitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
