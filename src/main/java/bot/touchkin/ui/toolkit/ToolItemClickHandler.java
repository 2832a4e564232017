/*
 * Handles a tap on a tool item. It logs an analytics event, then either shows the unlock dialog,
 * opens the premium purchase screen, opens the audio player or hands the item to the host activity
 * to open. It reads toolPackId and action from the ToolsActivity it was built with and writes
 * selectedItem back to it, so those fields must be set before taps arrive. Only item clicks do any
 * work.
 */
package bot.touchkin.ui.toolkit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.ui.media.ExoPlayer;

import androidx.core.util.Pair;

import app.ui.adapters.ToolItemsAdapter;

class ToolItemClickHandler implements ToolItemsAdapter.ToolItemListener {

    final ToolsActivity activity;
    final ToolModel model;

    ToolItemClickHandler(ToolsActivity activity, ToolModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onItemClicked(PlansModel.Item item, String requestType) {

        // HAS_ACCESS is the inverse of isLocked, stored as a string, so a locked item logs
        // "false".
        Bundle analBundle = new Bundle();
        analBundle.putString("HAS_ACCESS", item.isLocked() ? "false" : "true");
        analBundle.putString("GROUP", activity.toolPackId);
        analBundle.putInt("LEVEL", item.getLevel());
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("TL_CLICKED", analBundle), true);

        if (item.isLocked()) {
            // For a locked item, an activity action of "unlock_reward" in any letter case shows
            // the unlock dialog for the whole model. A null or empty action, or any other action,
            // goes to the premium screen instead.
            if (!TextUtils.isEmpty(activity.action) && activity.action.equalsIgnoreCase("unlock_reward")) {
                activity.showUnlockDialog(model);
            } else {
                // selectedItem is set before the launch, so it already holds this item when the
                // result for request code 6600 comes back.
                activity.selectedItem = item;
                Intent intent = new Intent(activity, ToolPremiumActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("SRC_OPEN", "TP_TILE");
                // CONTINUE_TOOL and ITEM go in the bundle while SRC_OPEN is put directly on the
                // intent; putExtras merges both into the same extras.
                bundle.putBoolean("CONTINUE_TOOL", true);
                bundle.putSerializable("ITEM", item);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 6600);
            }

        } else {
            // An unlocked item with action "open_audio_screen" opens the player only if it has
            // audio content. Without audio content, the tap does nothing beyond the analytics
            // event.
            if (!TextUtils.isEmpty(item.getAction()) && item.getAction().equals("open_audio_screen")) {
                if (item.getAudioContent() != null) {
                    // The item is marked as started before the player is launched.
                    activity.markToolStarted2(item);
                    Intent intent = new Intent(activity, ExoPlayer.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CONTENT", item.getAudioContent());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

            } else {
                // Every other unlocked item is opened by the activity, which receives false and
                // the item's availability.
                activity.openTool(item, false, item.isAvailable());
            }
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCardClicked(CardsItem cardsItem) {

    }

    @Override
    public void onToolPackClicked(ToolPackModel.ToolPackBaseModel toolPackBaseModel, Pair<View, String> pair, Pair<View, String> titlePair, String requestType, int position) {

    }
}
