package com.ixraria.dosemulator.input;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Touch screen implementation of user input for devices running API levels 12 - 13 (Android 3.1 - Android 3.2).
 * <br><br>
 * Generic motion events are passed on to the view's {@link SurfaceView#onGenericMotionEvent(MotionEvent)} method.
 */
@SuppressLint("NewApi")
public class GenericMotionInput extends TouchInput {
	
	/**
	 * Pointer handling matches HoneycombTouchInput; only generic motion forwarding differs.
	 */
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
		// Forwards to the view's own generic motion handler; the result says whether that handler
		// consumed the event.
		return view.onGenericMotionEvent(evt);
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
