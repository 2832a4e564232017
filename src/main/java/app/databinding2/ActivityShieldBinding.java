/*
 * Exposes the eight id-mapped views of a FrameLayout-rooted layout: two Lottie animation views,
 * three images, two texts and an inner LinearLayout, none of them bound to data. The public
 * constructor has mapBindings place each view at the index from the id table in a nine-slot array.
 * The private constructor casts the slots into final fields, clears the root's tag, stores this
 * binding on the root and calls invalidateAll. invalidateAll, hasPendingBindings and
 * executeBindings share one dirty flag under the instance lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

import bot.wysa.ascension.R;

public class ActivityShieldBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 1 to 8 must match the casts in the private constructor one to one. Slot 0 is
     * reserved for the root, so a new id would take 9 and the array size in the public constructor
     * would grow to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.circle_animation, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.description_text, 4);
        sViewsWithIds.put(R.id.irregular_shape, 5);
        sViewsWithIds.put(R.id.item_animation, 6);
        sViewsWithIds.put(R.id.play_button, 7);
        sViewsWithIds.put(R.id.title_text, 8);
    }
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final LottieAnimationView circleAnimation;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView irregularShape;
    @NonNull
    public final LottieAnimationView itemAnimation;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final TextView titleText;
    private final FrameLayout mboundView0;

    public ActivityShieldBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityShieldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backButton = (ImageView) bindings[1];
        // The Lottie type comes from the com.airbnb.lottie library. The layout must declare that
        // widget at circle_animation, or this cast throws ClassCastException.
        this.circleAnimation = (LottieAnimationView) bindings[2];
        this.contentLayout = (LinearLayout) bindings[3];
        this.descriptionText = (TextView) bindings[4];
        this.irregularShape = (ImageView) bindings[5];
        this.itemAnimation = (LottieAnimationView) bindings[6];
        this.playButton = (ImageView) bindings[7];
        this.titleText = (TextView) bindings[8];
        this.mboundView0 = (FrameLayout) bindings[0];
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
