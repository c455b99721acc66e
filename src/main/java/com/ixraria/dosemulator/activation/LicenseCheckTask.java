/*
 * Runs checkActivation for the given sku on a background thread with no UI; the
 * IllegalAccessException it can throw is only printed.
 */
package com.ixraria.dosemulator.activation;

import android.os.AsyncTask;

class LicenseCheckTask extends AsyncTask<Void, Integer, Void> {

  final ActivationClient client;
  private final String sku;

  LicenseCheckTask(ActivationClient activationClient, String skuParameter) {
    client = activationClient;
    sku = skuParameter;
  }

@Override
protected Void doInBackground(Void... arg0) {
  try {
    client.checkActivation(sku);
  } catch (IllegalAccessException e) {
    e.printStackTrace();
  }
  return null;
}

}
