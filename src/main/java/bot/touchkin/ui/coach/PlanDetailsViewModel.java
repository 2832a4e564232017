/*
 * Fetches plan and purchase-option details and publishes the result through a single LiveData.
 * fetchPlanDetails calls getSleepPurchaseOptionsUpdate when isNeverSleep is set and
 * ChatApplication.isNeverEnabled() is true, and getToolsPurchaseOptions when only isNeverSleep is
 * set. In all other cases it calls getPurchaseOptionsUpdate. The three callbacks behave the same
 * way. A 200 publishes the body, and anything else publishes null and logs
 * THERAPY_SELL_SCREEN_FAILED with the status code or exception message.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanDetailsViewModel extends ViewModel {

  /**
   * Declared as a MediatorLiveData but used only as a MutableLiveData. Every call returns this
   * same instance, so when calls overlap, whichever answer arrives last sets the value.
   */
  private MutableLiveData<PlanDetailsModel> planDetails = new MediatorLiveData<>();

  /**
   * Returns at once and fills the value asynchronously. setValue needs the main thread, where
   * Retrofit on Android delivers callbacks. Observers should treat a null value as a failed fetch.
   */
  public LiveData<PlanDetailsModel> fetchPlanDetails(String userId, String skuId,boolean fetchPlans,boolean isNeverSleep) {
    if(isNeverSleep) {
      if (ChatApplication.isNeverEnabled()) {
        BotApiClient.getInstance().getBotApiService().getSleepPurchaseOptionsUpdate(fetchPlans, skuId, userId).enqueue(new Callback<PlanDetailsModel>() {
          @Override
          public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
            if (response.code() == 200) {
              planDetails.setValue(response.body());
            } else {
              planDetails.setValue(null);
              Bundle bundle = new Bundle();
              // Every branch reports the same API label, whichever endpoint was actually called.
              bundle.putString("API", "/coach/screen");
              bundle.putInt("STATUS_CODE", response.code());
              ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));
            }
          }

          @Override
          public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
            // getMessage may be null, and appending "" makes the log text "null" rather than
            // passing a null value.
            Logger.log("data", t.getMessage() + "");
            Bundle bundle = new Bundle();
            bundle.putString("API", "/coach/screen");
            bundle.putString("EXCEPTION", t.getMessage());
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));

            // Publishing null instead of keeping the old value lets observers learn that the fetch
            // failed.
            planDetails.setValue(null);
          }
        });
      } else {
        BotApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(fetchPlans, skuId, userId).enqueue(new Callback<PlanDetailsModel>() {
          @Override
          public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
            if (response.code() == 200) {
              planDetails.setValue(response.body());
            } else {
              planDetails.setValue(null);
              Bundle bundle = new Bundle();
              bundle.putString("API", "/coach/screen");
              bundle.putInt("STATUS_CODE", response.code());
              ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));
            }
          }

          @Override
          public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
            Logger.log("data", t.getMessage() + "");
            Bundle bundle = new Bundle();
            bundle.putString("API", "/coach/screen");
            bundle.putString("EXCEPTION", t.getMessage());
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));

            planDetails.setValue(null);
          }
        });
      }
    }
    else {
      BotApiClient.getInstance().getBotApiService().getPurchaseOptionsUpdate(fetchPlans, skuId, userId).enqueue(new Callback<PlanDetailsModel>() {
        @Override
        public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
          if (response.code() == 200) {
            planDetails.setValue(response.body());
          } else {
            planDetails.setValue(null);
            Bundle bundle = new Bundle();
            bundle.putString("API", "/coach/screen");
            bundle.putInt("STATUS_CODE", response.code());
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));
          }
        }

        @Override
        public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
          Logger.log("data", t.getMessage() + "");
          Bundle bundle = new Bundle();
          bundle.putString("API", "/coach/screen");
          bundle.putString("EXCEPTION", t.getMessage());
          ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("THERAPY_SELL_SCREEN_FAILED", bundle));
          planDetails.setValue(null);
        }
      });
    }
    return planDetails;
  }
}
