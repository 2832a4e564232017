/*
 * Binds the onboarding screen, and its only binding loads a fixed image into the icon view through
 * BindingAdapters.loadImageUrl. invalidateAll, which the constructor calls, sets dirty bit 1.
 * executeBindings snapshots and clears the flags and loads the image only when that bit was set,
 * so the load repeats after each invalidateAll and not on other rebinds. No variables are stored
 * and no fields are observed.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

public class ActivityOnBoardingBinding extends OnboardingBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 2 to 6. Slot 1 is the icon, found by its binding tag, and slot 0 is the
        // root, which gives the seven slots mapped below.
        sViewsWithIds.put(R.id.obLottieView, 2);
        sViewsWithIds.put(R.id.splash_icon, 3);
        sViewsWithIds.put(R.id.onTitle, 4);
        sViewsWithIds.put(R.id.obSubtitle, 5);
        sViewsWithIds.put(R.id.floating, 6);
    }

    /**
     * -1 sets every bit, bit 1 included, so a rebind before invalidateAll would also load the
     * image.
     */
    private long dirtyFlags = -1L;

    public ActivityOnBoardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int require, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            BindingAdapters.loadImageUrl(this.icon, "https://cdn.example/assets/partner/logo.png");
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ActivityOnBoardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, so slot 1 (the icon) goes second and
        // slot 6 third.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (com.airbnb.lottie.LottieAnimationView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (bot.touchkin.utils.TypeWriter) bindings[4]
                , (android.widget.ImageView) bindings[3]
        );
        this.container.setTag(null);
        // The tags are cleared on the two views that were found by tag during mapping.
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
