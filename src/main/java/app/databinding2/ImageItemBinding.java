/*
 * Holds direct references to the eight views of an image message item, so callers can set them up
 * in code, along with one bindable string, imageUrl. setImageUrl stores the value, sets bit 0x1
 * and requests a rebind, while invalidateAll sets bit 0x2. executeBindings takes and clears the
 * pending bits under the lock, which is what lets hasPendingBindings report false after a pass.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.ascension.R;

public class ImageItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.default_image_view, 1);
        sViewsWithIds.put(R.id.delete_button, 2);
        sViewsWithIds.put(R.id.fill_image_view, 3);
        sViewsWithIds.put(R.id.highlight_view, 4);
        sViewsWithIds.put(R.id.message_image, 5);
        sViewsWithIds.put(R.id.caption_text, 6);
        sViewsWithIds.put(R.id.time_text, 7);
        sViewsWithIds.put(R.id.deleted_view, 8);
    }
    @NonNull
    public final ImageView defaultImageView;
    @NonNull
    public final TextView deleteButton;
    @NonNull
    public final ImageView fillImageView;
    @Nullable
    protected String imageUrl;
    @NonNull
    public final View highlightView;
    @NonNull
    public final FrameLayout messageImage;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final View deletedView;
    private final FrameLayout mboundView0;

    public ImageItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ImageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.defaultImageView = (ImageView) bindings[1];
        this.deleteButton = (TextView) bindings[2];
        this.fillImageView = (ImageView) bindings[3];
        this.highlightView = (View) bindings[4];
        this.messageImage = (FrameLayout) bindings[5];
        this.captionText = (TextView) bindings[6];
        this.timeText = (TextView) bindings[7];
        this.deletedView = (View) bindings[8];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2, replacing the all-ones starting value, and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the same lock that the setters use makes this check see bits written from
        // other threads.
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
        // Id 90 maps to imageUrl. A non-String value throws ClassCastException, and any other id
        // returns false.
        if (90 == variableId) {
            setImageUrl((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(90);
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
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
