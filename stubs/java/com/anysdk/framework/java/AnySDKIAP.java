/*
 * Stand-in for AnySDK's payment plug-in: it holds the listener and never reports a payment.
 */
package com.anysdk.framework.java;

import android.util.Log;

public class AnySDKIAP {
	private static final AnySDKIAP instance = new AnySDKIAP();
	AnySDKListener listener = null;

	public static AnySDKIAP getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("AnySDK", "iap debug " + debug);
	}

	public void setListener(AnySDKListener listener) {
		this.listener = listener;
	}
}
