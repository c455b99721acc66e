/*
 * X509TrustManager whose client and server checks return without throwing, so every certificate
 * chain presented is accepted; getAcceptedIssuers returns null. The factory reference is stored
 * but not read here.
 */
package com.ixraria.dosemulator.activation;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

  TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) {
    factory = trustAllSocketFactory;
  }

  final TrustAllSocketFactory factory;

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
    // do nothing
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) {
    // do nothing
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

}
