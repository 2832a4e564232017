/*
 * Builds a single OkHttp client and a Retrofit NetworkService for in-app requests. init(Context)
 * must run first: it loads five pin strings from resources into static fields and then constructs
 * the instance, whose constructor reads those fields and InAppManager.baseUrl. Requests carry a
 * token interceptor keyed on CHAT_TOKEN, are checked against the pins, and are cached under the
 * app cache directory. Each call to init replaces the instance, and getInstance returns null until
 * the first call.
 */
package inapp.wysa.restadapter;

import common.core.network.ServerUrl;
import android.content.Context;

import base.wysa.db.ContentPreference;

import common.core.R;
import common.core.network.ClientConfigurator;
import common.core.network.TokenInterceptor;

import inapp.wysa.InAppManager;

import java.io.File;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
  private OkHttpClient httpClient;
  /**
   * Static so that init can fill these fields before the private constructor reads them through
   * buildCertificatePinner.
   */
  static String rootCa;
  static String caTwo;
  static String caThree;
  static String caFour;
  static String caFive;

  private NetworkService networkService;
  private static RestClient instance;

  private RestClient(File baseCacheDir) {
    Cache cache = buildCache(baseCacheDir);
    String baseUrl = InAppManager.baseUrl;
    OkHttpClient.Builder builder =
        new OkHttpClient.Builder()
            .addInterceptor(new TokenInterceptor(ContentPreference.PreferenceKey.CHAT_TOKEN))
            .certificatePinner(buildCertificatePinner(baseUrl))
            .cache(cache);
    ClientConfigurator.configure(
        builder,
        new Runnable() {
          @Override
          public void run() {
          }
        });
    httpClient = builder.build();
    Retrofit retrofit =
        new Retrofit.Builder()
            .baseUrl(ServerUrl.of(baseUrl))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    networkService = retrofit.create(NetworkService.class);
  }

  /**
   * Returns null until init has run.
   */
  public static RestClient getInstance() {
    return instance;
  }

  private CertificatePinner buildCertificatePinner(String baseUrl) {
    return new CertificatePinner.Builder()
        .add(baseUrl.replace("https://", ""), RestClient.rootCa)
        .add(baseUrl.replace("https://", ""), RestClient.caTwo)
        .add(baseUrl.replace("https://", ""), RestClient.caThree)
        .add(baseUrl.replace("https://", ""), RestClient.caFour)
        .add(baseUrl.replace("https://", ""), RestClient.caFive)
        .build();
  }

  public static void init(Context context) {
    rootCa = context.getString(R.string.root_ca_one);
    caTwo = context.getString(R.string.ca_two);
    caThree = context.getString(R.string.ca_three);
    caFour = context.getString(R.string.ca_four);
    caFive = context.getString(R.string.ca_five);
    // Kept in its own "inAppCache" subfolder of the app cache directory.
    File baseCacheDir = new File(context.getCacheDir(), "inAppCache");
    instance = new RestClient(baseCacheDir);
  }

  private Cache buildCache(File baseCacheDir) {
    // 10 MiB response cache
    return new Cache(baseCacheDir, 10 * 1024 * 1024);
  }

  public NetworkService getNetworkService() {
    return networkService;
  }
}
