/*
 * Fetches the purchase options for a tool pack and publishes them through one LiveData that the
 * ViewModel holds. Each loadPlanDetails call starts a new asynchronous request and returns that
 * same holder. Observers get the parsed model on an HTTP 200 with a body, and null on any other
 * status, an empty body or a network failure.
 */
package bot.touchkin.ui.toolkit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.resetapi.BotApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanDetailsViewModel extends ViewModel {

    private MutableLiveData<PlanDetailsModel> planDetails;

    /**
     * Returns the holder at once, before the request finishes, so callers must observe it for the
     * outcome. A later call reuses the holder, so its response overwrites the value from an
     * earlier call.
     */
    public MutableLiveData<PlanDetailsModel> loadPlanDetails(String toolPackId, String source, boolean showUpSellActive) {

        if (planDetails == null) {
            planDetails = new MutableLiveData<>();
        }

        Call<PlanDetailsModel> toolPackCall;

        // When isNeverEnabled() is true, showUpSellActive is not sent and the overload without it
        // is used.
        if (ChatApplication.isNeverEnabled()) {
            toolPackCall = BotApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(toolPackId, source);
        } else {
            toolPackCall = BotApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(showUpSellActive, toolPackId, source);
        }

        toolPackCall.enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                // Null is also posted for non-200 and empty responses, so observers cannot tell
                // these cases apart.
                planDetails.setValue(null);
            }

            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        planDetails.setValue(response.body());
                    } else {
                        planDetails.setValue(null);
                    }
                } else {
                    planDetails.setValue(null);
                }

            }
        });
        return planDetails;
    }


}
