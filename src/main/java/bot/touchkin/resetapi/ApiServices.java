/*
 * Retrofit interface for the main API host: the signup variants, token refresh, logout, push-token
 * update, branding lookup and attribution posting. BotApiClient builds it on the pinned main
 * client, so calls carry the TOKEN headers whenever a token is stored.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.ClientModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.UserModel;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface ApiServices {

    @POST("/user/signup")
    Call<UserModel> auth(@Body RequestBody body);

    @POST("/v4/user/signup")
    Call<UserModel> authV3(@Body RequestBody body);

    @POST("/v3/user/signup")
    Call<UserModel> sleepAuthV3(@Body RequestBody body);

    @POST("/token-refresh")
    Call<UserModel> updateToken(@Body RequestBody body);

    @GET("/clear-data")
    Call<ResponseModel> logout();

    @PUT("/push-token")
    Call<ResponseModel> updateGcmToken(@Body RequestBody body);

    /**
     * Each map entry becomes one query parameter, so the caller chooses the filter keys.
     */
    @GET("/onboarding/branding")
    Call<ClientModel> getBrandByLocal(@QueryMap Map<String, String> params);

    @POST("/user/attribution")
    Call<Object> postAttribution(@Body RequestBody body);
}
