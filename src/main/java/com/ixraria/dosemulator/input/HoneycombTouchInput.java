/*
 * TouchInput.createForSdk chooses this class for Gingerbread up to, but not including, Honeycomb
 * MR1. Pointer count, ids, coordinates and source come straight from the MotionEvent, and device
 * ids come from InputDevice. Generic motion is not forwarded, and the button state is always
 * BUTTON_PRIMARY.
 */
package com.ixraria.dosemulator.input;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Touch screen implementation of user input for devices running API levels 9 - 11 (Android 2.3 - Android 3.0).
 */
@SuppressLint("NewApi")
public class HoneycombTouchInput extends TouchInput {
	
	@Override
	public int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}
	@Override
	public int getPointerId(MotionEvent event, int ptrIndex) {
		return event.getPointerId(ptrIndex);
	}
	
	@Override
	public boolean dispatchGenericMotion(SurfaceView view, MotionEvent evt) {
		// Returning false reports the event as unhandled without passing it to the view.
		return false;
	}
	
	@Override
	public int[] getDeviceIds() {
		return InputDevice.getDeviceIds();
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
		return event.getSource();
	}

}
