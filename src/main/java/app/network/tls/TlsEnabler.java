/*
 * Hands the OkHttp builder and failure callback to ClientConfigurator.configure, adding nothing of
 * its own.
 */
package app.network.tls;

import common.core.network.ClientConfigurator;

import okhttp3.OkHttpClient;

public class TlsEnabler {

    public static void enableTls12(OkHttpClient.Builder builder, Runnable onFailure) {
        ClientConfigurator.configure(builder, onFailure);
    }
}
