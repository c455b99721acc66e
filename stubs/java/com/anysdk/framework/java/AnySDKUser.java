/*
 * Stand-in for AnySDK's user (sign-in) plug-in. login() signs the player in at once and answers the
 * listener on the UI thread with code 2 (logged in), as the service does after its own screen.
 */
package com.anysdk.framework.java;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AnySDKUser {
	private static final AnySDKUser instance = new AnySDKUser();
	private AnySDKListener listener = null;
	private boolean logined = false;

	public static AnySDKUser getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("AnySDK", "user debug " + debug);
	}

	public void setListener(AnySDKListener listener) {
		this.listener = listener;
	}

	public void login() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				logined = true;
				if (listener != null)
					listener.onCallBack(2, "login success");
			}
		});
	}

	public boolean isLogined() {
		return logined;
	}

	public void callFunction(String name) {
		Log.d("AnySDK", "user " + name);
		if (name.equals("destroy"))
			logined = false;
	}
}
