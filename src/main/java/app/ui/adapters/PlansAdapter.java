/*
 * Shows a fixed sequence of rows: header, then the purchase button with its hint, then, only when
 * reviews exist, a review title and one row per review, and last the FAQ. Position alone decides
 * each row's type, so getItemCount and getItemViewType must always change together. Reviews arrive
 * later through setReviews, which replaces the list and redraws every row, while the plan model
 * and listener are fixed at construction. Rows use three view kinds: review_item, a
 * button-and-hint layout built in code, and text_view for the header, the review title and the
 * FAQ.
 */
package app.ui.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CoachReviewModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The coach plan screen: the plan subtitle, its purchase button, the reviews once loaded, and a
 * FAQ row.
 */
public class PlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CTA = 1;
    private static final int TYPE_REVIEW_TITLE = 2;
    private static final int TYPE_REVIEW = 3;
    private static final int TYPE_FAQ = 4;

    private final BootCampModel model;
    private final PlanClickListener listener;
    /**
     * Never null: it starts empty and setReviews turns null into an empty list, and getItemCount
     * relies on that.
     */
    private List<CoachReviewModel> reviews = new ArrayList<>();
    private String reviewTitle;

    public PlansAdapter(BootCampModel model, PlanClickListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void setReviews(List<CoachReviewModel> reviews, String reviewTitle) {
        this.reviews = reviews != null ? reviews : new ArrayList<>();
        this.reviewTitle = reviewTitle;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Three fixed rows, plus a title and one row per review when reviews exist. With 2 reviews
        // there are 3 + 3 = 6 rows: 0 header, 1 button, 2 title, 3 and 4 reviews, 5 FAQ. With none
        // there are 3 rows, and position 2 is the FAQ.
        return 3 + (reviews.isEmpty() ? 0 : reviews.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        if (position == 1) return TYPE_CTA;
        // The FAQ test comes before the position-2 test, so that with no reviews position 2 is the
        // FAQ and not a review title.
        if (position == getItemCount() - 1) return TYPE_FAQ;
        return position == 2 ? TYPE_REVIEW_TITLE : TYPE_REVIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_REVIEW) {
            view = inflater.inflate(R.layout.review_item, parent, false);
        } else if (viewType == TYPE_CTA) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(new Button(parent.getContext()));
            layout.addView(new TextView(parent.getContext()));
            view = layout;
        } else {
            view = inflater.inflate(R.layout.text_view, parent, false);
        }
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; all binding reaches
        // the views through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            // The subtitle is rendered as HTML, and a null subtitle shows as empty text.
            case TYPE_HEADER:
                ((TextView) view).setText(Html.fromHtml(model.getSubTitle() != null ? model.getSubTitle() : ""));
                break;
            case TYPE_CTA:
                PlanDetailsModel cta = model.getCta();
                Button button = (Button) ((LinearLayout) view).getChildAt(0);
                // A non-empty pricing tag replaces the CTA title as the button text.
                button.setText(!TextUtils.isEmpty(model.getPricingButtonTag()) ? model.getPricingButtonTag() : cta.getTitle());
                // Every click from this screen sends the source "COACH" with both flags false.
                button.setOnClickListener(v -> listener.onPlanSelected(cta, "COACH", false, false));
                ((TextView) ((LinearLayout) view).getChildAt(1)).setText(cta.getButtonHint());
                break;
            case TYPE_REVIEW_TITLE:
                ((TextView) view).setText(reviewTitle);
                break;
            case TYPE_REVIEW:
                // Reviews start after the header, button and title, so position 3 maps to index 0.
                CoachReviewModel review = reviews.get(position - 3);
                ((TextView) view.findViewById(R.id.name)).setText(review.getUsername());
                ((TextView) view.findViewById(R.id.text)).setText(review.getText());
                ((TextView) view.findViewById(R.id.date)).setText(review.getDate());
                RatingBar rating = view.findViewById(R.id.rating);
                // Zero stars hides the bar; visibility is set on every bind so a recycled row does
                // not keep its earlier state.
                rating.setVisibility(review.getStars() == 0 ? View.GONE : View.VISIBLE);
                rating.setRating(review.getStars());
                AppHelper.loadImageFromSource((ImageView) view.findViewById(R.id.user_image), review.getImage(), false);
                break;
            // Only the FAQ row falls through to here.
            default:
                ((TextView) view).setText("FAQ");
                view.setOnClickListener(v -> listener.onFaqClicked());
        }
    }

    public interface PlanClickListener {
        void onPlanSelected(PlanDetailsModel planDetailsModel, String source, boolean home, boolean isBootcampEnabled);

        void onFaqClicked();
    }
}
