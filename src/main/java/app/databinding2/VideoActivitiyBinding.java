/*
 * Binds a video screen: a root LinearLayout holding a SurfaceView, a subtitle TextView and a
 * ProgressBar, each found by id and exposed publicly. There are no variables or expressions, so
 * setVariable refuses every id and executeBindings only clears the dirty flags. Playback, subtitle
 * text and progress are left to the code that holds these fields.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class VideoActivitiyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.video_view, 1);
        // The ids map to slots 1 to 3 in the bindings array. The constructor casts slot 1 to
        // SurfaceView, 2 to TextView and 3 to ProgressBar, so the layout's view types must match.
        sViewsWithIds.put(R.id.subtitle_text, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
    }
    @NonNull
    public final SurfaceView videoView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ProgressBar progressBar;
    private final LinearLayout mboundView0;

    public VideoActivitiyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoActivitiyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.videoView = (SurfaceView) bindings[1];
        this.subtitleText = (TextView) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 1 is the full-rebind bit; it only keeps hasPendingBindings true until the next
            // pass.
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
    /**
     * Declared with every bit set, then set to 1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
