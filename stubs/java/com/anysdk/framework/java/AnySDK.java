/*
 * Stand-in for AnySDK's plug-in system (sign-in, payment, push and analytics services that can't be
 * had here): it starts nothing and logs the calls. release() logs the user out.
 */
package com.anysdk.framework.java;

import android.app.Activity;
import android.util.Log;

public class AnySDK {
	private static final AnySDK instance = new AnySDK();

	public static AnySDK getInstance() {
		return instance;
	}

	public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey, String oauthUrl) {
		Log.d("AnySDK", "initPluginSystem " + appKey);
	}

	public void release() {
		AnySDKUser.getInstance().callFunction("destroy");
		Log.d("AnySDK", "release");
	}
}
