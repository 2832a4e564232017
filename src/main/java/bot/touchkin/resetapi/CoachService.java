/*
 * Declares the coach-host endpoints: login, coach messaging with archive, sync, acknowledgement
 * and image upload, appointment booking, plan details, questionnaires, to-dos, starred messages,
 * informed consent, emergency contacts and session summaries. BotApiClient creates it with the
 * COACH_TOKEN interceptor and no response cache.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BookSessionModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.InformedConsentModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SyncModel;
import bot.touchkin.model.TodoDetails;
import bot.touchkin.model.TodoItem;
import bot.touchkin.ui.coach.CoachWebViewsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CoachService {

    @GET("/api/plan/details")
    Call<PlanDetailsModel> getPlanDetails(@Query("planId") String planId);

    /**
     * The login reply comes back as a raw Map, so the caller picks fields out by key.
     */
    @POST("/api/v3/user/login")
    Call<Map> auth(@Body RequestBody body);

    /**
     * Call<Void> discards any response body, so success is judged only by the HTTP status.
     */
    @POST("/api/user/appointment/book")
    Call<Void> postSessionBooked(@Body Map<String, String> map);

    @POST("/api/user/appointment/cancel")
    Call<Void> cancelSessionBooked(@Body Map<String, String> map);

    @POST("/api/v2/message/ack")
    Call<DataItem> acknowledgeRead(@Body RequestBody messageId);

    @POST("/api/message")
    Call<CoachDataModel> sendMessage(@Body RequestBody body);

    /**
     * type and from are query filters; a null from is left out of the URL.
     */
    @GET("/api/message/new")
    Call<CoachDataModel> v2FetchMessages(@Query("type") String type, @Query("from") String from);

    @GET("/api/sync")
    Call<SyncModel> syncMessage(@Query("type") String type);

    @GET("/api/message/archive")
    Call<CoachDataModel> loadCoachMessages();

    /**
     * Same archive endpoint as the no-argument overload; each map entry adds one query parameter.
     */
    @GET("/api/message/archive")
    Call<CoachDataModel> loadCoachMessages(@QueryMap Map<String, String> params);

    @GET("/api/landing/data")
    Call<List<CardsItem>> getLandingData(@Query("dark_mode") boolean dark_mode);

    @GET("/api/question")
    Call<List<QuesAnsModel>> getQuestions(@Query("type") String type);

    @POST("/api/question/response")
    Call<Object> postAnswers(@Body QuesAnsModel quesAnsModel);

    @GET("/api/v2/user/appointment/available")
    Call<BookSessionModel> getSessionSlots(@Query("dark_mode") boolean dark_mode);

    /**
     * The caller supplies the full encoded path, so slashes in it are kept as path separators.
     */
    @GET("{path}")
    Call<List<Map<String, String>>> listSearch(@Path(value = "path", encoded = true) String path, @Query("query") String query);

    /**
     * The type part is sent as its own named form field, while the file part carries its own
     * headers and name.
     */
    @Multipart
    @POST("/api/message/image")
    Call<DataItem> uploadFile(@Part("type") RequestBody type, @Part MultipartBody.Part file);

    /**
     * Multipart with a single id part; annotation order does not matter to Retrofit.
     */
    @POST("/api/message/image/delete")
    @Multipart
    Call<DataItem> deleteImages(@Part("id") RequestBody id);

    @GET("/api/v2/coach/info/webviews")
    Call<ArrayList<CoachWebViewsModel>> getCoachWebViews();

    /**
     * The whole list of ids goes in one JSON array body, so several messages toggle in one
     * request.
     */
    @POST("/api/user/message/starred/toggle/bulk")
    Call<ResponseBody> postStarredMessage(@Body List<String> parameters);

    @GET("/api/user/message/starred/all")
    Call<List<DataItem>> getStarredMessages();

    @POST("/api/user/todos")
    Call<TodoItem> postTodoItem(@Body Map<String, Object> parameters);

    @GET("/api/user/todos")
    Call<TodoDetails> getTodoList();

    /**
     * Removal is a POST with a map body, not an HTTP DELETE.
     */
    @POST("/api/user/todos/remove")
    Call<Void> deleteTodoItem(@Body Map<String, Object> parameters);

    @POST("/api/user/todos/toggle/completed")
    Call<Void> postCompletedItem(@Body Map<String, String> parameters);

    @GET("/api/user/informedconsent")
    Call<InformedConsentModel> getInformedConsent(@Query("dark_mode") boolean dark_mode);

    @POST("/api/user/informedconsent")
    Call<ResponseBody> postInformedConsent(@Body Cta consent);

    @GET("/api/user/emergencydetails")
    Call<EmergencyContactModel> getEmergencyDetails();

    /**
     * The map key names the JSON field that holds the contact list.
     */
    @POST("/api/user/emergencydetails")
    Call<ResponseBody> postEmergencyDetails(@Body Map<String, List<EmergencyContactModel.Details>> list);

    @GET("/api/user/session/summaries")
    Call<List<BaseModel.ShareDataModel>> getCoachSummary();

    @GET("/api/typing")
    Call<Object> indicateTyping(@Query("type") String type);

    /**
     * Bulk counterpart of acknowledgeRead; the caller builds the id payload itself.
     */
    @POST("/api/message/ack/bulk")
    Call<ResponseModel> markAllRead(@Body RequestBody messageIds);
}
