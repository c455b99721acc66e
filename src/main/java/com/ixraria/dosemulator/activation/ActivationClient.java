/*
 * Checks and activates a product licence for this device by form-encoded HTTPS POSTs to a
 * licensing server. startActivationCheck hands the check to ActivationTask (with a progress
 * dialog) or LicenseCheckTask, and both call checkActivation off the UI thread; activateProduct
 * calls sendRequest directly. Each request carries an MD5-based hardware id from getHardwareId,
 * which is computed once and then cached in deviceId. sendRequest resets and stores statusCode on
 * every call. For JSON requests it may repeat the same POST with an Authorization header built
 * from the first response.
 */
package com.ixraria.dosemulator.activation;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationClient {
  private final String baseUrl = "https://activation.example/";
  private final String userAgent = "ExampleMobileClient/1.0 (CLIENT_ID_PLACEHOLDER)";
  DosLauncher launcher = null;
  private BluetoothAdapter bluetoothAdapter = null;
  private String deviceId = null;
  /**
   * Last HTTP status seen by sendRequest; it stays 0 when the network check fails or no response
   * arrives.
   */
  private int statusCode = 0;
   
  @SuppressLint("NewApi")
  public ActivationClient(DosLauncher launcher) {
    this.launcher = launcher;
    // Above SDK 17 the adapter comes from the Bluetooth system service, otherwise from the static
    // default; either way it may be null, and getHardwareId allows for that.
    if (Build.VERSION.SDK_INT > 17) {
      BluetoothManager bluetoothManager = (BluetoothManager)(this.launcher.getSystemService(Context.BLUETOOTH_SERVICE));
      bluetoothAdapter = bluetoothManager.getAdapter();
    } else {
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
  }

  /**
   * Reads the whole entity as UTF-8 text and parses it as one JSON object; returns null if the
   * content cannot be obtained, read or parsed, and sendRequest treats null as failure.
   */
  private JSONObject parseJsonResponse(HttpResponse httpResponse) {
    JSONObject jsonObject = null;
  
    HttpEntity httpEntity = httpResponse.getEntity();
    InputStream inputStream = null;
    try {
      inputStream = httpEntity.getContent();
    } catch (IOException e) {
      if (AppConfig.debug) Log.e("DosEmulator", "Get HTTP response content " + e.toString(), e);
    } catch (IllegalStateException e) {
      if (AppConfig.debug) Log.e("DosEmulator", "Get HTTP response content " + e.toString(), e);
    }
    if(inputStream != null){
      BufferedReader bufferedReader = null;
      try {
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"),8);
      } catch (UnsupportedEncodingException e) {
        if (AppConfig.debug) Log.e("DosEmulator", "JSON BufferedReader " + e.toString(), e);
        return null;
      }
    
      StringBuilder sb = new StringBuilder();
      String line;
      try {
        line = bufferedReader.readLine();
        while (line != null) {
          sb.append(line);
          line = bufferedReader.readLine();
          // The newline goes only between lines, so a body of "a\nb\n" is rebuilt as "a\nb".
          if(line != null)
            sb.append("\n");
        }
      } catch (IOException e) {
        if (AppConfig.debug) Log.e("DosEmulator", "Reading HTTP response " + e.toString(), e);
        return null;
      }
    
      try {
        jsonObject = new JSONObject(sb.toString());
      } catch (JSONException e) {
        if (AppConfig.debug) Log.e("DosEmulator", "JSON " + e.toString(), e);
      }

      try {
        inputStream.close();
      } catch (IOException e) {
        if (AppConfig.debug) Log.e("DosEmulator", "Closing InputStream " + e.toString(), e);
      }
    }

    return jsonObject;
  }

  private void checkActivationAsync(String gameVersion) {
    new LicenseCheckTask(this, gameVersion).execute((Void)null);
  }

  /**
   * Sends sku and hardware_id with doDisplayResult false. A 200 or 204 makes sendRequest return
   * true, and that turns into an IllegalAccessException. No network, a request error or any other
   * status returns normally.
   */
  final void checkActivation(String gameVersion) throws IllegalAccessException {
    List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
    nvps.add(new BasicNameValuePair("sku", gameVersion));
    nvps.add(new BasicNameValuePair("hardware_id", getHardwareId()));
    if (AppConfig.debug) Log.d("DosEmulator", "Check activation");
    if (sendRequest("licensing", "*/*", nvps, false)) {
      throw new IllegalAccessException();
    }
  }

  /**
   * Only checks that an active network exists; its connected state is not inspected.
   */
  private boolean isNetworkConnected () {
    ConnectivityManager cm = (ConnectivityManager)launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns true for 204, for 200 when doDisplayResult is false, or when the JSON token exchange
   * ends in an empty object; returns false for every other outcome.
   */
  private boolean sendRequest(String apiAction, String contentTypeAccept, List<NameValuePair> nvps, boolean doDisplayResult) {
    // Reset first so a code from an earlier call cannot survive an early return.
    statusCode = 0;

    if (!isNetworkConnected()) {
      if (AppConfig.debug) Log.i("DosEmulator", "Network not connected!");
      return false;
    }

    if (AppConfig.debug) Log.i("DosEmulator", "SENDDATA");

    HttpPost httpPost = new HttpPost(baseUrl + apiAction);
    try {
      httpPost.setEntity(new UrlEncodedFormEntity(nvps));
    } catch (UnsupportedEncodingException e) {
      if (AppConfig.debug) Log.e("DosEmulator", "HTTP POST set entity " + e.toString(), e);
      return false;
    }

    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
    httpPost.setHeader("Accept", contentTypeAccept);
    httpPost.getParams().setParameter("http.useragent", userAgent);

    HttpClient httpClient = new DefaultHttpClient();

    // optionally register a dedicated SSL socket factory for HTTPS
    if (AppConfig.trustAllCerts) {
      try {
        SSLSocketFactory sslSocketFactory = new TrustAllSocketFactory(this);
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        ClientConnectionManager clientConnectionManager = httpClient.getConnectionManager();
        SchemeRegistry schemeRegistry = clientConnectionManager.getSchemeRegistry();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        httpClient = new DefaultHttpClient(clientConnectionManager, httpClient.getParams());
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (KeyManagementException e) {
        e.printStackTrace();
      } catch (KeyStoreException e) {
        e.printStackTrace();
      } catch (UnrecoverableKeyException e) {
        e.printStackTrace();
      }
    }

    HttpResponse httpResponse = null;
    
    // excute HTTP request
    try {
      httpResponse = httpClient.execute(httpPost);
    } catch (ClientProtocolException e) {
      if (AppConfig.debug) Log.e("DosEmulator", "HTTP POST request " + e.toString(), e);
    } catch (IOException e) {
      if (AppConfig.debug) Log.e("DosEmulator", "HTTP POST request " + e.toString(), e);
    }
    
    // Null here means execute threw and the error was already logged.
    if(httpResponse == null){
      return false;
    }
    
    // get status code
    statusCode = httpResponse.getStatusLine().getStatusCode();
    if (AppConfig.debug) Log.i("DosEmulator", "Server response code: " + statusCode);
    
    // 204 gives true; 402 and any unlisted code give false; 200 depends on doDisplayResult.
    switch (statusCode) {
    case 200:
      if (!doDisplayResult) {
        return true;
      } else {
        // extract JSON data and build a AUTH string from it
        JSONObject jsonObject;
        jsonObject = parseJsonResponse(httpResponse);

        if (jsonObject == null) {
          return false;
        }

        if (jsonObject.length() == 0) {
          // a valid but empty JSON response is handled as success
          return true;
        }

        // successfully received JSON data
        if (AppConfig.debug) Log.i("DosEmulator", "JSON data received with length: " + jsonObject.length());

        JSONArray keysJsonArray = jsonObject.names();

        String auth = null;
        String authKey = null;
        // Keys containing "token" are matched and the last match wins; e.g. {"access_token":"abc"}
        // yields the header OAuth access_token="abc". With no match both values stay null and the
        // header reads OAuth null="null".
        for (int i = 0; i < keysJsonArray.length(); i++) {
          try {
            if (keysJsonArray.getString(i).contains("token")) {
              auth = jsonObject.getString(keysJsonArray.getString(i));
              authKey = keysJsonArray.getString(i);
            }
          } catch (JSONException e) {
            if (AppConfig.debug) Log.e("DosEmulator", "JSON parsing " + e.toString(), e);
            return false;
          }
        }

        // now send a second POST request with auth header

        String authString = "OAuth " + authKey + "=" + "\""+ auth + "\"";
        httpPost.setHeader("Authorization", authString);
        if (AppConfig.debug) Log.i("DosEmulator", "OAuth: " + authKey);

        try {
          // Reuses the same HttpPost, so the form body is sent again, now with the Authorization
          // header.
          httpResponse = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
          if (AppConfig.debug) Log.e("DosEmulator", "Second POST request " + e.toString(), e);
          httpResponse = null;
        } catch (IOException e) {
          if (AppConfig.debug) Log.e("DosEmulator", "Second POST request " + e.toString(), e);
          httpResponse = null;
        }

        if (httpResponse == null) {
          return false;
        }
        statusCode = httpResponse.getStatusLine().getStatusCode();
        if (AppConfig.debug) Log.i("DosEmulator", "2nd response code: " + statusCode);
        // The second round succeeds only on a 200 whose body is an empty JSON object; a non-empty
        // object, an unparsable body or another status gives false.
        if (statusCode == 200) {
          jsonObject = parseJsonResponse(httpResponse);
          if (jsonObject == null) {
            return false;
          }
          if (jsonObject.length() == 0) {
            return true;
          }
          if (AppConfig.debug) Log.i("DosEmulator", "Failed! JSON length: " + jsonObject.length());
        }
        return false;
      } // doDisplayResult

    case 204:
      return true;
    case 402:
      return false;
    }

    return false;
  }

  /**
   * Builds the id only when none is cached yet; later calls return the stored value without
   * reading device properties again.
   */
  private String getHardwareId() {
    if (deviceId == null || deviceId.length() == 0) {
      TelephonyManager telephonyManager = (TelephonyManager)launcher.getSystemService(Context.TELEPHONY_SERVICE);
      String szImei = "";
      if (telephonyManager.getDeviceId() != null) {
        szImei = telephonyManager.getDeviceId();
      }
      if (AppConfig.debug) Log.i("DosEmulator", "szImei: " + szImei);

      // After the fixed prefix, appends the last decimal digit of each of 13 Build string lengths;
      // e.g. a MODEL of "Pixel 7" (length 7) adds 7, and a BRAND of length 10 adds 0.
      String szDevIDShort = ("35" +
      Build.BOARD.length() % 10 +
      Build.BRAND.length() % 10 +
      Build.CPU_ABI.length() % 10 +
      Build.DEVICE.length() % 10 +
      Build.DISPLAY.length() % 10 +
      Build.HOST.length() % 10 +
      Build.ID.length() % 10 +
      Build.MANUFACTURER.length() % 10 +
      Build.MODEL.length() % 10 +
      Build.PRODUCT.length() % 10 +
      Build.TAGS.length() % 10 +
      Build.TYPE.length() % 10 +
      Build.USER.length() % 10); // 15 digits
      if (AppConfig.debug) Log.i("DosEmulator", "szDevIDShort: " + szDevIDShort);

      String szAndroidID = Settings.Secure.getString(launcher.getContentResolver(),Settings.Secure.ANDROID_ID);
      if (AppConfig.debug) Log.i("DosEmulator", "szAndroidID: " + szAndroidID);

      WifiManager wm = (WifiManager) launcher.getSystemService(Context.WIFI_SERVICE);
      String szWLANMAC = "";
      if (wm.getConnectionInfo().getMacAddress() != null) {
        szWLANMAC = wm.getConnectionInfo().getMacAddress();
      }
      if (AppConfig.debug) Log.i("DosEmulator", "szWLANMAC: "+szWLANMAC);

      String szBTMAC = "";
      if (bluetoothAdapter != null) {
        if (bluetoothAdapter.getAddress() != null) {
          szBTMAC = bluetoothAdapter.getAddress();
        }
      }
      if (AppConfig.debug) Log.i("DosEmulator", "szBTMAC: "+szBTMAC);

      // Parts that were unavailable add an empty string, so the input still hashes.
      String m_szLongID = szImei + szDevIDShort + szAndroidID + szWLANMAC + szBTMAC;

      // compute md5
      MessageDigest m = null;
      try {
        m = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      m.update(m_szLongID.getBytes(),0,m_szLongID.length());
      // get md5 bytes
      byte p_md5Data[] = m.digest();
      // create a hex string
      String m_szUniqueID = new String();
      // Each digest byte becomes two hex digits, with a 0 added for values up to 0xF; e.g. 0x0A
      // becomes "0a", and later "0A". The 16 MD5 bytes give 32 characters.
      for (int i=0;i<p_md5Data.length;i++) {
        int b= (0xFF & p_md5Data[i]);
        // if it is a single digit, add a 0 for display
        if (b <= 0xF) m_szUniqueID+= "0";
        // add number to string
        m_szUniqueID+= Integer.toHexString(b);
      } 
      // hex string to uppercase
      deviceId = m_szUniqueID.toUpperCase(Locale.ENGLISH);
      if (AppConfig.debug) Log.i("DosEmulator", "Device ID: " + deviceId);
      return deviceId;
    } else {
      return deviceId;
    }
  }

 /**
  * If either local-licence flag is set, the check runs with a progress dialog; otherwise it runs
  * silently for AppConfig.sku.
  */
 public void startActivationCheck() {
   if (AppConfig.localLicense || AppConfig.licensed) {
     new ActivationTask(this).execute((Void)null);
   } else {
     checkActivationAsync(AppConfig.sku);
   }
  }

  /**
   * An empty key returns false with no network call; otherwise it asks for JSON with
   * doDisplayResult true, so sendRequest runs the token exchange.
   */
  public boolean activateProduct(String keyString, final String gameVersion) {

    if (keyString.length() == 0) {
      return false;
    } else {
      List<NameValuePair> nvps = new ArrayList<NameValuePair>(3);
      nvps.add(new BasicNameValuePair("product_key", keyString));
      nvps.add(new BasicNameValuePair("hardware_id", getHardwareId()));
      nvps.add(new BasicNameValuePair("sku", gameVersion));
      if (AppConfig.debug) Log.d("DosEmulator", "Perform activation");
      return sendRequest("licensing", "application/json", nvps, true);
    }
  }
}
