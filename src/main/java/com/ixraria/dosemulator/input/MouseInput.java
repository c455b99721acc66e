/*
 * TouchInput.createForSdk chooses this class from Ice Cream Sandwich on. Unlike the other
 * TouchInput subclasses, getButtonState returns the event's real buttons, so secondary and
 * tertiary clicks can be told apart. Pointer data and source come from the event, device ids from
 * InputDevice, and generic motion goes to the view's onGenericMotionEvent.
 */
package com.ixraria.dosemulator.input;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * User input class for devices running API level 14 (Android 4.0) and later. The button state is read
 * from the {@link MotionEvent} itself.
 */
@SuppressLint("NewApi")
public class MouseInput extends TouchInput {
	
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

	@Override
	public int getButtonState(MotionEvent event) {		
		// This is a bit mask of the pressed buttons, which can be tested against TouchInput's
		// BUTTON_PRIMARY, BUTTON_RIGHT and BUTTON_MIDDLE.
		return event.getButtonState();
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
