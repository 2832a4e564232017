/*
 * Binds the journey screen, a CoordinatorLayout with a collapsing toolbar, app bar, back icon,
 * background and two RecyclerViews. Eight of these views are passed to the JourneyToolbarBinding
 * superclass, and this class keeps only the root and the journey list. Two variables can be set: a
 * JourneyAdapter item under id 65 and a JourneyFragment viewModel under id 8. Each is stored in an
 * inherited field, marks its own dirty bit and asks for a rebind. executeBindings then installs
 * the item as the journey list's adapter.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.ui.adapters.JourneyAdapter;
import bot.touchkin.ui.journey.JourneyFragment;
import bot.wysa.ascension.R;

public class FragmentJourneyBinding extends JourneyToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.status_bar_spacer, 3);
        sViewsWithIds.put(R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.toolbar_divider, 8);
        sViewsWithIds.put(R.id.journey_recycler_view, 9);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final RecyclerView journeyRecyclerView;

    public FragmentJourneyBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 is the root and 1 to 9 come from the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentJourneyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 8 go to the superclass in this fixed order, and that order must match its
        // constructor parameters.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[2]
            , (View) bindings[3]
            , (CollapsingToolbarLayout) bindings[4]
            , (ImageView) bindings[5]
            , (RecyclerView) bindings[6]
            , (Toolbar) bindings[7]
            , (View) bindings[8]
        );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 9 is the list that receives the adapter. It is separate from the recycler_view in
        // slot 6, which this class never writes to.
        this.journeyRecyclerView = (RecyclerView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-invalidate bit. 0x1 marks the item and 0x2 the viewModel.
            mDirtyFlags = 0x4L;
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
        if (65 == variableId) {
            setItem((JourneyAdapter) variable);
        }
        else if (8 == variableId) {
            setViewModel((JourneyFragment) variable);
        }
        else {
            // Ids other than 65 and 8 return false and leave the state unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable JourneyAdapter item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable JourneyFragment viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // No binding expression reads the viewModel, so this bit alone never triggers a view
            // write.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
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
        // Mask 0x5 matches an item change or a full invalidate. For example, after only
        // setViewModel the flags are 0x2, 0x2 & 0x5 is 0, and the adapter is left alone. The
        // inherited item field is read when this runs, so a null item is set as a null adapter.
        if ((dirtyFlags & 0x5L) != 0) {
            this.journeyRecyclerView.setAdapter(item);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
