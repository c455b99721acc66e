package com.ixraria.dosemulator;

import android.util.Log;

import com.anysdk.framework.java.AnySDKListener;

/**
 * Listener for SDK in-app purchase callbacks; it only logs each code and message.
 */
class SdkIapListener implements AnySDKListener {	
	final DosLauncher launcher;
	
	SdkIapListener(DosLauncher _launcher) {
		launcher = _launcher;
	}
	
	@Override
	public void onCallBack(int code, String msg) {
        Log.d(String.valueOf(code), msg);
        switch (code) {
        default:
               break;
        }
	}
}
