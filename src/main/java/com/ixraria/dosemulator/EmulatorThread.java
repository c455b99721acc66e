/*
 * Runs the native emulator on its own thread. run marks the thread running and passes the current
 * video bitmap, its size and the config path to nativeStart. stopRunning only clears the flag,
 * which setPaused and ShowOverlayRunnable also read.
 */
package com.ixraria.dosemulator;

import android.util.Log;

class EmulatorThread extends Thread {
	final DosLauncher launcher;
	boolean running = false;
	
	DosLauncher launcherRef = null;
	
	EmulatorThread(DosLauncher _launcher, DosLauncher _launcherRef) {
		launcher = _launcher;
		launcherRef = _launcherRef;
	}

	void stopRunning() {
		running = false;
	}
	
	@Override
	public void run() {
        running = true;
        Log.d("DosEmulator", "Using Config: " + launcher.configDir + launcher.configName);
        // The emulator view's bitmap must already exist, because its size is read here.
        launcher.nativeStart(launcher.emulatorView.videoBitmap, launcher.emulatorView.videoBitmap.getWidth(),
                launcher.emulatorView.videoBitmap.getHeight(), launcher.configDir + launcher.configName);       
    }	
}
