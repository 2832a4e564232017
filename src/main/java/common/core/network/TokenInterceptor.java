package common.core.network;

import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.LocalDateTime;

/**
 * Adds the stored token as a bearer header, with the client time headers; without a stored token
 * the request goes out unchanged.
 */
public class TokenInterceptor implements Interceptor {
  private final ContentPreference.PreferenceKey tokenKey;

  public TokenInterceptor(ContentPreference.PreferenceKey tokenKey) {
    this.tokenKey = tokenKey;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String token = ContentPreference.getInstance().getString(tokenKey);
    if (TextUtils.isEmpty(token)) {
      return chain.proceed(request);
    }
    return chain.proceed(
        request.newBuilder()
            .header("Authorization", "Bearer " + token)
            .header("time", LocalDateTime.now().toString())
            .header("timezone-offset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis())))
            .build());
  }
}
