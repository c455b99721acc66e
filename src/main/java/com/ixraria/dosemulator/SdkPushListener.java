package com.ixraria.dosemulator;

import android.util.Log;

import com.anysdk.framework.java.AnySDKListener;

/**
 * Listener for SDK push callbacks; it only logs each code and message.
 */
class SdkPushListener implements AnySDKListener {
	final DosLauncher launcher;
	
	SdkPushListener(DosLauncher _launcher) {
		launcher = _launcher;
	}
	
	@Override
	public void onCallBack(int code, final String msg) {
        Log.d(String.valueOf(code), msg);
        switch (code) {
            default:
                break;
        }
	}
}
