/*
 * Builds each row in code. Every holder starts as an empty vertical LinearLayout, and on bind it
 * is filled with one TextView per sub-category of that position's category. The category list is
 * kept by reference as given, so a caller who changes it must call a notify method to redraw.
 * Clicks go straight to the CategoryListener, and the adapter keeps no selection state of its own.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.SubCategoryListModel;

import java.util.List;

/**
 * One row per notification category, listing its sub-categories by title. Tapping one reports it
 * with its index in the category and the category's position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private final List<CategoryListModel> categories;
    private final CategoryListener listener;

    public CategoryAdapter(List<CategoryListModel> categories, CategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        // A recycled holder still holds the previous category's titles, so they are removed first;
        // without this, titles would pile up on every rebind.
        layout.removeAllViews();
        // An empty sub-category list leaves the row with no children.
        List<SubCategoryListModel> subCategories = categories.get(position).getSubCategoryListModels();
        for (int i = 0; i < subCategories.size(); i++) {
            SubCategoryListModel subCategory = subCategories.get(i);
            TextView title = new TextView(layout.getContext());
            title.setText(subCategory.getTitle());
            // The loop index is not effectively final, so it is copied for the lambda; position is
            // captured as it was at bind time.
            final int inner = i;
            title.setOnClickListener(v -> listener.onSubCategoryClick(subCategory, inner, position));
            layout.addView(title);
        }
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        CategoryHolder(View view) {
            super(view);
        }
    }

    public interface CategoryListener {
        void onSubCategoryClick(SubCategoryListModel subCategoryListModel, int innerPosition, int outerPosition);
    }
}
