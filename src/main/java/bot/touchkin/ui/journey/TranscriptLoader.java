/*
 * Runnable that JourneyFragment.fetchTranscript posts with a delay. It requests one session's
 * transcript by the model's summary id and type. It passes itself to TranscriptCallback so the
 * response can reach the fragment, model and index.
 */
package bot.touchkin.ui.journey;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.Content;
import bot.touchkin.resetapi.BotApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

class TranscriptLoader implements Runnable {
    final JourneyFragment fragment;
    final BaseModel model;
    final int index;

    TranscriptLoader(JourneyFragment fragment, BaseModel model, int index) {
        this.fragment = fragment;
        this.model = model;
        this.index = index;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", model.getSummaryId());
        params.put("type", model.getType());
        final Call<List<Content>> call = BotApiClient.getInstance().getBotApiService().getSessionTranscript(params);
        // enqueue is asynchronous, so run returns at once, and the callback later dismisses the
        // progress dialog.
        call.enqueue(new TranscriptCallback(this));
    }
}
