/*
 * Apache SSLSocketFactory that makes its sockets from its own TLS SSLContext, initialised with a
 * TrustAllManager, rather than from the superclass's trust setup. Layered sockets still go through
 * the hostname verifier that the caller set.
 */
package com.ixraria.dosemulator.activation;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {

  final ActivationClient client;
  final SSLContext sslContext = SSLContext.getInstance("TLS");

  TrustAllSocketFactory(ActivationClient activationClient)
      throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableKeyException {
    // The superclass is built with a null keystore; the overridden createSocket methods bypass it
    // and use sslContext instead.
    super((KeyStore) null);
    client = activationClient;

    sslContext.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // The layered socket is checked against the configured hostname verifier before it is
    // returned, and a mismatch throws; the no-argument createSocket performs no such check.
    getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
    return sslSocket;
  }
}
