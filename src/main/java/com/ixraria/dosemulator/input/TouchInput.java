package com.ixraria.dosemulator.input;

import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 *  Abstract class which defines input constants such as buttons and key codes as well as common methods for obtaining
 *  user motion inputs. A subclass exists for each range of Android API levels; {@link #createForSdk()} picks the one
 *  matching the running system.
 */
public abstract class TouchInput {
	
	/**
	 * Create appropriate instance of {@link TouchInput} class specific to current Android system's SDK.
	 */
	public static TouchInput createForSdk() {
		// Checks run in ascending API order and the first match wins; e.g. SDK 10 is not below
		// GINGERBREAD (9) but is below HONEYCOMB_MR1 (12), so it gets HoneycombTouchInput.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.ECLAIR) return new LegacyTouchInput();
		else if (sdk < Build.VERSION_CODES.GINGERBREAD) return new MultiTouchInput();
		else if (sdk < Build.VERSION_CODES.HONEYCOMB_MR1) return new HoneycombTouchInput();
		else if (sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return new GenericMotionInput();
		else return new MouseInput();
	}
	
	/**
	 * These mirror the platform constants, so they compare directly with getButtonState results.
	 */
	public static final int BUTTON_PRIMARY = MotionEvent.BUTTON_PRIMARY;
	public static final int BUTTON_SECONDARY = MotionEvent.BUTTON_SECONDARY;
	/**
	 * All these flags lie within ALL_BUTTONS_MASK (0xFF), so masking keeps them.
	 */
	public static final int SCROLL_MODE_FLAG = 0x00000010;
	public static final int BUTTON_RIGHT = MotionEvent.BUTTON_SECONDARY;
	public static final int BUTTON_MIDDLE = MotionEvent.BUTTON_TERTIARY;
	public static final int ALL_BUTTONS_MASK = 0x000000FF;
	
	public static final int MODE_GAMEPAD = 5;
	public static final int MODE_JOYSTICK = 6;
	public static final int MODE_MOUSE = 7;
	
	public static final int KEY_CTRL_LEFT = KeyEvent.KEYCODE_CTRL_LEFT;
	public static final int KEY_CTRL_RIGHT = KeyEvent.KEYCODE_CTRL_RIGHT;
	/** Key code for X button on gamepads */
	public static final int KEY_BUTTON_X = KeyEvent.KEYCODE_BUTTON_X;
	/** Key code for Y button on gamepads */
	public static final int KEY_BUTTON_Y = KeyEvent.KEYCODE_BUTTON_Y;
	/** Key code for SELECT on gamepads */
	public static final int KEY_BUTTON_SELECT = KeyEvent.KEYCODE_BUTTON_SELECT;
	/** Key code for START on gamepads */
	public static final int KEY_BUTTON_START = KeyEvent.KEYCODE_BUTTON_START;
	/** Key code for gamepad's L1 button */
	public static final int KEY_BUTTON_L1 = KeyEvent.KEYCODE_BUTTON_L1;
	/** Key code for gamepad's R1 button */
	public static final int KEY_BUTTON_R1 = KeyEvent.KEYCODE_BUTTON_R1;
	/** Key code for A button on gamepads */
	public static final int KEY_BUTTON_A = KeyEvent.KEYCODE_BUTTON_A;
	/** Key code for B button on gamepads */
	public static final int KEY_BUTTON_B = KeyEvent.KEYCODE_BUTTON_B;
	/** Key code for pressing L3 button on gamepads. */
	public static final int KEY_BUTTON_THUMB_L = KeyEvent.KEYCODE_BUTTON_THUMBL;
	/** Key code for pressing R3 button on gamepads. */
	public static final int KEY_BUTTON_THUMB_R = KeyEvent.KEYCODE_BUTTON_THUMBR;
	// Generic gamepad buttons (KEYCODE_BUTTON_1 .. KEYCODE_BUTTON_12)
	public static final int EXTRA_BUTTON_A = KeyEvent.KEYCODE_BUTTON_6;
	public static final int EXTRA_BUTTON_B = KeyEvent.KEYCODE_BUTTON_7;
	public static final int EXTRA_BUTTON_C = KeyEvent.KEYCODE_BUTTON_8;
	public static final int EXTRA_BUTTON_D = KeyEvent.KEYCODE_BUTTON_9;
	public static final int EXTRA_BUTTON_E = KeyEvent.KEYCODE_BUTTON_10;
	public static final int EXTRA_BUTTON_F = KeyEvent.KEYCODE_BUTTON_11;
	public static final int EXTRA_BUTTON_G = KeyEvent.KEYCODE_BUTTON_12;
	/**
	 * H to L hold KEYCODE_BUTTON_1 to 5, below A to G (KEYCODE_BUTTON_6 to 12), so the letters do
	 * not follow key-code order.
	 */
	public static final int EXTRA_BUTTON_H = KeyEvent.KEYCODE_BUTTON_1;
	public static final int EXTRA_BUTTON_I = KeyEvent.KEYCODE_BUTTON_2;
	public static final int EXTRA_BUTTON_J = KeyEvent.KEYCODE_BUTTON_3;
	public static final int EXTRA_BUTTON_K = KeyEvent.KEYCODE_BUTTON_4;
	public static final int EXTRA_BUTTON_L = KeyEvent.KEYCODE_BUTTON_5;

	/**
	 * ptrIndex is an index into the current event's pointers, not a pointer id.
	 */
	public abstract int getPointerCount(MotionEvent event);

	public abstract int getPointerId(MotionEvent event, int ptrIndex);

	public abstract boolean dispatchGenericMotion(SurfaceView view, MotionEvent event);

	/**
	 * May return null on the older subclasses.
	 */
	public abstract int[] getDeviceIds();
	
	public abstract float getPointerX(MotionEvent event, int ptrIndex);
	
	public abstract int getButtonState(MotionEvent event);
	
	public abstract float getPointerY(MotionEvent event, int ptrIndex);
	
	public abstract int getSource(MotionEvent event);
	
}
