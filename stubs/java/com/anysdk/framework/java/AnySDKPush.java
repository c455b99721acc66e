/*
 * Stand-in for AnySDK's push plug-in: it holds the listener; no messages are pushed here.
 */
package com.anysdk.framework.java;

import android.util.Log;

public class AnySDKPush {
	private static final AnySDKPush instance = new AnySDKPush();
	AnySDKListener listener = null;

	public static AnySDKPush getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("AnySDK", "push debug " + debug);
	}

	public void setListener(AnySDKListener listener) {
		this.listener = listener;
	}
}
