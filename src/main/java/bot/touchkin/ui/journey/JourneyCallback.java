/*
 * Retrofit callback for one group's summaries request. On HTTP 200 it inserts the returned map
 * into the owner's adapter at the stored index under groupKey. On any other code or on failure
 * nothing is inserted, but the pending mark and the loader are cleared either way.
 */
package bot.touchkin.ui.journey;

import bot.touchkin.model.JourneyItemModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class JourneyCallback implements Callback<Map<String, List<JourneyItemModel>>> {
    final JourneyFragment owner;
    final int index;
    final String groupKey;

    JourneyCallback(JourneyFragment owner, int index, String groupKey) {
        this.owner = owner;
        this.index = index;
        this.groupKey = groupKey;
    }

    @Override
    public void onResponse(Call<Map<String, List<JourneyItemModel>>> call, Response<Map<String, List<JourneyItemModel>>> response) {
        if (response.code() == 200) {
            owner.adapter.insertSummaries(index, groupKey, response.body());
        }
        // This runs after the insert and also on non-200 replies, so the group stops counting as
        // pending whatever the server answered.
        owner.pendingIds.remove(groupKey);
        owner.adapter.removeLoader();
    }

    @Override
    public void onFailure(Call<Map<String, List<JourneyItemModel>>> call, Throwable t) {
        owner.pendingIds.remove(groupKey);
        owner.adapter.removeLoader();
    }
}
