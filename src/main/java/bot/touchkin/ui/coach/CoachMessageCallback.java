/*
 * Retrofit callback for one outgoing coach chat message, holding the sent item and the position it
 * was given in the fragment's chatData. A transport failure toasts (if attached), logs
 * CM_SENT_FAIL, flags the item as not sent and redraws the whole list. A 200 with a body copies
 * the server id and timestamp into the row, clears its parsed time and redraws only that row. Any
 * other response goes to the fragment's handleSendFailure.
 */
package bot.touchkin.ui.coach;

import android.widget.Toast;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CoachMessageCallback implements Callback<CoachDataModel> {
    final int index;
    final DataItem item;
    final CoachChatFragment coachFragment;

    CoachMessageCallback(CoachChatFragment coachFragment, int index, DataItem item) {
        this.coachFragment = coachFragment;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onFailure(Call<CoachDataModel> call, Throwable t) {
        if (coachFragment.getActivity() != null) {
            Toast.makeText(coachFragment.getActivity(), "Connectivity issue...", Toast.LENGTH_SHORT).show();
        }
        ChatApplication.logNamedEvent("CM_SENT_FAIL");
        // Looks the item up by equality rather than by the stored index; indexOf returns -1 when
        // the item is gone, which the range check skips.
        int indexPos = coachFragment.chatData.getData().indexOf(item);
        if (indexPos >= 0 && indexPos < coachFragment.chatData.getData().size()) {
            coachFragment.chatData.getData().get(indexPos).setNotSend(true);
        }
        coachFragment.chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(Call<CoachDataModel> call, Response<CoachDataModel> response) {
        ChatApplication.logNamedEvent("CM_SENT");
        if (response.body() != null && response.code() == 200) {
            Logger.log("message sent: ", "yes");
            // A body without an id leaves the row as it is and is still logged as sent.
            if (response.body().getId() != null) {
                // Writes at the index captured when the message was sent, so it relies on the list
                // not having shifted since then.
                coachFragment.chatData.getData().get(index).setId(response.body().getId());
                coachFragment.chatData.getData().get(index).setTimeStamp(response.body().getTimeStamp());
                // Cleared so the row re-parses the new server timestamp instead of a cached value.
                coachFragment.chatData.getData().get(index).resetParsedTime();
                coachFragment.chatAdapter.notifyItemChanged(index);
            }
        } else {
            coachFragment.handleSendFailure(response, item, true);
        }
    }
}
