/*
 * Button handler on the overlay popup. It closes the popup, then starts an SDK login when the SDK
 * is on, or continues the game directly.
 */
package com.ixraria.dosemulator;

import android.view.View;

import com.anysdk.framework.java.AnySDKUser;

class LoginClickListener implements View.OnClickListener {
	final EmulatorActivity activity;
	
	LoginClickListener(EmulatorActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		EmulatorActivity.overlayPopup.dismiss();
		if (AppConfig.anySdkEnabled) {
	        // The result arrives through SdkCallbackListener, which continues the game on code 2.
	        AnySDKUser.getInstance().login();
		} else {
			activity.continueGame();
		}
	}

}
