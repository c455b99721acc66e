/*
 * Passes touch, key, mouse and joystick input to the native emulator and reads back its cycle
 * settings. sendKey turns the boolean flags into the 0/1 ints that nativeKey takes.
 */
package com.ixraria.dosemulator;

public class DosControl {	
	public static native boolean nativeGetAutoAdjust();
	public static native int nativeGetCycleCount();
	public static native void nativeJoystick(int x, int y, int action, int button);
	public static native int nativeKey(int keysym, int state, int shift, int ctrl, int alt);		  
	public static native void nativeMouse(int x, int y, int dx, int dy, int action, int button);
	public static native void nativeMouseWarp(float x, float y, int left, int top, int width, int height);	
	/**
	 * Returns true only for a key release that native code reports as nonzero; every press returns
	 * false.
	 */
	public static boolean sendKey(int keysym, boolean state, boolean shift, boolean ctrl, boolean alt)	{
		if (nativeKey(keysym, state ? 1 : 0, shift ? 1 : 0, ctrl ? 1 : 0, alt ? 1 : 0) != 0 && !state)	{
            /*key up has effect in the native level*/
  	        return true;
		} 
	    return false;
	}
}
