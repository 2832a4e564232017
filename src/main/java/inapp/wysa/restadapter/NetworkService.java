package inapp.wysa.restadapter;

import inapp.wysa.InAppModel;
import inapp.wysa.ui.model.TriggerModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Calls on the chat host; RestClient adds the chat token.
 */
public interface NetworkService {

  @GET("/inapp/popups")
  Call<List<InAppModel>> getPopups();

  @GET("/inapp/triggers")
  Call<List<TriggerModel>> getTriggers();
}
