/*
 * Shows FAQ entries as expandable rows, each with a question, an answer and an arrow. Binding sets
 * both texts, tints the arrow black and installs a toggle listener on the ExpandableLayout. That
 * listener turns the arrow to 180 degrees when expanded and to 360 degrees, the same as 0, when
 * collapsed.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.ExpandableLayout;
import bot.wysa.ascension.R;

import java.util.List;

public class PrivacyFaqAdapter extends RecyclerView.Adapter<PrivacyFaqAdapter.FaqViewHolder> {
    private List<PrivacyTermsModel.Faq> faqs;
    /**
     * Set in onCreateViewHolder and null before the first holder is created.
     */
    private Context context;

    public PrivacyFaqAdapter(List<PrivacyTermsModel.Faq> faq) {
        faqs = faq;
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        holder.mTxtQuestion.setText(faqs.get(position).getQuestionTitle());
        BackgroundTintUtils.applyTint(ContextCompat.getColor(holder.mImgArrow.getContext(), R.color.black), holder.mImgArrow);
        holder.mTxtMoreContent.setText(faqs.get(position).getText());
        // Each bind replaces the recycled layout's toggle listener so it rotates this holder's
        // arrow.
        holder.mExpandableLayout.setOnChildToggleListener((view, isExpanded) -> {
            if (isExpanded) {
                holder.mImgArrow.setRotation(180);
            } else {
                holder.mImgArrow.setRotation(360);
            }
        });
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_terms_adapter_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    /**
     * Caches the row's views so binding does no lookups.
     */
    static class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtQuestion;
        ImageView mImgArrow;
        TextView mTxtMoreContent;
        ExpandableLayout mExpandableLayout;

        FaqViewHolder(View view) {
            super(view);
            mTxtQuestion = view.findViewById(R.id.question);
            mImgArrow = view.findViewById(R.id.arrow_down);
            mTxtMoreContent = view.findViewById(R.id.more_content);
            mExpandableLayout = view.findViewById(R.id.expandable_layout_item);
            ImageView mImageView = view.findViewById(R.id.privacy_imageView);
        }
    }
}
