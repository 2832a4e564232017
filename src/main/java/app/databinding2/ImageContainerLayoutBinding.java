/*
 * Binds a review layout to a PlanDetailsModel.Reviews value. The rating goes into the inherited
 * rating bar, and the text and author go into two text views held only by this class. setReviews
 * sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings clears both bits under the lock and
 * writes all three views when either bit was set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.ascension.R;

public class ImageContainerLayoutBinding extends ReviewsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the rating bar has a layout ID. Slots 0, 2 and 3 are found through binding tags,
        // which the constructor then clears with setTag(null).
        sViewsWithIds.put(R.id.rating_bar, 1);
    }
    private final LinearLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public ImageContainerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ImageContainerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RatingBar) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Swaps the all-ones starting flags for 0x2, so the first pass writes all three views even
        // before any reviews are set.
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
        // Id 80 is the only variable this layout accepts. A non-Reviews value throws
        // ClassCastException.
        if (80 == variableId) {
            setReviews((PlanDetailsModel.Reviews) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReviews(@Nullable PlanDetailsModel.Reviews mReviews) {
        this.mReviews = mReviews;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(80);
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
        PlanDetailsModel.Reviews reviews = mReviews;
        float reviewsRating = 0f;
        String reviewsText = null;
        String reviewsAuthor = null;
        // With null reviews, the bar gets 0 and both texts get null. Example: setReviews(null)
        // leaves the flags at 0x1; 0x1 & 0x3 is nonzero, so 0f is written to the bar and both text
        // views are emptied.
        if ((dirtyFlags & 0x3L) != 0) {
            if (reviews != null) {
                reviewsRating = reviews.getRating();
                reviewsText = reviews.getText();
                reviewsAuthor = reviews.getAuthor();
            }
            RatingBarBindingAdapter.setRating(this.ratingBar, reviewsRating);
            TextViewBindingAdapter.setText(this.mboundView2, reviewsText);
            TextViewBindingAdapter.setText(this.mboundView3, reviewsAuthor);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
