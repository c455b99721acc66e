/*
 * Checks a product key off the UI thread while a non-cancelable progress dialog covers the screen,
 * then shows a message if the key is invalid. execute() must get the key as its first argument.
 * keyValid is written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
 * on the UI thread.
 */
package com.ixraria.dosemulator;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.hwg.flamedragon2.R;

class ProductKeyTask extends AsyncTask<String, Void, Void> {
   final SearchClickListener host;
   private ProgressDialog progressDialog = null;
   private boolean keyValid = false;

   ProductKeyTask(SearchClickListener host) {
      this.host = host;
   }

   @Override
   protected void onPreExecute() {
      progressDialog = new ProgressDialog(EmulatorActivity.launcher);
      progressDialog.setTitle(R.string.server_connecting);
      progressDialog.setMessage(EmulatorActivity.launcher.getResources().getString(R.string.server_wait));
      progressDialog.setCancelable(false);
      progressDialog.setIndeterminate(true);
      progressDialog.show();
   }

   @Override
   protected Void doInBackground(String... args) {
      String key = args[0];

      keyValid = EmulatorActivity.launcher.configManager.activateProduct(key, AppConfig.productKeyType);

      return null;
   }

   @Override
   protected void onPostExecute(Void v) {

      progressDialog.dismiss();

      if (!keyValid) {
         host.activity.showMessage(true, R.string.app_name, R.string.product_key_invalid);
      }
   }
}
