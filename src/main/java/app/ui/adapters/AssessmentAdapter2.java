/*
 * Renders a list of AssessmentModel rows as one of several row kinds, chosen from each model's
 * action string: chat bubbles, selectable option chips, a more/less toggle, an "anything else"
 * row, and a row for typed custom entries. Regular options keep their selection in each model's
 * selected flag. Custom entries live in selectedItems, built from customText, which the input
 * field's watcher keeps current and which addCustomItem turns into a selected model. Clicks are
 * reported through AssessmentListener. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all rely on the same type codes, so a new action has to be handled in all three.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.AssessmentModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ImageCache;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

public class AssessmentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private AssessmentListener listener;
    /**
     * The rows shown, held by reference to the caller's list, so edits the caller makes to it show
     * up on the next bind.
     */
    private List<AssessmentModel> items;
    /**
     * Holds only the custom entries created by addCustomItem; regular option selections are read
     * from the models in items, not from here.
     */
    private List<AssessmentModel> selectedItems;
    private Context context;
    /**
     * Latest text typed into the custom input field, written by the watcher set up in the 3312
     * click handler; starts empty so addCustomItem adds nothing before the user types.
     */
    private String customText;

    public AssessmentAdapter2(List<AssessmentModel> assessmentModels, AssessmentListener listener) {
        selectedItems = new ArrayList<AssessmentModel>();
        customText = "";
        this.listener = listener;
        this.items = assessmentModels;
    }

    /**
     * Picks the filled drawable when selected and the outline drawable otherwise, putting it on
     * outer when given, else on the view itself, and applies 12 dp padding. more forces the
     * outline drawable on outer and the primary text colour whatever selected is. For example,
     * selected=true and more=false gives the filled drawable with white text, while selected=true
     * and more=true gives the outline drawable with primary-coloured text.
     */
    private void styleButton(View view, View outer, boolean selected, boolean more) {
        TextView button = (TextView) view;
        int margin = selected ? R.drawable.selector_style_filled : R.drawable.selector_style;
        int padding = (int) AppHelper.dpToPxByDpi(12f, view.getContext());

        if(outer != null){
            if (more) {
                outer.setBackgroundResource(R.drawable.selector_style);
            } else {
                outer.setBackgroundResource(margin);
            }
            outer.setPadding(padding, padding, padding, padding);
        } else {
            view.setBackgroundResource(margin);
            button.setPadding(padding, padding, padding, padding);
        }


        button.setTextColor(ContextCompat.getColor(view.getContext(),
                selected && !more ? R.color.white : R.color.colorPrimary));
    }

    public void addCustomItem() {
        // Returns without adding anything when the text is null or only whitespace; otherwise the
        // trimmed text is also written back into customText. Repeated calls with the same text
        // each add a new entry, since duplicates are not checked.
        if (customText == null || TextUtils.isEmpty(customText = customText.trim())) return;

        AssessmentModel custom = new AssessmentModel();
        custom.setQuestion(customText);
        custom.setSelected(true);
        custom.setCustom(true);
        custom.setAction("select");
        selectedItems.add(custom);
    }

    /**
     * Returns the live list, so changes made by the caller also change the chips rebuilt in the
     * 3312 row.
     */
    public List<AssessmentModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Actions are tested in order, and a null, empty or unrecognised action falls through to
        // 2212, the plain selectable option.
        AssessmentModel getList = items.get(position);
        if (!TextUtils.isEmpty(getList.getAction()) && getList.getAction().equals("add_custom")) {
            return 3312;
        } else if (!TextUtils.isEmpty(getList.getAction()) && getList.getAction().equals("show_more")) {
            return 3313;
        } else if (!TextUtils.isEmpty(getList.getAction()) && getList.getAction().equals("left")) {
            return 3315;
        } else if (!TextUtils.isEmpty(getList.getAction()) && getList.getAction().equals("right")) {
            return 3316;
        }else if (!TextUtils.isEmpty(getList.getAction()) && getList.getAction().equals("anything_else")) {
            return 3314;
        } else {
            return 2212;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Cached so the click handlers and the delayed keyboard runnable below can reach a context
        // after binding returns.
        context = holder.itemView.getContext();
        AssessmentModel assessmentModel = items.get(position);
        // Chat rows go into a ChatAdapter2 holder and return early, because the code after this
        // block casts the holder to AssessmentHolder.
        if (getItemViewType(position) == 3315 ||
                getItemViewType(position) == 3316) {

            ChatAdapter2.ChatItemViewHolder chatViewHolder = (ChatAdapter2.ChatItemViewHolder) holder;
            FrameLayout layoutTemplate;

            LayoutInflater inflater = LayoutInflater.from(context);
            layoutTemplate = (FrameLayout) inflater.inflate(R.layout.chat_item_left, chatViewHolder.itemLayout, false);

            // Clearing the container stops a recycled holder from keeping the bubble of the row it
            // showed before.
            chatViewHolder.itemLayout.removeAllViews();
            if (getItemViewType(position) == 3316) {
                layoutTemplate = (FrameLayout) inflater.inflate(R.layout.chat_item_right, chatViewHolder.itemLayout, false);
                TextView mTxtView = layoutTemplate.findViewById(R.id.message);
                mTxtView.setBackgroundResource(R.drawable.right_chat_bg);
                ImageView imageView = layoutTemplate.findViewById(R.id.item_image);

                // An "image_icon" type shows the image loaded from the model's signature in place
                // of the text.
                if (assessmentModel.getType() != null && assessmentModel.getType().equals("image_icon")) {
                    imageView.setVisibility(View.VISIBLE);
                    mTxtView.setVisibility(View.GONE);
                    ImageCache.getInstance(context).loadSmile(assessmentModel.getSignature(), imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                    mTxtView.setVisibility(View.VISIBLE);
                    mTxtView.setText(assessmentModel.getLongQuestion());
                }

            } else {
                // The last left bubble of a run uses its own layout, unless that bubble is also
                // the first of the run.
                if (assessmentModel.isLast && !assessmentModel.isFirst)
                    layoutTemplate = (FrameLayout) inflater.inflate(R.layout.chat_item_left_last, chatViewHolder.itemLayout, false);
                else
                    layoutTemplate = (FrameLayout) inflater.inflate(R.layout.chat_item_left, chatViewHolder.itemLayout, false);

                ImageView profile_image = layoutTemplate.findViewById(R.id.profile_image);
                profile_image.setVisibility(View.GONE);

                TextView mTxtView = layoutTemplate.findViewById(R.id.message);
                ImageView imageView = layoutTemplate.findViewById(R.id.item_image);
                mTxtView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                mTxtView.setText(assessmentModel.getLongQuestion());
            }
            chatViewHolder.itemLayout.addView(layoutTemplate);
            return;
        }
        // This cast holds for the 3312, 3313, 3314 and 2212 types, because onCreateViewHolder
        // builds an AssessmentHolder or its subclass for each of them.
        final AssessmentHolder holder1 = (AssessmentHolder) holder;
        holder1.questionView.setText(assessmentModel.getQuestion());
        // The model is stored on the container so each click handler reads the model back from the
        // clicked view's tag.
        holder1.container.setTag(assessmentModel);
        switch (getItemViewType(position)) {
            case 3312:
                CustomAssessmentHolder customHolder = (CustomAssessmentHolder) holder;
                // Chips are rebuilt from selectedItems on every bind. Tapping a chip removes its
                // entry and calls notifyDataSetChanged, which rebinds this row without that chip.
                customHolder.itemsContainer.removeAllViews();
                for (AssessmentModel item : selectedItems) {
                    View view = LayoutInflater.from(context).inflate(R.layout.checkin_item, null);
                    view.setTag(item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedItems.remove(view.getTag());
                            notifyDataSetChanged();
                        }
                    });
                    TextView checkInButton = view.findViewById(R.id.resizeable_tv_grid);
                    styleButton(checkInButton, view.findViewById(R.id.outer_layout), true, false);
                    checkInButton.setText(item.getQuestion());

                    customHolder.itemsContainer.addView(view);
                }

                holder1.container.setBackgroundResource(R.drawable.selector_style);
                holder1.questionView.setText(assessmentModel.getQuestion());
                // A tap swaps the label for the input field. Focus and the soft keyboard are
                // requested 100 ms later, after the field has been made visible, and
                // onCustomTextChanged is then reported.
                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder1.questionView.setVisibility(View.GONE);
                        holder1.inputField.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                holder1.inputField.requestFocus();
                                imm.showSoftInput(holder1.inputField, InputMethodManager.SHOW_FORCED);
                                listener.onCustomTextChanged();
                            }
                        },100);


                        // The current watcher is kept in the field's tag so that a repeated tap
                        // removes it before adding a new one; otherwise each tap would stack one
                        // more watcher writing to customText.
                        Object previousWatcher = holder1.inputField.getTag();
                        if (previousWatcher instanceof TextWatcher) {
                            holder1.inputField.removeTextChangedListener((TextWatcher) previousWatcher);
                        }
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                Logger.log("changed text is", "afterTextChanged: "+s);
                                customText = s.toString();
                            }
                        };
                        holder1.inputField.setTag(watcher);
                        holder1.inputField.addTextChangedListener(watcher);
                    }
                });

                break;
            case 3314:
                // The row is shown only when some item placed before it in items is selected. The
                // loop stops at the first item equal to this model. For example, [A selected, B,
                // anything_else] shows the row, while [A, B, anything_else] with nothing selected
                // hides it.
                boolean anyItemSelected = false;
                for (AssessmentModel item : items) {
                    if (item.equals(assessmentModel)) break;
                    if (item.selected) anyItemSelected = true;
                }
                holder1.container.setVisibility(anyItemSelected ? View.VISIBLE : View.GONE);
                styleButton(holder1.questionView, holder1.container, true, true);
                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AssessmentModel item = (AssessmentModel) view.getTag();
                        final Boolean selected = item.getSelected();
                        // A null flag counts as unselected, so the first tap sets it to true.
                        item.setSelected(selected == null || !selected);
                        listener.onItemToggled(item);
                        listener.onCustomTextChanged();
                    }
                });
                break;
            case 3313:
                styleButton(holder1.questionView, holder1.container, true, true);
                ImageView imageView = holder.itemView.findViewById(R.id.drop_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                // A selected toggle means expanded: it shows "less" with the arrow turned 180
                // degrees, and "more" with the arrow upright otherwise.
                holder1.questionView.setText(assessmentModel.getSelected() ? "less" : "more");
                imageView.setRotation(assessmentModel.getSelected() ? 180 : 0);
                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AssessmentModel item = (AssessmentModel) view.getTag();
                        final Boolean selected = item.getSelected();
                        item.setSelected(selected == null || !selected);
                        listener.onItemToggled(item);
                        listener.onCustomTextChanged();
                    }
                });
                break;
            case 2212:
                // The chip is styled from the model's flag when bound. The click restyles it with
                // the inverted flag before updating the model, so it changes at once without a
                // rebind.
                styleButton(holder1.questionView, holder1.container, items.get(position).getSelected(), false);
                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AssessmentModel item = (AssessmentModel) view.getTag();
                        boolean itemSelected = item.getSelected();

                        if (getItemViewType(position) == 3312) {
                            listener.onCustomRemoved(item);
                        } else {
                            styleButton(holder1.questionView, holder1.container, !itemSelected, false);
                            item.setSelected(!itemSelected);
                            listener.onItemToggled(item);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // 3313 and 3314 share one layout, and 3315 and 3316 share chat_item, with left or right
        // chosen at bind time; every other code gets the plain option layout.
        if (3313 == viewType) {
            holder = new AssessmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smile_checkin_more, parent, false));
        } else if (3314 == viewType) {
            holder = new AssessmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smile_checkin_more, parent, false));
        } else if (3312 == viewType) {
            holder = new CustomAssessmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smile_checkin_custom, parent, false));
        } else if (3315 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
            holder = new ChatAdapter2.ChatItemViewHolder(view);
        } else if (3316 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
            holder = new ChatAdapter2.ChatItemViewHolder(view);
        } else {
            holder = new AssessmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smile_checkin_item, parent, false));
        }
        return holder;
    }


    /**
     * Callbacks to the owner: onItemToggled runs after a model's selected flag has been flipped,
     * and onCustomTextChanged runs after more/anything-else toggles and once the custom input
     * opens.
     */
    public interface AssessmentListener {
        void onItemToggled(AssessmentModel item);

        void onCustomRemoved(AssessmentModel item);
        void onCustomTextChanged();
    }

    /**
     * Looks up the label, the container and the input field by id once per holder. The 12 dp
     * padding set here is set again by styleButton when a row is bound.
     */
    public static class AssessmentHolder extends RecyclerView.ViewHolder {

        TextView questionView;
        LinearLayout container;
        EditText inputField;

        public AssessmentHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.resizeable_tv_grid);
            container = itemView.findViewById(R.id.outer_layout);
            inputField = itemView.findViewById(R.id.resizeable_tv_grid_et);
            int padding = (int) AppHelper.dpToPxByDpi(12f, itemView.getContext());
            container.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Adds the container that holds the custom-entry chips rebuilt in the 3312 bind.
     */
    public static class CustomAssessmentHolder extends AssessmentHolder {
        LinearLayout itemsContainer;

        public CustomAssessmentHolder(View itemView) {
            super(itemView);
            itemsContainer = itemView.findViewById(R.id.container);
        }
    }
}
