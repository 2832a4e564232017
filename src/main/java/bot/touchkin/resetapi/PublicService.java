/*
 * CDN endpoints with no auth interceptor; both fetch the same per-variant sleep rating popup JSON,
 * one untyped and one parsed as InAppModel.
 */
package bot.touchkin.resetapi;

import inapp.wysa.InAppModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PublicService {

    @GET("/config/{variant}/sleep_rating_popup.json")
    Call<Object> getSleepFeedbackContent(@Path("variant") String variant);

    @GET("/config/{variant}/sleep_rating_popup.json")
    Call<InAppModel> getFeedbackContent(@Path("variant") String variant);

}
