/*
 * Loads the coach landing cards from the coach service and publishes them through LiveData, with
 * the tags on chat cards filled in from an unread count. loadCards either starts a token exchange,
 * when no coach token is stored, or requests the cards directly. A successful exchange stores the
 * new token and calls loadCards again. Received cards are kept in a field and passed through
 * updateUnreadCount, which rewrites their tags and then posts both the count and the list. A 401
 * answer only removes the stored token, so the next loadCards call goes through refreshToken
 * first.
 */
package bot.touchkin.ui.coach;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingHelper;
import bot.touchkin.model.CardsItem;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.utils.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachLandingViewModel extends ViewModel {
  private MutableLiveData<List<CardsItem>> cardsData = new MutableLiveData<>();
  private MutableLiveData<String> unreadCountData = new MutableLiveData<>();
  /**
   * Last count passed to updateUnreadCount; it is reapplied whenever a new set of cards arrives.
   */
  int unreadCount = 0;
  /**
   * Stops a second auth request from starting while one is pending; the auth callbacks reset it.
   */
  private boolean isRefreshing;
  private List<CardsItem> cards;
  private long requestStartTime;

  public CoachLandingViewModel() {
  }

  /**
   * Empties the published list in place without posting, so observers are not notified of the
   * change.
   */
  public void clearCards() {
    if (cardsData == null || cardsData.getValue() == null) return;
    cardsData.getValue().clear();
  }

  public List<CardsItem> getCards() {
    return cardsData.getValue();
  }

  /**
   * Returns the LiveData at once and fills it asynchronously; when no token is stored, the card
   * request waits until refreshToken succeeds.
   */
  public LiveData<List<CardsItem>> loadCards() {
    requestStartTime = System.currentTimeMillis();
    if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.COACH_TOKEN)) {
      refreshToken();
    } else {
      // 2 is the value of AppCompatDelegate.MODE_NIGHT_YES, so the server is asked for dark-theme
      // cards only when night mode is forced on.
      boolean isNightMode = AppCompatDelegate.getDefaultNightMode() == 2;
      BotApiClient.getInstance().getCoachService().getLandingData(isNightMode).enqueue(new Callback<List<CardsItem>>() {
        @Override
        public void onResponse(Call<List<CardsItem>> call, Response<List<CardsItem>> response) {
          Logger.log("DEBUG! Timer diff", String.valueOf(System.currentTimeMillis() - requestStartTime));
          if (response.code() == 401) {
            Logger.log("DEBUG!", "token removed");
            ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.COACH_TOKEN);
          } else if (response.code() == 200 && response.raw().networkResponse().code() == 200) {
            cards = response.body();
            // Puts the last known unread count onto the new cards, which also posts them to
            // cardsData.
            updateUnreadCount(unreadCount);
          } else Logger.log("DEBUG!", "RETURN 200");
        }

        @Override
        public void onFailure(Call<List<CardsItem>> call, Throwable t) {
          Logger.log("DEBUG!", "CALL FAILED");
        }
      });

    }
    return cardsData;
  }

  public CardsItem getCard(int index) {
    return getCards().get(index);
  }

  public LiveData<String> getUnreadCountData() {
    return unreadCountData;
  }

  /**
   * Exchanges the stored app TOKEN for a coach token, and sends the request only when the stored
   * coach token is empty.
   */
  void refreshToken() {
    if (isRefreshing) return;
    isRefreshing = true;
    if (TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN))) {
      Logger.log("DEBUG!", "REFRESHING TOKE");
      JSONObject object = new JSONObject();
      try {
        object.put("token", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));
        BotApiClient.getInstance().getCoachService().auth(JsonBodies.toJsonBody(object)).enqueue(new Callback<Map>() {
          @Override
          public void onResponse(Call<Map> call, Response<Map> response) {
            isRefreshing = false;
            if (response.code() == 200) {
              Logger.log("DEBUG!", "REFRESHED");
              ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE");
              String mToken = (String) response.body().get("token");
              ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, mToken);
              // Requests the cards again, now with the new token available.
              loadCards();
            } else {
              // On a non-200 answer, fetchStatus is called on a fresh BillingHelper and the
              // failure is logged; the cards are not requested again.
              BillingHelper.createEmpty().fetchStatus();
              ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE_FAILED");
            }
          }

          @Override
          public void onFailure(Call<Map> call, Throwable t) {
            BillingHelper.createEmpty().fetchStatus();
            ChatApplication.logNamedEvent("COACH_TOKEN_UPDATE_FAILED");
            isRefreshing = false;
          }
        });

      } catch (JSONException e) {
        Logger.log("Exception", e.getMessage());
      }
    }

  }

  /**
   * Does nothing, and does not store the count, until cards exist. Example: tags ["{unread_count}
   * new", "Chat"] with a count of 3 give "3 new". A count of 0 gives "Chat", and a count of 0 with
   * only one tag gives "".
   */
  public void updateUnreadCount(int unreadCount) {
    if(cards==null)return;
    this.unreadCount = unreadCount;

    for (CardsItem item : cards) {
      if (!TextUtils.isEmpty(item.getAction()) && item.getAction().equals("open_chat")) {
        String tag = "";
        if (unreadCount > 0 && !item.getTags().isEmpty()) {
          tag = item.getTags().get(0).replace("{unread_count}", unreadCount + "");
        } else {
          if (item.getTags().size() > 1) {
            tag = item.getTags().get(1);
          }
        }
        item.setTag(tag);
      }
    }
    // postValue lets this method be called from any thread; the values reach observers on the main
    // thread.
    unreadCountData.postValue(String.valueOf(unreadCount));
    cardsData.postValue(cards);
  }
}
