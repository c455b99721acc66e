/*
 * Runs when the overlay popup closes. If game data was ready, it moves on to either the product
 * key dialog or the game; otherwise it exits the launcher.
 */
package com.ixraria.dosemulator;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final EmulatorActivity activity;
	
	DismissListener(EmulatorActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onDismiss() {
        if(DosLauncher.emulatorReady) {
        	if (AppConfig.productKeyRequired)
        		activity.showProductKeyDialog();
        	else
        		activity.continueGame();
        } else {
        	EmulatorActivity.launcher.callbackExit();
        }
	}
}
