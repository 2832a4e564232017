/*
 * Retrofit callback that fetches plan details for the coach chat and opens the coach pack offer.
 * Every outcome hides the fragment's loading indicator. Only a 200 with a body reaches
 * purchaseLauncher.showCoachPacks, which gets the purchase options, the whole model, the channel
 * "COACH_CHAT" and the source given at construction. Failures are only logged.
 */
package bot.touchkin.ui.coach;

import android.view.View;

import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PlanDetailsCallback implements Callback<PlanDetailsModel> {
    final String source;
    final CoachChatFragment coachFragment;

    PlanDetailsCallback(CoachChatFragment coachFragment, String source) {
        this.coachFragment = coachFragment;
        this.source = source;
    }

    @Override
    public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
        Logger.log("CoachChatFragment", "onFailure: server error");
        coachFragment.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
        if (response.code() == 200) {
            coachFragment.loadingIndicator.setVisibility(View.GONE);

            // A 200 with no body just hides the indicator and shows nothing.
            if (response.body() != null) {
                coachFragment.purchaseLauncher.showCoachPacks(response.body().getPurchaseOptions(), response.body(), "COACH_CHAT", source);

            }
        } else {
            coachFragment.loadingIndicator.setVisibility(View.GONE);

        }
    }
}
