package com.ixraria.dosemulator.input;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Touch screen implementation of user input for devices running API levels 5 - 8 (Android 2.0 - Android 2.2).
 */
@SuppressLint("NewApi")
public class MultiTouchInput extends TouchInput {
	
	@Override
	public int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}
	@Override
	public int getPointerId(MotionEvent event, int ptrIndex) {
		return event.getPointerId(ptrIndex);
	}
	
	@Override
	public boolean dispatchGenericMotion(SurfaceView view, MotionEvent event) {
		// Generic motion is never forwarded, so the event stays unhandled.
		return false;
	}
	
	@Override
	public int[] getDeviceIds() {
		// Device ids are not queried on these API levels; callers must accept null.
		return null;
	}

	@Override
	public float getPointerX(MotionEvent event, int ptrIndex) {
		return event.getX(ptrIndex);
	}

	/** Always reports the primary button as the pressed button. */
	@Override
	public int getButtonState(MotionEvent event) {
		return MotionEvent.BUTTON_PRIMARY;
	}
	
	@Override
	public float getPointerY(MotionEvent event, int ptrIndex) {
		return event.getY(ptrIndex);
	}

	@Override
	public int getSource(MotionEvent event) {
		// Reports 0, meaning no input source bits, so source checks never match.
		return 0;
	}

}
