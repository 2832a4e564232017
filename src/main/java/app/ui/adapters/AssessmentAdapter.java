/*
 * Shows assessment questions in one of two layouts. The constructor picks the layout once, and
 * getItemViewType returns it for every position. In grid mode each item is a tappable tile that
 * flips its own selected flag and reports it through onItemSelected, or through onSelectionToggled
 * when multi-select is on; an "add_custom" item sends taps to onCustomAdd instead. In list mode
 * each question gets a row of option views built at bind time. Tapping an option stores its level
 * on the model, reports the row through onLevelSet and rebinds every row. Selection and level
 * state are written straight onto the caller's AssessmentModel objects.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.AssessmentModel;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import java.util.List;

public class AssessmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AssessmentListener listener;
    /**
     * Layout mode for the whole adapter, ViewTypes.TYPE_GRID or TYPE_LIST. Binding and holder
     * creation treat any value other than TYPE_GRID as list mode.
     */
    private int viewType;
    private List<AssessmentModel> items;
    /**
     * When true, grid taps call onSelectionToggled instead of onItemSelected. Only the
     * four-argument constructor sets it.
     */
    private boolean multiSelect = false;

    public AssessmentAdapter(List<AssessmentModel> items, AssessmentListener listener, int viewType) {
        this.listener = listener;
        this.viewType = viewType;
        if (viewType == ViewTypes.TYPE_LIST) {// list items start without a chosen level
            // The reset writes -1 onto the caller's own objects, so any level they already held is
            // lost.
            for (AssessmentModel item : items) {
                item.setLevel(-1);
            }
        }

        this.items = items;
    }

    public AssessmentAdapter(List<AssessmentModel> items, AssessmentListener listener, int viewType, boolean multiSelect) {
        this.listener = listener;
        this.viewType = viewType;
        if (viewType == ViewTypes.TYPE_LIST) {// list items start without a chosen level
            for (AssessmentModel item : items) {
                item.setLevel(-1);
            }
        }

        this.items = items;
        this.multiSelect = multiSelect;
    }

    /**
     * Applies the selected or unselected look without touching the model's selected flag. The
     * background goes on outerLayout when one is given, otherwise on tv itself, and tv's text
     * turns white or grey. tv must be a TextView. The 20 dp padding is applied after the
     * background because a new background drawable can replace a view's padding.
     */
    private void applySelectedStyle(View tv, View outerLayout, boolean isSelected) {
        Context context = tv.getContext();
        int padding = (int) AppHelper.dpToPxByDpi(20, context);
        if (outerLayout != null) {
            outerLayout.setBackgroundResource(isSelected ? R.drawable.assesment_recycler_selected_bg : R.drawable.assesment_empty);
            outerLayout.setPadding(padding, padding, padding, padding);
        } else {
            tv.setBackgroundResource(isSelected ? R.drawable.assesment_recycler_selected_bg : R.drawable.assesment_empty);
            ((TextView) tv).setPadding(padding, padding, padding, padding);
        }
        ((TextView) tv).setTextColor(ContextCompat.getColor(tv.getContext(), isSelected ? R.color.white : R.color.grey));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AssessmentModel assModel = items.get(position);
        if (getItemViewType(position) == ViewTypes.TYPE_GRID) {
            GridViewHolder gridHolder = (GridViewHolder) holder;

            gridHolder.titleView.setText(assModel.getQuestion());
            // The tile's tag holds the model, so the click listener reads the item from the view
            // rather than from a captured position.
            gridHolder.outerLayout.setTag(assModel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                gridHolder.titleView.setElevation(4);
            }
            // Only items whose action is "add_custom" show the custom button. Other items hide it
            // explicitly because holders are recycled between items.
            if (!TextUtils.isEmpty(assModel.getAction())
                    && assModel.getAction().equals("add_custom")) {
                final View customBtn = gridHolder.customButton;
                customBtn.setVisibility(View.VISIBLE);
                customBtn.setTag(assModel);
                customBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssessmentModel mObject = (AssessmentModel) v.getTag();
                        listener.onCustomAdd(mObject);
                    }
                });
                // A saved custom value replaces the tile's title text only; the model's question
                // stays the same.
                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.Custom_value_SET)) {
                    gridHolder.titleView.setText(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.Custom_value_SET));
                }
            } else {
                gridHolder.customButton.setVisibility(View.GONE);
            }
            // Restores the stored selection look each time a possibly recycled holder is rebound.
            applySelectedStyle(gridHolder.titleView, gridHolder.outerLayout, items.get(position).getSelected());
            gridHolder.outerLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AssessmentModel mObject = (AssessmentModel) v.getTag();
                            boolean isSelected = mObject.getSelected();
                            // Only the placeholder item, with action "add_custom" and a question
                            // of exactly "Custom", opens custom entry. Any other tile, including
                            // an "add_custom" item with a different question, toggles like the
                            // rest.
                            if (!TextUtils.isEmpty(mObject.getAction())
                                    && mObject.getAction().equals("add_custom")
                                    && mObject.getQuestion().equals("Custom")) {
                                listener.onCustomAdd(mObject);
                            } else {
                                // The style and the flag both use the negated old value, so the
                                // listener receives a model that is already updated.
                                applySelectedStyle(gridHolder.titleView, gridHolder.outerLayout, !isSelected);
                                mObject.setSelected(!isSelected);
                                if (multiSelect) {
                                    listener.onSelectionToggled(mObject);
                                } else listener.onItemSelected(mObject);
                            }
                        }
                    });
        } else {

            AssessmentViewHolder viewHolder = (AssessmentViewHolder) holder;
            // A non-empty long question takes precedence over the short one.
            if (!TextUtils.isEmpty(items.get(position).getLongQuestion())) {
                viewHolder.questionView.setText(items.get(position).getLongQuestion());
            } else {
                viewHolder.questionView.setText(items.get(position).getQuestion());
            }
            viewHolder.itemView.setTag(items.get(position));
            // Rows alternate backgrounds: even positions use bg1 and odd ones bg2, so position 3
            // gets bg2.
            viewHolder.itemParent.setBackgroundResource(position % 2 == 0 ? R.color.open_dass_recycler_bg1 : R.color.open_dass_recycler_bg2);
            // Clears option views left by an earlier binding of this recycled holder before new
            // ones are added.
            viewHolder.buttonContainer.removeAllViews();
            View view;

            // After the list-mode constructor this level is -1, so no option is highlighted unless
            // an option's own level is -1 or the user has picked one.
            int level = assModel.getLevel();
            Context context = viewHolder.itemView.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            List<AssessmentModel.Option> options = items.get(position).getOptions();
            for (final AssessmentModel.Option o : options) {
                view = inflater.inflate(R.layout.ass_item_two, null);
                TextView tv_grid = view.findViewById(R.id.resizeable_tv_grid);
                tv_grid.setText(o.getContent());
                int padding = (int) AppHelper.dpToPxByDpi(20, context);
                tv_grid.setPadding(padding, padding, padding, padding);

                View div = new View(context);
                div.setBackgroundColor(ContextCompat.getColor(context, R.color.e_zero));
                div.setLayoutParams(new LinearLayout.LayoutParams(
                        (LinearLayout.LayoutParams.MATCH_PARENT), 1
                ));
                // Only the option whose level matches gets the selected style; the others keep the
                // freshly inflated default look.
                if (o.getLevel() == level) {
                    applySelectedStyle(tv_grid, null, true);
                }
                // The plain tag holds the model, and the keyed tags hold the row position and the
                // option. optionClickListener reads all three.
                view.setTag(assModel);
                view.setTag(R.string.object_key, position);
                view.setTag(R.string.option, o);
                view.setOnClickListener(optionClickListener);
                viewHolder.buttonContainer.addView(view);
                // Compares by reference with the last option, so dividers go only between options:
                // 4 options give 3 dividers.
                if (options.get(options.size() - 1) != o) {
                    viewHolder.buttonContainer.addView(div);
                }
            }

        }
    }


    /**
     * Shared by every option view. It stores the tapped option's level, reports the row, and
     * highlights the tapped view at once. notifyDataSetChanged then rebinds all rows, which
     * re-inflates the options so the row's old choice loses its highlight.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AssessmentModel assModel = (AssessmentModel) v.getTag();
            AssessmentModel.Option opt = (AssessmentModel.Option) v.getTag(R.string.option);
            assModel.setLevel(opt.getLevel());
            int object_key = (Integer) v.getTag(R.string.object_key);
            listener.onLevelSet(object_key);
            View tv = v.findViewById(R.id.resizeable_tv_grid);
            applySelectedStyle(tv, null, true);
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The grid layout goes with GridViewHolder and the list layout with AssessmentViewHolder,
        // matching the casts in onBindViewHolder.
        if (ViewTypes.TYPE_GRID == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_one, parent, false);
            return new GridViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_item, parent, false);
            return new AssessmentViewHolder(view);
        }
    }

    /**
     * Holds the question text, the container that receives option views at bind time, and the
     * parent whose background alternates.
     */
    public static class AssessmentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout buttonContainer;
        TextView questionView;
        LinearLayout itemParent;

        public AssessmentViewHolder(View itemView) {
            super(itemView);
            buttonContainer = itemView.findViewById(R.id.button_container);
            buttonContainer.findViewById(R.id.seldom);
            questionView = itemView.findViewById(R.id.header_assessment_two);
            buttonContainer.findViewById(R.id.often);
            buttonContainer.findViewById(R.id.mostly);
            buttonContainer.findViewById(R.id.never);
            itemParent = itemView.findViewById(R.id.assessment_item_parent);
        }
    }

    /**
     * Holds the tile title, the clickable outer layout and the custom button. The outer layout
     * gets 20 dp padding at creation.
     */
    static public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout outerLayout;
        View customButton;

        public GridViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.resizeable_tv_grid);
            outerLayout = view.findViewById(R.id.outer_layout);
            int padding = (int) AppHelper.dpToPxByDpi(20, view.getContext());
            customButton = view.findViewById(R.id.custom_btn);
            outerLayout.setPadding(padding, padding, padding, padding);
        }
    }


    /**
     * The two mode values passed to the constructor. They are only compared for equality.
     */
    public static class ViewTypes {
        public static int TYPE_GRID = 2212;
        public static int TYPE_LIST = 3312;
    }

    /**
     * onItemSelected and onSelectionToggled come from grid taps, onCustomAdd from the custom
     * button or placeholder tile, and onLevelSet from option taps with the row position.
     */
    public interface AssessmentListener {
        void onItemSelected(AssessmentModel item);

        void onSelectionToggled(AssessmentModel item);

        void onCustomAdd(AssessmentModel lastItem);

        void onLevelSet(int position);
    }
}
