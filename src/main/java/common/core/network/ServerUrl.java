package common.core.network;

import android.content.Context;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieConfig;
import com.airbnb.lottie.network.DefaultLottieFetchResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;

/**
 * The one switch for server addresses: with the system property app.server.url set (for example
 * http://127.0.0.1:8080), every server URL of the code goes to that address with its own path;
 * unset, the code's URLs stay as they are.
 */
public class ServerUrl {

  public static String of(String url) {
    String server = System.getProperty("app.server.url");
    if (server == null || server.isEmpty()) {
      return url;
    }
    HttpUrl target = HttpUrl.get(server);
    return HttpUrl.get(url).newBuilder()
        .scheme(target.scheme())
        .host(target.host())
        .port(target.port())
        .toString();
  }

  /** With the setting, Lottie's and Glide's own fetches of the code's asset URLs go to that address too. */
  public static void routeAssets(Context context) {
    if (System.getProperty("app.server.url") == null) {
      return;
    }
    Lottie.initialize(new LottieConfig.Builder().setNetworkFetcher(url ->
        new DefaultLottieFetchResult((HttpURLConnection) new URL(of(url)).openConnection())).build());
    Glide.get(context).getRegistry().prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
      @Override
      public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
        ModelLoader<GlideUrl, InputStream> http = factory.build(GlideUrl.class, InputStream.class);
        return new ModelLoader<String, InputStream>() {
          @Override
          public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
            return http.buildLoadData(new GlideUrl(of(model)), width, height, options);
          }

          @Override
          public boolean handles(String model) {
            return model.startsWith("http");
          }
        };
      }

      @Override
      public void teardown() {
      }
    });
  }
}
