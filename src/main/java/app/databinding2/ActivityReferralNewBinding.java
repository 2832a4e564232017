/*
 * Connects a layout with a FrameLayout root to the OnboardingScreenBinding3 base, passing it ten
 * id-mapped views from an 11-slot bindings array. Setting the onboarding screen through
 * setVariable id 51 or setOnboardingScreen stores it, raises bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings only reads and clears the flags, so no view is
 * updated here.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ActivityReferralNewBinding extends OnboardingScreenBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.list_container, 1);
        sViewsWithIds.put(R.id.input, 2);
        sViewsWithIds.put(R.id.header_layout, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.scroll, 5);
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.subtitle, 8);
        sViewsWithIds.put(R.id.footer, 9);
        sViewsWithIds.put(R.id.buttons_layout, 10);
    }
    private final FrameLayout mboundView0;

    public ActivityReferralNewBinding(DataBindingComponent bindingComponent, View root) {
        // There are 11 slots: the root at 0 and the ten id-mapped views at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityReferralNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces every pending bit, including the all-ones initializer, with the single
            // full-rebind bit 0x2.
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
        // Id 51 is the only variable here. Any other id returns false, so the caller can tell this
        // layout does not declare it.
        if (51 == variableId) {
            setOnboardingScreen((bot.touchkin.model.UserModel.OnboardingScreen) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnboardingScreen(@Nullable bot.touchkin.model.UserModel.OnboardingScreen onboardingScreen) {
        this.onboardingScreen = onboardingScreen;
        // The lock keeps bit 0x1 from being lost to a concurrent read-and-clear in
        // executeBindings.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Once the flags are cleared, hasPendingBindings reports false until a setter or
        // invalidateAll raises a bit again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits stay set until the constructor's invalidateAll narrows them to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
