/*
 * Builds each group's rows in code from the NotificationModel, with a title and a Switch for every
 * item. A switch change goes through a SwitchCheckListener that calls back onSwitchChecked, which
 * looks up the item and forwards the new state to the SwitchListener. setSwitchesEnabled turns
 * every switch on or off by rebinding all rows. The model is read on each call, so changes to it
 * need a notify call before they show.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.NotificationModel;

import java.util.List;

/**
 * One row per notification group, one switch per item in it. A switch change reports the group
 * position, the item index and the item type as the topic; tapping an item opens it.
 */
public class SwitchHandler extends RecyclerView.Adapter<SwitchHandler.GroupHolder> {
    private final NotificationModel model;
    private final SwitchListener listener;
    private boolean switchesEnabled = true;

    public SwitchHandler(NotificationModel model, SwitchListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void setSwitchesEnabled(boolean enabled) {
        // Stored so rows bound later get the same state; notifyDataSetChanged rebinds the visible
        // rows so they pick it up now.
        switchesEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null notification list counts as zero rows.
        return model.getNotifications() == null ? 0 : model.getNotifications().size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        // Clears the previous group's rows from a recycled holder before this group's rows are
        // added.
        layout.removeAllViews();
        List<NotificationItemModel> items = model.getNotifications().get(position).getItems();
        for (int i = 0; i < items.size(); i++) {
            NotificationItemModel item = items.get(i);
            LinearLayout row = new LinearLayout(layout.getContext());
            TextView title = new TextView(layout.getContext());
            title.setText(item.getTitle());
            title.setOnClickListener(v -> listener.onNotificationItemClick(item));
            // Zero width with weight 1 lets the title fill whatever space the switch leaves.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Switch switchView = new Switch(layout.getContext());
            // The saved status is set before the listener is attached, so binding does not report
            // a change the user never made.
            switchView.setChecked(item.getStatus());
            switchView.setEnabled(switchesEnabled);
            switchView.setOnCheckedChangeListener(new SwitchCheckListener(this, items, position, switchView, i));
            row.addView(switchView);
            layout.addView(row);
        }
    }

    /**
     * Forwards isChecked, the group position and the item index; the raw list is cast back to
     * NotificationItemModel, and that item's type is sent as the topic.
     */
    void onSwitchChecked(List items, int position, Switch switchView, int itemIndex, CompoundButton button, boolean isChecked) {
        NotificationItemModel item = (NotificationItemModel) items.get(itemIndex);
        listener.onItemSwitchChanged(isChecked, position, itemIndex, item.getType());
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        GroupHolder(View view) {
            super(view);
        }
    }

    public interface SwitchListener {
        void onNotificationItemClick(NotificationItemModel item);

        void onItemSwitchChanged(boolean status, int position, int innerPosition, String topic);
    }
}
