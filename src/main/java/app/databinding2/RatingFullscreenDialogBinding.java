/*
 * Binds a fullscreen rating dialog layout whose root FrameLayout holds two included layouts and
 * eleven id-tagged views, handing them to the InAppBinding superclass. The static tables tell
 * mapBindings where each view lands in a 14-slot array, and the private constructor casts those
 * slots into the superclass fields. Three setters store a model, a count and an enabled flag, each
 * marking its own dirty bit and requesting a rebind. Invalidation, pending-binding checks,
 * lifecycle owners and binding execution are all passed on to both includes.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import bot.wysa.ascension.R;
import inapp.wysa.InAppModel;

public class RatingFullscreenDialogBinding extends InAppBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Both includes hang off slot 0, the root: notification_count fills slot 1 and stars fills
        // slot 13, matching the casts in the private constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0,
            new String[] {"notification_count", "stars"},
            new int[] {1, 13},
            new int[] {R.layout.notification_count, R.layout.stars});
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.animation, 3);
        sViewsWithIds.put(R.id.in_app_layout, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.loader, 6);
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.list, 8);
        sViewsWithIds.put(R.id.root0, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
        sViewsWithIds.put(R.id.divider, 11);
        sViewsWithIds.put(R.id.buttons, 12);
    }
    private final FrameLayout mboundView0;

    public RatingFullscreenDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private RatingFullscreenDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is why onFieldChange handles only id
        // 0.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (LottieAnimationView) bindings[3]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (AVLoadingIndicatorView) bindings[6]
            , (RelativeLayout) bindings[7]
            , (RecyclerView) bindings[8]
            , (ScrollView) bindings[9]
            , (NotificationCountBinding) bindings[1]
            , (TextView) bindings[10]
            , (View) bindings[11]
            , (LinearLayout) bindings[12]
            , (IconRowBinding) bindings[13]
        );
        setContainedBinding(this.notifCount);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces all flags with the single full-rebind bit 0x10, which sits above the field
            // bit 0x1 and the variable bits 0x2, 0x4 and 0x8.
            mDirtyFlags = 0x10L;
        }
        // Includes are invalidated before requestRebind so the one scheduled pass also refreshes
        // them.
        notifCount.invalidateAll();
        includedState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first under the lock; the includes are asked only when this
        // binding has nothing pending itself.
        if (notifCount.hasPendingBindings() || includedState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller knows this binding has no such variable; a value
        // of the wrong type throws ClassCastException from the cast.
        if (85 == variableId) {
            setInAppModel((InAppModel) variable);
        }
        else if (86 == variableId) {
            setBadgeCount((Integer) variable);
        }
        else if (87 == variableId) {
            setEnabled((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInAppModel(@Nullable InAppModel mInAppModel) {
        this.mInAppModel = mInAppModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public void setBadgeCount(@Nullable Integer mPosition) {
        this.mPosition = mPosition;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean mEnabled) {
        this.mEnabled = mEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner makes both includes observe with the same lifecycle as this
        // binding.
        notifCount.setLifecycleOwner(lifecycleOwner);
        includedState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    // For local field 0 this sets 1L << 0 = 0x1; returning true makes
                    // ViewDataBinding request a rebind, while any other id returns false and is
                    // ignored.
                    mDirtyFlags |= 1L << localFieldId;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed inside the lock, so a setter running at the same time
            // marks a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(notifCount);
        executeBindingsOn(includedState);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
