/*
 * Connects the main screen layout, with its collapsing app bar, home pager and bottom navigation,
 * to its views without binding any data. mapBindings fills twelve slots: slots 2 to 11 are looked
 * up by id from the static table, and slots 0 and 1 come from binding tags. Eleven of them are
 * cast and passed to the superclass, and the constraint layout in slot 1 is kept here. The dirty
 * flag only records whether the first rebind has happened.
 */
package app.databinding2;

import android.view.View;

public class MainActivityBottomBinding extends MainBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each slot number here must match the cast index in the private constructor, for example
        // activityRoot at 3 is cast to CoordinatorLayout.
        sViewsWithIds.put(bot.wysa.ascension.R.id.include, 2);
        sViewsWithIds.put(bot.wysa.ascension.R.id.activityRoot, 3);
        sViewsWithIds.put(bot.wysa.ascension.R.id.app_bar, 4);
        sViewsWithIds.put(bot.wysa.ascension.R.id.coach_collapse_toolbar_layout, 5);
        sViewsWithIds.put(bot.wysa.ascension.R.id.back_drop_image, 6);
        sViewsWithIds.put(bot.wysa.ascension.R.id.coach_toolbar_collapse, 7);
        sViewsWithIds.put(bot.wysa.ascension.R.id.coach_more_button, 8);
        sViewsWithIds.put(bot.wysa.ascension.R.id.frmHomeContainer, 9);
        sViewsWithIds.put(bot.wysa.ascension.R.id.bottomNavigation, 10);
        sViewsWithIds.put(bot.wysa.ascension.R.id.view, 11);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1 keeps hasPendingBindings true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public MainActivityBottomBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 is the slot count: the two tagged views plus the ten ids above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private MainActivityBottomBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
                , (com.google.android.material.appbar.AppBarLayout) bindings[4]
                , (android.widget.ImageView) bindings[6]
                , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[10]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
                , (android.widget.ImageView) bindings[8]
                , (androidx.appcompat.widget.Toolbar) bindings[7]
                , (bot.touchkin.utils.layoututils.CustomViewPager) bindings[9]
                , (android.view.View) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
                , (android.view.View) bindings[11]
        );
        // Slot 1 is not passed to the superclass, so this class keeps its own reference to the
        // constraint layout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Like rootLayout, the superclass's navigationLayout has its binding tag reset once
        // mapping is done.
        this.navigationLayout.setTag(null);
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
        // Every variable id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no view values to write, so the pass only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
