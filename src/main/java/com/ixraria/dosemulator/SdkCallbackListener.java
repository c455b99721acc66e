/*
 * Handles SDK user callbacks. A login failure is logged to analytics and login is retried; success
 * resumes the game; code 1 exits the launcher.
 */
package com.ixraria.dosemulator;

import android.util.Log;

import com.anysdk.framework.java.AnySDKAnalytics;
import com.anysdk.framework.java.AnySDKListener;
import com.anysdk.framework.java.AnySDKUser;

class SdkCallbackListener implements AnySDKListener {
	final DosLauncher launcher;
	
	SdkCallbackListener(DosLauncher _launcher) {
		launcher = _launcher;
	}
	
	@Override
	public void onCallBack(int code, String msg) {
        Log.d(String.valueOf(code), msg);
        // Codes not listed here are only logged.
        switch (code) {
        case 3:
        case 4:
        case 5:
        case 6:
            AnySDKAnalytics.getInstance().logError("login", "fail");
            AnySDKUser.getInstance().login();
            return;
        case 2: 
            launcher.emulatorView.continueGame();
            Log.d("AnySDK", String.valueOf(AnySDKUser.getInstance().isLogined()));
            return;
        case 1: 
            launcher.callbackExit();
            return;
        }
	}
}
