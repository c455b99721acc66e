package com.ixraria.dosemulator.input;

import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 *  Touch screen implementation of user input for devices running Android SDKs lower than API level 5 (Android 2.0).
 */
public class LegacyTouchInput extends TouchInput {

	@Override
	public int getPointerCount(MotionEvent event) {
		// Single-touch only: every event is treated as one pointer.
		return 1;
	}

	@Override
	public int getPointerId(MotionEvent event, int ptrIndex) {
		// With one pointer, its id is always 0.
		return 0;
	}
	
	@Override
	public boolean dispatchGenericMotion(SurfaceView view, MotionEvent event) {
		return false;
	}
	
	@Override
	public int[] getDeviceIds() {
		// No device list on these API levels; callers must accept null.
		return null;
	}

	@Override
	public float getPointerX(MotionEvent event, int ptrIndex) {
		// ptrIndex is ignored; only the primary pointer has coordinates.
		return event.getX();
	}

	/** Always reports the primary button as the pressed button. */
	@Override
	public int getButtonState(MotionEvent event) {
		return MotionEvent.BUTTON_PRIMARY;
	}
	
	@Override
	public float getPointerY(MotionEvent event, int ptrIndex) {
		return event.getY();
	}

	@Override
	public int getSource(MotionEvent event) {
		return 0;
	}

}
