/*
 * Shows the overlay popup centred on the emulator view and pauses emulation while it is up.
 * Setting overlayShown stops setPaused(false) from resuming until the flag is cleared.
 */
package com.ixraria.dosemulator;

import android.view.Gravity;

class ShowOverlayRunnable implements Runnable {
    final EmulatorActivity activity;
    
    ShowOverlayRunnable(EmulatorActivity _activity) {
        activity = _activity;
    }
    
    @Override
    public void run() {
        EmulatorActivity.overlayPopup.showAtLocation(EmulatorActivity.launcher.emulatorView, Gravity.CENTER, 0, 0);
        // Message -1 is posted to the activity's handler 3 seconds after the popup appears.
        activity.messageHandler.sendEmptyMessageDelayed(-1, 3000L);
        DosLauncher.overlayShown = true;
        if (EmulatorActivity.launcher.emulatorThread.running) {
        	EmulatorActivity.launcher.setPaused(true);	        
        }
    } 
}
