/*
 * Binds a ConstraintLayout-rooted layout with a seek bar, a play image, time texts, an animation
 * view and a loading view. It passes all fifteen id-mapped views and the root up to
 * AudioPlayerBindingBase instead of holding fields itself. mapBindings fills a sixteen-slot array
 * in id-table order, and the private constructor hands the slots to the base constructor, stores
 * this binding on the root and requests the first bind. There are no variables, and the dirty flag
 * is guarded by the instance lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

import bot.wysa.ascension.R;

public class ActivityTabMediaBindingW21 extends AudioPlayerBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.current_audio_time, 2);
        sViewsWithIds.put(R.id.description_text, 3);
        sViewsWithIds.put(R.id.duration_container, 4);
        sViewsWithIds.put(R.id.guidelineRight, 5);
        sViewsWithIds.put(R.id.linearLayout2, 6);
        sViewsWithIds.put(R.id.animation_view, 7);
        sViewsWithIds.put(R.id.loading_view, 8);
        sViewsWithIds.put(R.id.playPause, 9);
        sViewsWithIds.put(R.id.relativeLayout, 10);
        sViewsWithIds.put(R.id.seek_bar, 11);
        sViewsWithIds.put(R.id.seek_bar_container, 12);
        sViewsWithIds.put(R.id.share_btn, 13);
        sViewsWithIds.put(R.id.title, 14);
        sViewsWithIds.put(R.id.total_audio_time, 15);
    }

    public ActivityTabMediaBindingW21(DataBindingComponent bindingComponent, View root) {
        // 16 is the array size: the root at slot 0 plus fifteen ids. For example, R.id.seek_bar
        // goes to bindings[11].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityTabMediaBindingW21(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are positional, so their order follows the base constructor and not the
        // slot numbers. The root, bindings[0], comes ninth, between the loading view and the
        // play/pause image at bindings[9]. The loading view is cast only to View, so any widget
        // type at loading_view passes.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[4]
            , (Guideline) bindings[5]
            , (LinearLayout) bindings[6]
            , (LottieAnimationView) bindings[7]
            , (View) bindings[8]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[10]
            , (AppCompatSeekBar) bindings[11]
            , (LinearLayout) bindings[12]
            , (ImageView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
        );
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
        // Any variable id is refused with false because the layout declares no variables.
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
