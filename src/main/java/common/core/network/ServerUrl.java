package common.core.network;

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
}
