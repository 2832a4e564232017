/*
 * Retrofit callback for the SOS screen's click event logging, which discards both the response and
 * any failure.
 */
package bot.touchkin.ui.onboarding;

import bot.touchkin.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SosLogCallback implements Callback<Map> {

    /**
     * The fragment argument is not stored.
     */
    SosLogCallback(SosDialogFragment sosDialogFragment) {

    }

    @Override
    public void onResponse(Call<Map> call, Response<Map> response) {
        Logger.log("", "");
    }

    @Override
    public void onFailure(Call<Map> call, Throwable t) {

    }
}
