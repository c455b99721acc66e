/*
 * Finishes layout-dependent setup once the main layout has real dimensions. It stores width
 * fractions on the emulator view, fills the control overlay and fits the feature overlay to the
 * screen, then unregisters itself so it runs only once.
 */
package com.ixraria.dosemulator;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final DosLauncher launcher;	
	private final RelativeLayout layout;

	LayoutListener(DosLauncher _launcher, RelativeLayout _layout) {
		launcher = _launcher;
		layout = _layout;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// Integer division: a width of 1280 gives 160, 128 and 64.
		launcher.emulatorView.widthEighth = launcher.emulatorView.getWidth() / 8;
		launcher.emulatorView.widthTenth = launcher.emulatorView.getWidth() / 10;
		launcher.emulatorView.widthTwentieth = launcher.emulatorView.getWidth() / 20;
		Log.v("DosEmulator", String.format("new width=%d; new height=%d", 
		        launcher.emulatorView.getWidth(), launcher.emulatorView.getHeight()));
		launcher.overlayView.populate();
		launcher.featureOverlay.fitToScreen();

		// Before Jelly Bean only the older removal method exists; it was later deprecated.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)	{
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }				
	}		
}
