/*
 * Stand-in for AnySDK's analytics plug-in: it logs the sessions and errors reported to it.
 */
package com.anysdk.framework.java;

import android.util.Log;

public class AnySDKAnalytics {
	private static final AnySDKAnalytics instance = new AnySDKAnalytics();

	public static AnySDKAnalytics getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("AnySDK", "analytics debug " + debug);
	}

	public void startSession() {
		Log.d("AnySDK", "analytics session start");
	}

	public void stopSession() {
		Log.d("AnySDK", "analytics session stop");
	}

	public void logError(String id, String message) {
		Log.d("AnySDK", "analytics error " + id + ": " + message);
	}
}
