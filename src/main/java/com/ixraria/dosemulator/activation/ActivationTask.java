/*
 * Runs checkActivation for AppConfig.sku on a background thread under a progress dialog that
 * cannot be cancelled, then decides whether to report an invalid product key. onPreExecute creates
 * the dialog and showResult dismisses it, both on the UI thread.
 */
package com.ixraria.dosemulator.activation;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ixraria.dosemulator.AppConfig;
import com.hwg.flamedragon2.R;

class ActivationTask extends AsyncTask<Void, Integer, Void> {

  final ActivationClient client;
  private ProgressDialog progress = null;
  private boolean activationInvalid = false;

  ActivationTask(ActivationClient activationClient) {
    client = activationClient;
  }

  @Override
  protected void onPreExecute() {
    progress = new ProgressDialog(client.launcher);
    progress.setTitle(R.string.server_connecting);
    progress.setMessage(client.launcher.getResources().getString(R.string.server_wait));
    progress.setCancelable(false);
    progress.setIndeterminate(true);
    progress.show();
  }

  protected Void doInBackground(Void... arg0) {
    try {
      client.checkActivation(AppConfig.sku);
    } catch (IllegalAccessException e) {
      activationInvalid = true;
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    showResult(result);
  }

  protected void showResult(Void result) {
    progress.dismiss();
    // Nothing is shown when checkActivation threw or AppConfig.licensed is set; otherwise the
    // invalid-key message appears and ProfileHelper.handleInvalidKey runs.
    if (activationInvalid || AppConfig.licensed) {
      // is OK
    } else {
    	client.launcher.emulatorView.showMessage(false, R.string.app_name, R.string.product_key_invalid);
      ProfileHelper.handleInvalidKey(client.launcher);
    }
  }
}
