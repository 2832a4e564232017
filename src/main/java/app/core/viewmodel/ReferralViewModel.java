/*
 * Keeps one cached LiveData for the status request but starts a new request on every redeem call.
 * Both paths read the variant through getVariant when the request is built. Retrofit runs the
 * callbacks after enqueue returns, so getReferral hands back a LiveData that is empty at first and
 * filled later.
 */
package app.core.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.ReferralModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ResultCallback2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's referral status, fetched once when first asked for, and its redeem call. Both send
 * the remote-config "referral_variant". Only a 200 with a body is posted or passed on; a failed redeem reaches onError.
 */
public class ReferralViewModel extends ViewModel {
    /**
     * Null until the first getReferral call. After that, every call returns this same instance
     * without sending a new request.
     */
    private MutableLiveData<ReferralModel> referral;

    public LiveData<ReferralModel> getReferral() {
        if (referral == null) {
            referral = new MutableLiveData<>();
            BotApiClient.getInstance().getBotApiService().getReferralStatus(getVariant()).enqueue(new Callback<ReferralModel>() {
                @Override
                public void onResponse(Call<ReferralModel> call, Response<ReferralModel> response) {
                    if (response.code() == 200 && response.body() != null) {
                        referral.postValue(response.body());
                    }
                }

                @Override
                public void onFailure(Call<ReferralModel> call, Throwable t) {
                    // A failure is only logged. The LiveData stays empty, and because the field is
                    // already set, later calls never retry.
                    Logger.log("ReferralViewModel", "onFailure: " + t.getMessage());
                }
            });
        }
        return referral;
    }

    /**
     * Unlike getReferral, each call sends its own request. The callback gets either onResult or
     * onError once for that request.
     */
    public void redeemReferral(ResultCallback2<ReferralModel> callback) {
        BotApiClient.getInstance().getBotApiService().getRedeemRewards(getVariant()).enqueue(new Callback<ReferralModel>() {
            @Override
            public void onResponse(Call<ReferralModel> call, Response<ReferralModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onResult(response.body());
                } else {
                    // Covers a non-200 code and a 200 with no body. The HTTP reason phrase is
                    // passed on, so a 200 without a body reports a message such as OK as an error.
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ReferralModel> call, Throwable t) {
                Logger.log("ReferralViewModel", "onFailure: " + t.getMessage());
                callback.onError(t.getLocalizedMessage());
            }
        });
    }

    private String getVariant() {
        return FirebaseRemoteConfig.getInstance().getString("referral_variant");
    }
}
