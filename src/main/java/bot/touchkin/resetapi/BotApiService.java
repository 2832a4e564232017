/*
 * Declares the chat-host endpoints: onboarding screens, home feed, journeys and sessions, tools
 * and tool packs, purchase and subscription screens, referrals, feedback popups, assessments,
 * preferences, consent and event logging. BotApiClient creates it on the chat host, so calls carry
 * the CHAT_TOKEN headers when that token is stored, and responses can go through the shared 10 MB
 * cache. Several endpoints are declared more than once with different query parameters or body
 * types. A few take a path from the caller instead of a fixed one.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.Cta;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.InAppPurchase;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.model.NotificationModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlanInfoModel;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.model.ShareIntent;
import bot.touchkin.model.SleepFeedbackModel;
import bot.touchkin.model.SosModel;
import bot.touchkin.model.StressShield;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.ToolInformationModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.VideoDataModel;
import bot.touchkin.storage.Event;
import bot.touchkin.ui.coach.CoachReviews;

import inapp.wysa.InAppModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BotApiService {

    /**
     * The screen value fills a single path segment and is URL-encoded, so a slash in it would be
     * escaped rather than adding a level.
     */
    @GET("/v3/onboarding/screen/{screen}")
    Call<UserModel.OnboardingScreen> getOnBoardingScreen(@Path("screen") String screen);

    @POST("/onboarding/response")
    Call<UserModel.ConversionResponse> postSpaceBuilder(@Query("type") String type, @Body UserModel.OnboardingScreen body);

    /**
     * A primitive boolean is always sent, as true or false.
     */
    @GET("/purchase/popup")
    Call<InAppPurchase> getPurchasePopup(@Query("dark_mode") boolean dark_mode);

    /**
     * encoded = true lets the caller pass a multi-segment path with its slashes kept; the path
     * usually comes from server-sent data, and the base URL still supplies the host.
     */
    @POST("{path}")
    Call<Cta> postBack(@Path(value = "path", encoded = true) String path, @Body Map<String, String> body);

    /**
     * Same caller-supplied path scheme as postBack. Gson parses the reply into a list of string
     * maps, one per result.
     */
    @GET("{path}")
    Call<List<Map<String, String>>> listSearch(@Path(value = "path", encoded = true) String path, @Query("query") String query);

    @POST("/session/delete")
    Call<Map<String, String>> deleteSession(@Body RequestBody body);

    @POST("/edit/save")
    Call<Object> feedback(@Body RequestBody body);

    @GET("/assessment")
    Call<AssessmentRoot> getAssessment(@Query("type") String type);

    @POST("/journey/session/data/page")
    Call<BaseModel> getCoachNotes(@Body Map<String, String> body);

    @GET("/v2/conversion/screen/tools")
    Call<PlanInfoModel> getConversionConfig(@Query("tool_purchase_variant") String toolPurchaseVariant);

    @POST("/journey/summary/page")
    Call<Map<String, List<JourneyItemModel>>> getExtendJourney(@Body Map<String, String> body);

    @GET("/feedback/popup")
    Call<InAppModel> getFeedbackContent(@Query("event") String event);

    /**
     * The Boolean is boxed, so passing null makes Retrofit leave pre_purchase_appointment out of
     * the URL.
     */
    @GET("/v4/feed")
    Call<HomeScreen.Data> getHomeScreenData(@Query("referral_banner_variant") String referralBannerVariant,
            @Query("pre_purchase_appointment") Boolean prePurchaseAppointment);

    @GET("/journey/screen/all")
    Call<JourneyModel> getJourney();

    /**
     * Call<Object> leaves Gson to build plain maps, lists, strings and numbers, which callers must
     * navigate themselves.
     */
    @GET("/v2/coach/landing")
    Call<Object> getLandingData(@Query("coach_payment_mode") String coachPaymentMode,
            @Query("coach_screen_display_type") String coachScreenDisplayType,
            @Query("purchase_options_variant") String purchaseOptionsVariant);

    @GET("/user/list")
    Call<BaseModel> getList(@Query("type") String type);

    @GET("/journey/list")
    Call<BaseModel> getListData(@Query("listId") String listId);

    @GET("/notification/schedule/local")
    Call<LocalNotification> getLocalNotifications();

    @GET("/user/preferences")
    Call<NotificationModel> getNotificationSettings();

    @GET("/partner/terms")
    Call<UserModel.OnboardingScreen> getPartnerTerms();

    @GET("/sleep/coach/landing")
    Call<BootCampModel> getPlanSleep(@Query("coach_payment_mode") String coachPaymentMode,
            @Query("coach_screen_display_type") String coachScreenDisplayType,
            @Query("purchase_options_variant") String purchaseOptionsVariant);

    /**
     * This one and getPrivatePrivacyTermsData differ only in the public prefix. The stored token
     * is sent to both whenever it exists.
     */
    @GET("/public/config/screens")
    Call<PrivacyTermsModel> getPrivacyTermsData(@QueryMap Map<String, String> params);

    @GET("/config/screens")
    Call<PrivacyTermsModel> getPrivatePrivacyTermsData(@QueryMap Map<String, String> params);

    @GET("/v3/purchase/options")
    Call<PlanDetailsModel> getPurchaseOptions(@Query("coach_payment_mode") String coachPaymentMode);

    @GET("/coach/screen")
    Call<PlanDetailsModel> getPurchaseOptionsUpdate(@Query("force_payment_mode") boolean forcePaymentMode,
            @Query("coach_payment_mode") String coachPaymentMode, @Query("source") String source);

    @GET("/v3/referral/redeem")
    Call<ReferralModel> getRedeemRewards(@Query("referral_variant") String referralVariant);

    @GET("/v3/referral/status")
    Call<ReferralModel> getReferralStatus(@Query("referral_variant") String referralVariant);

    /**
     * The path is not marked encoded, so a slash in the argument is escaped and the value stays
     * one segment under /summary.
     */
    @GET("/summary/{path}")
    Call<Map<String, Object>> getReport(@Path("path") String path);

    @GET("/snackbar")
    Call<ResumeSession> getResumeSessionData();

    @GET("/reviews/coach")
    Call<CoachReviews> getReview();

    @GET("/content/science")
    Call<ScienceContent> getScienceContent(@Query("question") String question);

    @POST("/journey/session/data")
    Call<List<Content>> getSessionTranscript(@Body Map<String, String> body);

    @GET("/stages/settings")
    Call<Object> getSettings();

    @POST("/journey/list/share")
    Call<ShareIntent> getSharableData(@Body BaseModel.ShareModel body);

    /**
     * As in getHomeScreenData, a null prePurchaseAppointment drops that parameter.
     */
    @GET("/v2/stressshield")
    Call<StressShield> getShieldData(@Query("pre_purchase_appointment") Boolean prePurchaseAppointment,
            @Query("SS_variant") String variant);

    @GET("/premium/screen")
    Call<PlanDetailsModel> getSleepPurchaseOptionsUpdate(@Query("force_payment_mode") boolean forcePaymentMode,
            @Query("coach_payment_mode") String coachPaymentMode, @Query("source") String source);

    /**
     * Same endpoint as getPrivatePrivacyTermsData, but it reads the reply as a list of SosModel,
     * so the params must pick a screen whose body is a JSON array.
     */
    @GET("/config/screens")
    Call<List<SosModel>> getSosData(@QueryMap Map<String, String> params);

    /**
     * Shares the URL with getNotificationSettings. The type parameter selects a reply shaped as a
     * category list instead of a NotificationModel.
     */
    @GET("/user/preferences")
    Call<List<CategoryListModel>> getSubCategory(@Query("type") String type);

    @GET("/toolpacks")
    Call<ToolPackModel> getToolPackData();

    /**
     * Same endpoint as getToolPackData with a groupId filter. A null groupId is dropped, which
     * makes the request identical to getToolPackData.
     */
    @GET("/toolpacks")
    Call<ToolPackModel> getToolUriPackData(@Query("groupId") String groupId);

    @GET("/toolpacks/information")
    Call<ToolModel> getToolsInfo(@Query("toolpackId") String toolpackId);

    @GET("/v3/conversion/screen/tools")
    Call<PlanDetailsModel> getToolsPurchaseOptions(@Query("tool_purchase_variant") String toolPurchaseVariant,
            @Query("source") String source);

    /**
     * Overloads the method above by parameter types only, and targets a different endpoint; Java
     * picks it when the first argument is a boolean.
     */
    @GET("/v2/premium/screen")
    Call<PlanDetailsModel> getToolsPurchaseOptions(@Query("force_payment_mode") boolean forcePaymentMode,
            @Query("tool_payment_mode") String toolPaymentMode, @Query("source") String source);

    @GET("/toolpack/unlock")
    Call<ToolModel> getUpdatedToolsInfo(@Query("toolpackId") String toolpackId);

    @GET("/user/segments")
    Call<Map<String, Object>> getUserProperty();

    @GET("/v2/coach/plans")
    Call<BootCampModel> getV2Plans(@Query("coach_payment_mode") String coachPaymentMode,
            @Query("coach_screen_display_type") String coachScreenDisplayType,
            @Query("purchase_options_variant") String purchaseOptionsVariant);

    @GET("/v3/coach/landing")
    Call<BootCampModel> getV3Plans(@Query("coach_payment_mode") String coachPaymentMode,
            @Query("coach_screen_display_type") String coachScreenDisplayType,
            @Query("purchase_options_variant") String purchaseOptionsVariant);

    @GET("/v3/tasks")
    Call<Object> getV3Task();

    @GET("/v5/subscription/status")
    Call<SubscriptionStatus> getV4SubscriptionStatus(@Query("purchase_options_variant") String purchaseOptionsVariant);

    @GET("/interactive/video")
    Call<VideoDataModel> getVideoData(@Query("type") String type);

    @GET("/v3/tools/information")
    Call<ToolInformationModel> getv3ToolInformation(@Query("bannerQuestionId") String bannerQuestionId,
            @Query("taskId") String taskId);

    /**
     * The server answers with an array of strings.
     */
    @POST("/app/events")
    Call<String[]> insertEvent(@Body List<Event> events);

    /**
     * A raw Map, so Gson fills it with its default value types and callers get no compile-time
     * typing.
     */
    @POST("/log/event")
    Call<Map> logEvent(@Body Map<String, String> body);

    /**
     * ResponseBody hands back the raw stream unparsed. Callers must close it, or the connection is
     * not released.
     */
    @POST("/v3/tasks/start")
    Call<ResponseBody> markToolStarted(@Body Map<String, Object> body);

    @POST("/user/ping")
    Call<Map> pingServer();

    @POST("/assessment")
    Call<VideoDataModel> postAssessment(@Query("type") String type, @Body AssessmentRoot body);

    @POST("/response/audio/complete")
    Call<ResponseBody> postAudioPercentage(@Body Map<String, String> body);

    /**
     * Same URL as postNotifications. Both send a caller-built RequestBody, so only the body
     * content tells the two apart.
     */
    @POST("/user/preferences")
    Call<ResponseBody> postCategories(@Body RequestBody body);

    @POST("/feed/engage")
    Call<ResponseBody> postEngagementData(@Body Map<String, String> body);

    /**
     * Overloaded with the next method on the body type; each model is serialized by Gson to the
     * same endpoint.
     */
    @POST("/feedback/popup")
    Call<BaseModel> postFeedbackContent(@Body SleepFeedbackModel.RatingModel body);

    @POST("/feedback/popup")
    Call<BaseModel> postFeedbackContent(@Body InAppModel.RatingModel body);

    @POST("/user/preferences")
    Call<ResponseBody> postNotifications(@Body RequestBody body);

    /**
     * Like postBack, the caller supplies the full encoded path. The rating model is the body.
     */
    @POST("{path}")
    Call<ResponseBody> postRating(@Path(value = "path", encoded = true) String path, @Body InAppModel.RatingModel body);

    @POST("/popup/response")
    Call<ResponseBody> postRatingData(@Body InAppModel.RatingModel body);

    @POST("/user/config")
    Call<ResponseModel> postRemoteConfig(@Body Map<String, Object> body);

    @POST("/sleep/onboarding")
    Call<CardsItem> postSleepCheckIn(@Body CardsItem body);

    @POST("/research/opt-out")
    Call<Map<String, Object>> researchOpt(@Body RequestBody body);

    @GET("/consent/opt-out")
    Call<Map> revokeConsent();

    /**
     * A null screenType is dropped from the query.
     */
    @GET("/v1/onboarding/sections")
    Call<List<Map<String, String>>> search(@Query("query") String query, @Query("screen_type") String screenType);

    @GET("/v1/onboarding/councils")
    Call<List<Map<String, String>>> searchCouncil(@Query("query") String query);

    @POST("/v2/notification/acknowledge")
    Call<ResponseBody> setNotificationAcknowledge(@Body Map<String, String> body);

    @POST("/v2/start/coach/plan")
    Call<Map<String, Object>> startPlanV2(@Body Map<String, String> body);

    @POST("/consent/toggle")
    Call<Map<String, Object>> toggleDataSharing(@Body RequestBody body);

    /**
     * Fixed screen version of getOnBoardingScreen: the screen name is in the path and type and
     * checkpoint are query filters.
     */
    @GET("/v3/onboarding/screen/lifechallenges_selection_screen")
    Call<UserModel.OnboardingScreen> updateData(@Query("type") String type, @Query("checkpoint") String checkpoint);

    /**
     * The body is built by the caller, for example through JsonBodies.toJsonBody.
     */
    @POST("/v5/subscription/verify")
    Call<SubscriptionStatus> v4SubscriptionVerify(@Body RequestBody body);

    @POST("/subscription/referral")
    Call<SubscriptionStatus> validateAccessCode(@Body RequestBody body);
}
