/*
 * Holds the home screen's state and fetches its data, mainly an ordered list of cards, from the
 * bot API with Retrofit. loadHomeData first replays the last home payload stored in
 * ContentPreference, then requests fresh data; both paths rebuild the shared cards list and post
 * it through cardsData. When the show_stress_shield remote flag is on, the network path waits for
 * a second request whose shield card is put ahead of the element cards and is cached for later
 * cache replays. The other screens' data (SOS list, privacy terms, resume session, tool pack,
 * journey) each gets a fresh LiveData per getter call, filled by one request.
 */
package bot.touchkin.ui.onboarding;

import static base.wysa.db.ContentPreference.PreferenceKey.CHAT_TOKEN;
import static base.wysa.db.ContentPreference.PreferenceKey.HOME_DATA;
import static base.wysa.db.ContentPreference.PreferenceKey.STRESS_SHIELD_DATA;
import static base.wysa.db.ContentPreference.PreferenceKey.USER_NAME;
import static bot.touchkin.storage.ConfigPreferences.PreferenceKey.REFERRER;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.model.SosModel;
import bot.touchkin.model.StressShield;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel {
    String spaceName;
    /**
     * Set only once the card list for a payload is being rebuilt, so the getters that read it
     * return null or fall back until a payload has been applied.
     */
    private MutableLiveData<HomeScreen.Data> homeData = new MutableLiveData<>();
    private MutableLiveData<List<SosModel>> sosListData;
    private MutableLiveData<List<CardsItem>> cardsData = new MutableLiveData<>();
    /**
     * Cards held back behind the load-more card; it is replaced by the list reference of the last
     * element flagged as having more cards.
     */
    List<CardsItem> moreCards = new ArrayList<>();
    private MutableLiveData<PrivacyTermsModel> privacyTermsData;
    private MutableLiveData<ResumeSession> resumeSessionData;
    private MutableLiveData<ToolPackModel> toolPackData;
    private MutableLiveData<JourneyModel> journeyData;

    /**
     * The one list object posted by cardsData and returned by getCards, so changes made here are
     * visible to any holder without a new emission.
     */
    private List<CardsItem> cards = new ArrayList<>();

    /**
     * Read once, when the view model is created, so later remote config changes do not affect this
     * instance.
     */
    boolean showStressShield = FirebaseRemoteConfig.getInstance().getBoolean("show_stress_shield");

    /**
     * Appends each element's cards to whatever is already in cards, so callers clear the list
     * first and may put a shield card ahead. For example, elements holding 2 and 3 cards where the
     * second has more cards give 5 cards plus one load_more card.
     */
    private void populateCards(HomeScreen.Data data) {

        if (data != null && data.getElements() != null && data.getElements().size() > 0) {
            for (HomeScreen.ElementsItem element : data.getElements()) {
                if (element.getCards() != null)
                    cards.addAll(element.getCards());
                if (element.isHasMoreCards()) {
                    moreCards = element.getMoreCards();
                }
            }
        }

        if (moreCards.size() > 0) {
            addLoadMoreCard();
        }

        cardsData.setValue(cards);
    }

    /**
     * OkHttp's networkResponse() is null when the response came from the HTTP cache. A network 200
     * is always posted, while a cached body is posted only when it has no session summaries.
     */
    private void fetchJourney() {
        BotApiClient.getInstance().getBotApiService().getJourney().enqueue((new Callback<JourneyModel>() {
            @Override
            public void onResponse(Call<JourneyModel> call, Response<JourneyModel> response) {
                if (response.code() == 200) {
                    if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 200)
                        journeyData.setValue(response.body());
                    else {
                        JourneyModel model = response.body();
                        if (model != null && model.getSessionSummary().getSummaries().size() == 0)
                            journeyData.setValue(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<JourneyModel> call, Throwable t) {
                // A failure posts null, which observers must treat as no journey data.
                journeyData.setValue(null);
            }
        }));
    }

    /**
     * Used both as the instant first render and as the fallback when the network call fails or
     * returns a non-200 code.
     */
    private void loadCachedHomeData() {
        if (ContentPreference.getInstance().contains(HOME_DATA)) {
            Type type = new TypeToken<HomeScreen.Data>() {
            }.getType();
            HomeScreen.Data data = new Gson().fromJson(ContentPreference.getInstance().getString(HOME_DATA), type);
            if (data != null)
                applyHomeData(data, true);
        }
    }

    /**
     * Builds the query map in order: type, then app, then referrer. The referrer comes from
     * ConfigPreferences first, and the flavor details map only when no stored referrer exists.
     */
    private void fetchPrivacyTerms(String type) {

        Map<String, String> map = new HashMap<>();
        map.put("type", type);

        if (ChatApplication.isNeverEnabled())
            map.put("app", "sleep");
        else if (ChatApplication.isAlwaysFalse())
            map.put("app", "research");

        if (ConfigPreferences.getInstance().contains(REFERRER))
            map.put("referrer", ConfigPreferences.getInstance().getString(REFERRER));
        else if (SubscriptionManager.getFlavorDetails2() != null && SubscriptionManager.getFlavorDetails2().containsKey("referrer"))
            map.put("referrer", (String) SubscriptionManager.getFlavorDetails2().get("referrer"));

        Call<PrivacyTermsModel> call = BotApiClient.getInstance().getBotApiService().getPrivacyTermsData(map);
        // A stored chat token switches the request to the private endpoint with the same query
        // map.
        if (ContentPreference.getInstance().contains(CHAT_TOKEN))
            call = BotApiClient.getInstance().getBotApiService().getPrivatePrivacyTermsData(map);

        call.enqueue((new Callback<PrivacyTermsModel>() {
            @Override
            public void onResponse(Call<PrivacyTermsModel> call, Response<PrivacyTermsModel> response) {
                if (response.code() == 200) {
                    privacyTermsData.setValue(response.body());
                } else {
                    privacyTermsData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PrivacyTermsModel> call, Throwable t) {
                Logger.log("", "");
                privacyTermsData.setValue(null);
            }
        }));
    }

    private void fetchResumeSession() {

        BotApiClient.getInstance().getBotApiService().getResumeSessionData().enqueue((new Callback<ResumeSession>() {
            @Override
            public void onResponse(Call<ResumeSession> call, Response<ResumeSession> response) {
                if (response.code() == 200) {
                    // A 200 whose title or subtitle is empty posts null, so observers only get a
                    // session they can display.
                    if (TextUtils.isEmpty(response.body().getTitle()) || TextUtils.isEmpty(response.body().getSubtitle()))
                        resumeSessionData.setValue(null);
                    else
                        resumeSessionData.setValue(response.body());
                } else {
                    resumeSessionData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResumeSession> call, Throwable t) {
                resumeSessionData.setValue(null);
            }
        }));
    }

    private void fetchSosList() {

        Map<String, String> queryParams = new HashMap<>();
        // Unlike the privacy terms query, the referrer here comes only from ConfigPreferences.
        queryParams.put("type", "sos");
        if (ConfigPreferences.getInstance().contains(REFERRER))
            queryParams.put("referrer", ConfigPreferences.getInstance().getString(REFERRER));


        BotApiClient.getInstance().getBotApiService().getSosData(queryParams).enqueue((new Callback<List<SosModel>>() {
            @Override
            public void onResponse(Call<List<SosModel>> call, Response<List<SosModel>> response) {
                if (response.code() == 200) {
                    sosListData.setValue(response.body());
                } else {
                    sosListData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<SosModel>> call, Throwable t) {
                sosListData.setValue(null);
            }
        }));
    }

    /**
     * With showShieldDialog true any 200 body is posted, even one served from the HTTP cache.
     * Otherwise only a body fetched from the network is posted, and a cached 200 posts nothing at
     * all.
     */
    private void fetchToolPack(final boolean showShieldDialog) {
        BotApiClient.getInstance().getBotApiService().getToolPackData().enqueue((new Callback<ToolPackModel>() {
            @Override
            public void onResponse(Call<ToolPackModel> call, Response<ToolPackModel> response) {
                if (response.code() == 200) {
                    if (showShieldDialog) {
                        toolPackData.setValue(response.body());
                    } else {
                        if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 200) {
                            toolPackData.setValue(response.body());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ToolPackModel> call, Throwable t) {
                toolPackData.setValue(null);
            }
        }));
    }

    /**
     * The home payload is posted only when this second call answers, so homeData and the cards
     * arrive together on the network path.
     */
    private void fetchStressShield(final HomeScreen.Data data) {
        boolean shouldLoadAppointment = FirebaseRemoteConfig.getInstance().getBoolean("pre_purchase_appointment");
        String shieldVariant = FirebaseRemoteConfig.getInstance().getString("SS_variant");
        BotApiClient.getInstance().getBotApiService().getShieldData(shouldLoadAppointment,shieldVariant).enqueue((new Callback<StressShield>() {
            @Override
            public void onResponse(Call<StressShield> call, Response<StressShield> response) {
                homeData.setValue(data);
                cards.clear();
                moreCards.clear();

                // The shield card, when shown, is added before populateCards appends the element
                // cards, so it is always first. A non-200 or empty body keeps any previously
                // cached shield JSON untouched.
                if (response.raw().code() == 200 && response.body() != null) {
                    StressShield shield = response.body();

                    if (!shield.show()) {
                        ContentPreference.getInstance().remove(STRESS_SHIELD_DATA);
                    } else {
                        CardsItem shieldItem = buildShieldCard(response.body());
                        ContentPreference.getInstance().putString(STRESS_SHIELD_DATA, new Gson().toJson(shieldItem));
                        cards.add(shieldItem);
                    }
                }

                populateCards(data);
            }

            @Override
            public void onFailure(Call<StressShield> call, Throwable t) {
                // On failure, the current cards list is posted unchanged, while homeData and the
                // shield cache keep their previous values.
                cardsData.setValue(cards);
            }
        }));
    }

    /**
     * Maps option contents in order, for example options with contents a and b give {"a", "b"}. An
     * empty list gives an empty array.
     */
    public String[] toButtonTexts(List<HomeScreen.ButtonOption> buttonOptions) {
        String[] options = new String[buttonOptions.size()];
        for (int i = 0; i < buttonOptions.size(); i++) {
            options[i] = buttonOptions.get(i).getContent();
        }
        return options;
    }

    public List<HomeScreen.ForNow> getForNowList() {
        List<HomeScreen.ForNow> forNowList = null;
        HomeScreen.Data data = homeData.getValue();
        if (data != null) {
            forNowList = data.getForNow();
        }
        return forNowList;
    }

    /**
     * Needs home data to be loaded and index to be in range; otherwise the call throws.
     */
    public HomeScreen.ForNow getForNow(int index) {
        return homeData.getValue().getForNow().get(index);
    }

    /**
     * Null until a network home payload has been applied; cached replays do not set it.
     */
    public String getSpaceName() {
        return spaceName;
    }

    /**
     * Each call replaces the LiveData, so observers of an earlier one stop receiving results;
     * getPrivacyTermsValue reads only the latest.
     */
    public LiveData<PrivacyTermsModel> getPrivacyTerms(String type) {
        privacyTermsData = new MutableLiveData<>();
        fetchPrivacyTerms(type);
        return privacyTermsData;
    }

    /**
     * The field is null until getPrivacyTerms has been called at least once.
     */
    public PrivacyTermsModel getPrivacyTermsValue() {
        return privacyTermsData.getValue();
    }

    public LiveData<ResumeSession> getResumeSession() {
        resumeSessionData = new MutableLiveData<>();
        fetchResumeSession();
        return resumeSessionData;
    }

    public LiveData<JourneyModel> fetchJourneyData() {
        journeyData = new MutableLiveData<>();
        fetchJourney();
        return journeyData;
    }

    /**
     * Produces the card stored as JSON under STRESS_SHIELD_DATA and read back by the cached path
     * in applyHomeData.
     */
    CardsItem buildShieldCard(StressShield shield) {
        CardsItem cardsItem = new CardsItem();
        cardsItem.setCardType("shield");
        cardsItem.setShieldList(shield.getItems());
        cardsItem.setHeader(shield.getHeader());
        return cardsItem;
    }

    public LiveData<List<SosModel>> getSosList() {
        sosListData = new MutableLiveData<>();
        fetchSosList();
        return sosListData;
    }

    /**
     * The field is null until getSosList has been called at least once.
     */
    public List<SosModel> getSosListValue() {
        return sosListData.getValue();
    }

    public String[] getButtonTexts(int index) {
        return toButtonTexts(getForNow(index).getButtonOptions());
    }

    public LiveData<ToolPackModel> getToolPack(final boolean showShieldDialog) {
        toolPackData = new MutableLiveData<>();
        fetchToolPack(showShieldDialog);
        return toolPackData;
    }

    /**
     * Only a count of exactly 1 is singular: 1 gives "1 new message", while 0 or 3 give "0 new
     * messages" or "3 new messages".
     */
    public String newMessagesText(int count) {
        if (count == 1)
            return count + " new message";
        else
            return count + " new messages";
    }

    HomeScreen.Data.FeedBanner getBanner() {
        HomeScreen.Data.FeedBanner propFeedBanner = null;
        HomeScreen.Data data = homeData.getValue();
        if (data != null) {
            propFeedBanner = data.getFeedBanner();
        }
        return propFeedBanner;
    }

    boolean isReferralAvailable() {
        boolean isReferralBanner = false;
        HomeScreen.Data data = homeData.getValue();
        if (data != null) {
            isReferralBanner = data.isReferralBanner();
        }
        return isReferralBanner;
    }

    /**
     * Both remote config values are read per call and sent as query parameters.
     */
    public void fetchHomeScreen() {

        String mReferralVariant = FirebaseRemoteConfig.getInstance().getString("referral_banner_variant");
        boolean shouldLoadAppointment = FirebaseRemoteConfig.getInstance().getBoolean("pre_purchase_appointment");
        BotApiClient.getInstance().getBotApiService().getHomeScreenData(mReferralVariant, shouldLoadAppointment).enqueue((new Callback<HomeScreen.Data>() {
            @Override
            public void onResponse(Call<HomeScreen.Data> call, Response<HomeScreen.Data> response) {

                // A 200 with a null body matches neither branch, so the current data stays on
                // screen and the cache is not read.
                if (response.raw().code() == 200 && response.body() != null) {

                    // The raw payload is stored before it is applied, so the next
                    // loadCachedHomeData replays exactly this response.
                    ContentPreference.getInstance().putString(HOME_DATA, new Gson().toJson(response.body()));
                    applyHomeData(response.body(), false);

                    if (!TextUtils.isEmpty(response.body().getNickName())) {
                        ContentPreference.getInstance().putString(USER_NAME, response.body().getNickName());
                        // A nickname N gives "N's Space"; an empty nickname gives "My Space".
                        spaceName = response.body().getNickName() + "'s Space";
                    } else {
                        spaceName = "My Space";
                    }
                } else if (response.code() != 200) {
                    loadCachedHomeData();
                }
            }

            @Override
            public void onFailure(Call<HomeScreen.Data> call, Throwable t) {
                loadCachedHomeData();
                Logger.log("Failed", "" + call.request().url().toString());
            }
        }));
    }

    /**
     * The cached path rebuilds cards right away, using the stored shield card and no network call.
     * The network path either defers to fetchStressShield or rebuilds through populateCards
     * without a shield.
     */
    private void applyHomeData(HomeScreen.Data data, boolean fromCache) {
        if (fromCache) {
            moreCards = new ArrayList<>();
            homeData.setValue(data);
            cards.clear();
            moreCards.clear();

            // Cached data shows the last stored stress shield card without a network call
            if (ContentPreference.getInstance().contains(STRESS_SHIELD_DATA) && showStressShield) {
                Type shieldType = new TypeToken<CardsItem>() {
                }.getType();
                CardsItem cardsItem = new Gson().fromJson(ContentPreference.getInstance().getString(STRESS_SHIELD_DATA), shieldType);
                cards.add(cardsItem);
            }

            // Same element walk as populateCards, repeated here because the cards list was just
            // rebuilt with the cached shield card first.
            if (data != null && data.getElements() != null && data.getElements().size() > 0) {
                for (HomeScreen.ElementsItem element : data.getElements()) {
                    if (element.getCards() != null)
                        cards.addAll(element.getCards());
                    if (element.isHasMoreCards()) {
                        moreCards = element.getMoreCards();
                    }
                }
            }

            if (moreCards.size() > 0) {
                addLoadMoreCard();
            }

            cardsData.setValue(cards);
            return;
        }

        if (showStressShield)
            fetchStressShield(data);
        else {
            homeData.setValue(data);
            cards.clear();
            moreCards.clear();
            populateCards(data);
        }
    }

    // Replaces the trailing load-more card with the remaining cards
    public void removeLoadMoreCard() {
        cards.remove(cards.size() - 1);
        cards.addAll(moreCards);
    }

    private void addLoadMoreCard() {
        CardsItem item = new CardsItem();
        item.setCardType("load_more");
        cards.add(item);
    }

    public List<CardsItem> getCards() {
        return cards;
    }

    /**
     * Observers can get two emissions: the cached cards first, then the network result once it
     * arrives.
     */
    public LiveData<List<CardsItem>> loadHomeData() {
        loadCachedHomeData();
        fetchHomeScreen();
        return cardsData;
    }

    /**
     * The index is into the combined list, including any shield and load-more cards.
     */
    public CardsItem getCard(int index) {
        return cards.get(index);
    }

    public HomeScreen.Data getHomeData() {
        return homeData.getValue();
    }
}
