/*
 * Builds one Retrofit client per backend at startup: the main API, the chat API, the coach API and
 * a public CDN. Each of the first three gets its own OkHttp client with certificate pinning, the
 * TLS 1.2 hook and an AuthInterceptor that reads a different stored token key. Only the chat
 * client gets the disk cache. init must run before getInstance, because the singleton is created
 * there and its chat service is handed to EventTracker. The getters then return the service
 * proxies made in the constructor.
 */
package bot.touchkin.resetapi;

import common.core.network.ServerUrl;
import android.content.Context;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.events.EventTracker;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.network.tls.TlsEnabler;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.LocalDateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BotApiClient {

    /**
     * Stays null until init runs, because getInstance never creates the singleton itself.
     */
    private static BotApiClient instance;
    private OkHttpClient httpClient;
    private ApiServices apiServices;
    private BotApiService botApiService;
    private CoachService coachService;
    private PublicService publicService;
    /**
     * Static, so one count is shared by every AuthInterceptor. It grows only for requests that
     * carried a token and feeds only the log line.
     */
    private static int requestCount = 0;

    private BotApiClient(File cacheDirectory) {
        final Cache cache = createCache(cacheDirectory);
        String BOT_CHAT_API = "https://chat.example";
        // The remote config flag decides which chat host both the chat base URL and its pinner
        // use. It is read only here, so a later flag change takes effect only after init runs
        // again.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_io_host"))
            BOT_CHAT_API = "https://chat-alt.example";

        OkHttpClient.Builder customClient = new OkHttpClient.Builder().certificatePinner(createCertificatePinner("https://api.example"))
                .addInterceptor(new AuthInterceptor(ContentPreference.PreferenceKey.TOKEN));
        // The callback only logs a named event; the same callback is given to each of the three
        // pinned builders.
        TlsEnabler.enableTls12(customClient, () -> ChatApplication.logNamedEvent("TLS_1_2_FAILED"));
        // Kept in a field so getHttpClient exposes this main-host client, which uses the TOKEN
        // key.
        httpClient = customClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Chat requests use CHAT_TOKEN and are the only ones backed by the on-disk cache.
        OkHttpClient.Builder botHttpClient = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(ContentPreference.PreferenceKey.CHAT_TOKEN))
                .certificatePinner(createCertificatePinner(BOT_CHAT_API)).cache(cache);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerUrl.of(BOT_CHAT_API));
        TlsEnabler.enableTls12(botHttpClient, () -> ChatApplication.logNamedEvent("TLS_1_2_FAILED"));
        Retrofit chatClient = builder.client(botHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        OkHttpClient.Builder coachHttpClient = new OkHttpClient.Builder()
                .certificatePinner(createCertificatePinner("https://coach-api.example"))
                .addInterceptor(new AuthInterceptor(ContentPreference.PreferenceKey.COACH_TOKEN));
        Retrofit.Builder coachBuilder = new Retrofit.Builder().baseUrl(ServerUrl.of("https://coach-api.example"));
        TlsEnabler.enableTls12(coachHttpClient, () -> ChatApplication.logNamedEvent("TLS_1_2_FAILED"));
        Retrofit coachClient = coachBuilder.client(coachHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // No client is set, so Retrofit makes its own default OkHttp client with no pinning, no
        // TLS hook and no auth headers.
        Retrofit.Builder builder1 = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://cdn.example"));
        Retrofit retrofit1 = builder1.addConverterFactory(GsonConverterFactory.create())
                .build();

        apiServices = retrofit.create(ApiServices.class);
        botApiService = chatClient.create(BotApiService.class);
        coachService = coachClient.create(CoachService.class);
        publicService = retrofit1.create(PublicService.class);
    }

    public static BotApiClient getInstance() {
        return instance;
    }

    private CertificatePinner createCertificatePinner(String url) {
        return ChatApplication.buildCertificatePinner(url);
    }

    /**
     * Each call replaces the singleton and builds new clients over the same botCache directory
     * under the app cache dir.
     */
    public static void init(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "botCache");
        instance = new BotApiClient(cacheDirectory);
        EventTracker.getInstance().setApiService(instance.botApiService);
    }

    private Cache createCache(File cacheDirectory) {
        // 10L * 1024 * 1024 is 10,485,760 bytes, the cache's maximum size. The long literal keeps
        // the product in long arithmetic.
        return new Cache(cacheDirectory, 10L * 1024 * 1024);
    }

    public ApiServices getApiServices() {
        return apiServices;
    }

    public BotApiService getBotApiService() {
        return botApiService;
    }

    public CoachService getCoachService() {
        return coachService;
    }

    // Adds the stored token and client time headers; requests go out unchanged when no token is stored.
    private static class AuthInterceptor implements Interceptor {
        private ContentPreference.PreferenceKey tokenKey;

        AuthInterceptor(ContentPreference.PreferenceKey tokenKey) {
            this.tokenKey = tokenKey;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String token = ContentPreference.getInstance().getString(tokenKey);
            // With an empty or null token the request goes out untouched, with no time headers and
            // no count increment.
            if (TextUtils.isEmpty(token)) {
                return chain.proceed(originalRequest);
            }

            TimeZone tz = TimeZone.getDefault();
            // The offset is taken at the current instant in milliseconds, so daylight saving is
            // included; for UTC+5:30 this gives 19,800,000.
            long tzMillis = tz.getOffset(System.currentTimeMillis());


            // header() replaces any existing value of the same name. time is a zone-less local
            // date-time string, so the zone travels separately in timezone-offset.
            Request requestWithToken = originalRequest.newBuilder()
                    .header("Authorization", String.format("Bearer %s", token))
                    .header("time", LocalDateTime.now().toString())
                    .header("timezone-offset", String.valueOf(tzMillis))
                    .header("app-version", String.valueOf(795))
                    .build();
            requestCount++;
            // tokenKey in the log shows which backend client made the request.
            Logger.log("RequestCounts", " : " + requestCount + " : " + originalRequest.url().toString() + " : " + tokenKey.toString());

            return chain.proceed(requestWithToken);
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public PublicService getPublicService() {
        return publicService;
    }
}
