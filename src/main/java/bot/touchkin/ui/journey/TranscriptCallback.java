/*
 * Handles the transcript response started by TranscriptLoader and opens the session in the
 * saved-chat screen through the fragment's openSavedChat.
 */
package bot.touchkin.ui.journey;

import android.widget.Toast;

import bot.touchkin.model.Content;
import bot.touchkin.ui.session.SessionAdapter;
import bot.wysa.ascension.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TranscriptCallback implements Callback<List<Content>> {
    final TranscriptLoader loader;

    TranscriptCallback(TranscriptLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Call<List<Content>> call, Response<List<Content>> response) {
        // The dialog is dismissed before the activity check, so it closes even when the fragment
        // has lost its activity.
        loader.fragment.progressDialog.dismiss();
        if (loader.fragment.getActivity() == null) return;
        // An empty list counts as an error and shows the server-error toast, as do a non-200 code
        // and a missing body.
        if (response.code() == 200 && response.body() != null && response.body().size() > 0) {
            List<Content> sessionHistory = response.body();
            for (Content c : sessionHistory) {
                // Separator entries get their message copied into their title.
                if (c.getType().equals("separator")) {
                    c.setTitle(c.getMessage());
                }
            }
            SessionAdapter.Model remoteModel = new SessionAdapter.Model();
            remoteModel.setSessionId(loader.model.getSummaryId());
            remoteModel.setChat(sessionHistory);
            remoteModel.setName(loader.model.getTitle());
            // false marks the session as remote, unlike the cached sessions opened from the
            // journey list.
            loader.fragment.openSavedChat(remoteModel, false, loader.index);
        } else {
            Toast.makeText(loader.fragment.getContext(), loader.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<List<Content>> call, Throwable t) {
        // A failed request only closes the dialog and shows no toast.
        loader.fragment.progressDialog.dismiss();
    }
}
