/*
 * Abstract binding for a reviews layout. It exposes a RatingBar and a protected slot for plan
 * reviews, which a subclass fills through setReviews.
 */
package app.databinding2;

import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

public abstract class ReviewsBinding extends ViewDataBinding {

    @NonNull
    public final RatingBar ratingBar;

    protected PlanDetailsModel.Reviews mReviews;

    protected ReviewsBinding(Object bindingComponent, View root, int localFieldCount, RatingBar ratingBar) {
        super(bindingComponent, root, localFieldCount);
        this.ratingBar = ratingBar;
    }

    public abstract void setReviews(@Nullable PlanDetailsModel.Reviews reviews);
}
