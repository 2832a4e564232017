/*
 * On API levels below 22, replaces the client's SSL socket factory with one that enables only TLS
 * 1.2 on every socket. It also limits the client to a TLS 1.2 connection spec plus cleartext. On
 * newer levels the builder is left untouched.
 */
package common.core.network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * Turns TLS 1.2 on for clients on Android 5.0, where it may be off by default. Plain http stays
 * allowed. onFailure runs when the TLS setup fails.
 */
public class ClientConfigurator {

  public static void configure(OkHttpClient.Builder builder, Runnable onFailure) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      return;
    }
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trusted certificates.
      factory.init((KeyStore) null);
      // The first trust manager is taken as the X509 one, which OkHttp needs alongside the socket
      // factory.
      X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
      // The context is requested by name; if the platform lacks TLSv1.2, getInstance throws and
      // onFailure runs.
      SSLContext context = SSLContext.getInstance("TLSv1.2");
      context.init(null, new TrustManager[] {trustManager}, null);
      // The wrapper forces TLSv1.2 on each socket this context creates.
      builder.sslSocketFactory(new Tls12SocketFactory(context.getSocketFactory()), trustManager);
      ConnectionSpec tls12 =
          new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
      // Both specs are needed: without CLEARTEXT, plain http requests would fail on these devices.
      builder.connectionSpecs(Arrays.asList(tls12, ConnectionSpec.CLEARTEXT));
    } catch (Exception e) {
      // The builder keeps whatever steps had already run before the exception.
      onFailure.run();
    }
  }

  /**
   * Delegates each socket creation, then sets the enabled protocols on the result.
   */
  private static class Tls12SocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    Tls12SocketFactory(SSLSocketFactory delegate) {
      this.delegate = delegate;
    }

    private Socket enableTls12(Socket socket) {
      // Non-SSL sockets pass through unchanged.
      if (socket instanceof SSLSocket) {
        ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
      }
      return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
      // Cipher suites are reported as the delegate's, unchanged.
      return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
      return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
      return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
      return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException {
      return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
      return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
      return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
  }
}
