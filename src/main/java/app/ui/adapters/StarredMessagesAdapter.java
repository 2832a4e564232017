/*
 * Lists starred chat messages and lets the user select several of them. A long press enters
 * selection mode and selects that row; while in the mode a tap toggles a row, and clearing the
 * last selection ends the mode. Selection is recorded both in each DataItem's flag and in
 * selectedItems, and the listener receives that list after every toggle. Rows also get a sender
 * label and alignment by sender type, plus inflated buttons whose clicks go to
 * ChatActions.onButtonClick. The bound position sits in the row's tag under R.string.object_key,
 * which toggling and recycling read back.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.ButtonBinderBinding;
import app.databinding2.DataItemBinding;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarredMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * selectedItems is the same list object handed to the listener, so the listener sees later
     * changes unless it copies it.
     */
    List<DataItem> items, selectedItems = new ArrayList<>();
    private final SelectionChangeListener listener;
    private ChatAdapter.ChatActions actionHandler;
    /**
     * True from a long press until selectedItems becomes empty.
     */
    private boolean selectionMode = false;

    public StarredMessagesAdapter(List<DataItem> items, SelectionChangeListener listener, ChatAdapter.ChatActions actionHandler) {
        this.items = items;
        this.listener = listener;
        this.actionHandler = actionHandler;
    }

    /**
     * Sets a plain background from the item's selected flag without animation, so a reused row
     * shows the state of the item it now holds.
     */
    private void applyHighlight(MessageHolder holder, int position) {
        if (items.get(position).isSelected()) {
            holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), R.color.star_message_highlight_color)));
        } else {
            holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), R.color.bottom_tabs_background)));
        }
    }

    /**
     * Reads the row's position from the tag set at bind time, flips that item's flag, keeps
     * selectedItems in step and cross-fades the background over 200 ms. Example: a long press on
     * unselected row 3 sets its flag, makes selectedItems hold that one item, fades to the
     * highlight color and reports a list of one; tapping row 3 again empties the list and ends
     * selection mode.
     */
    private void toggleSelection(MessageHolder holder) {
        Context context = holder.itemView.getContext();
        final int position = (int) holder.itemView.getTag(R.string.object_key);
        if (!items.get(position).isSelected()) {
            items.get(position).setSelected(true);
            selectedItems.add(items.get(position));
            holder.itemView.clearAnimation();
            holder.itemView.setBackground(null);
            ColorDrawable[] color = {
                    new ColorDrawable(ContextCompat.getColor(context, R.color.bottom_tabs_background)),
                    new ColorDrawable(ContextCompat.getColor(context, R.color.star_message_highlight_color))};
            TransitionDrawable trans = new TransitionDrawable(color);
            holder.itemView.setBackground(trans);
            trans.startTransition(200);

        } else {
            items.get(position).setSelected(false);
            // remove drops the first element equal to this item.
            selectedItems.remove(items.get(position));
            holder.itemView.clearAnimation();
            holder.itemView.setBackground(null);
            ColorDrawable[] color = {
                    new ColorDrawable(ContextCompat.getColor(context, R.color.star_message_highlight_color)),
                    new ColorDrawable(ContextCompat.getColor(context, R.color.bottom_tabs_background))};
            TransitionDrawable trans = new TransitionDrawable(color);
            holder.itemView.setBackground(trans);
            trans.startTransition(200);
        }
        if (selectedItems.isEmpty()) {
            selectionMode = false;
        }
        // Called on every toggle, including the one that empties the list.
        listener.onSelectionChanged(selectedItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageHolder) {
            MessageHolder h = (MessageHolder) holder;
            h.itemView.setTag(R.string.object_key, position);
            applyHighlight(h, position);
            h.binding.setDataItem(items.get(position));
            String time = items.get(position).getTime();
            h.binding.setDataItem(items.get(position));
            // getSenderType() must be non-null. Coach messages take their label from the "coach"
            // tab title when the tab map has that entry and align the footer to the start; all
            // other senders read "You" and align to the end.
            if (items.get(position).getSenderType().equals("coach")) {
                Map<String, BaseModel> map = SubscriptionManager.getTabMap2();
                if (map != null && map.containsKey("coach")) {
                    h.binding.secondaryActionView.setText(SubscriptionManager.getTabMap2().get("coach").getTitle());
                }
                // The gravity is changed on the existing params object; the cast requires
                // bottomLayout's params to be LinearLayout params.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.binding.bottomLayout.getLayoutParams();
                params.gravity = Gravity.START;
            } else {
                h.binding.secondaryActionView.setText("You");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.binding.bottomLayout.getLayoutParams();
                params.gravity = Gravity.END;
            }

            // Messages without buttons clear any buttons a recycled row still holds and let the
            // top row and the footer wrap their content.
            if (items.get(position).getButtons() == null || items.get(position).getButtons().isEmpty()) {
                h.binding.topLayout.removeAllViews();
                final LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                h.binding.topLayout.setLayoutParams(pLayoutParams);
                h.binding.bottomLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

            } else {

                // Messages with buttons get a full-width footer with fresh params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                h.binding.bottomLayout.setLayoutParams(params);


                // Buttons are rebuilt from scratch so a recycled row never keeps buttons from
                // another message.
                h.binding.topLayout.removeAllViews();
                for (CardsItem.Buttons button : items.get(position).getButtons()) {
                    ButtonBinderBinding bBinder = (ButtonBinderBinding) DataBindingUtil.inflate(LayoutInflater.from(h.binding.topLayout.getContext()), R.layout.button_binder, h.binding.topLayout, false);
                    // Buttons on non-coach messages get the blue outlined background and the org
                    // text color; coach buttons keep the layout's own look.
                    if (!items.get(position).isCoach()) {
                        bBinder.buttonLayout.setBackgroundResource(R.drawable.rounded_button_blue_empty);
                        bBinder.buttonText.setTextColor(ContextCompat.getColor(bBinder.buttonText.getContext(), R.color.org));
                    }

                    h.binding.topLayout.addView(bBinder.getRoot());
                    bBinder.setTitle(button.getTitle());
                    // The button and its message ride on the view as two tags, so the click
                    // handler reads both back from the clicked view.
                    bBinder.buttonLayout.setTag(button);
                    bBinder.buttonLayout.setTag(R.string.object_key, items.get(position));
                    bBinder.buttonLayout.setOnClickListener(v -> {
                        CardsItem.Buttons button1 = (CardsItem.Buttons) v.getTag();
                        DataItem dItem = (DataItem) v.getTag(R.string.object_key);
                        actionHandler.onButtonClick(button1, dItem);
                    });
                }
            }
            // Every tap is logged, but outside selection mode it changes nothing.
            h.binding.containerLayout.setOnClickListener(v -> {
                ChatApplication.logNamedEvent("SM_ONE_CLICK");
                if (selectionMode) {
                    toggleSelection(h);
                }
            });

            // A long press starts selection mode
            h.binding.containerLayout.setOnLongClickListener(v -> {
                // Returning true consumes the long press that starts selection; returning false
                // during selection mode leaves it unconsumed, so Android can still deliver a click
                // on release, which toggles the row.
                ChatApplication.logNamedEvent("LONG_PRESSED_SM_SCREEN");
                if (!selectionMode) {
                    selectionMode = true;
                    toggleSelection(h);
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        DataItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.star_message_item, parent, false);
        return new MessageHolder(binding);
    }


    /**
     * Reapplies the static background for the position last bound to this row, read back from its
     * tag.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MessageHolder) {
            MessageHolder h = (MessageHolder) holder;
            int position = (int) h.itemView.getTag(R.string.object_key);
            applyHighlight(h, position);
        }
    }

    /**
     * Receives the adapter's own selectedItems list after each toggle.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged(List<DataItem> selectedItems);
    }

    /**
     * Keeps the row's binding so binds reach its views without lookups.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        DataItemBinding binding;

        public MessageHolder(DataItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

    }
}
