/*
 * Checks which row holder ChatAdapter2 creates for each message type, and that it adds one
 * trailing row after the messages.
 */
package app.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import bot.touchkin.model.Content;
import bot.wysa.ascension.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapter2Test {

    @Test
    public void eachMessageTypeGetsItsRowHolder() {
        // Gson's lenient parsing accepts the single quotes and unquoted names; {} is a message
        // with no type.
        String[] messages = {"{type:'text'}", "{type:'cards',sub_type:'custom'}", "{type:'locked_cards'}", "{type:'banner'}",
                "{type:'select_options'}", "{type:'separator'}", "{type:'energy_level'}", "{}", "{type:'text'}"};
        // Ten holders for nine messages: energy_level and {} fall back to ChatItemViewHolder,
        // while the typing text message and the trailing row get SpaceViewHolder.
        String[] holders = {"ChatItemViewHolder", "NestedRecyclerViewHolder", "NestedRecyclerViewHolder", "BannerViewHolder",
                "OptionsViewHolder", "LinearViewHolder", "ChatItemViewHolder", "ChatItemViewHolder", "SpaceViewHolder", "SpaceViewHolder"};
        List<Content> items = new ArrayList<>();
        for (String message : messages) {
            items.add(new Gson().fromJson(message, Content.class));
        }
        // Marks the last message as typing, which turns its row from a chat item into a space row.
        items.get(8).setIsTyping(true);
        ChatAdapter2 adapter = new ChatAdapter2(items, null, new HashMap<>());
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertEquals(holders.length, adapter.getItemCount());
        for (int i = 0; i < holders.length; i++) {
            assertEquals(messages.length > i ? messages[i] : "trailing row", holders[i],
                    adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).getClass().getSimpleName());
        }
        // Pins the raw view type values of the custom cards row and the typing row.
        assertEquals(2346, adapter.getItemViewType(1));
        assertEquals(2323, adapter.getItemViewType(8));
    }
}
