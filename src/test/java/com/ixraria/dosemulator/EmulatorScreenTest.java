package com.ixraria.dosemulator;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class EmulatorScreenTest extends GameTest {
	/** The stand-in core's colour for a key event (see stubs/native/dosemulator.c). */
	static int keyColour(int key, boolean down, boolean shift, boolean ctrl, boolean alt) {
		int green = (key >> 5 & 7) | (shift ? 8 : 0) | (ctrl ? 16 : 0) | (alt ? 32 : 0);
		return (key & 31) << 11 | green << 5 | (down ? 31 : 8);
	}

	@Test
	public void framesReachTheBitmapAndChangeWithAKey() throws Exception {
		DosLauncher launcher = play();
		EmulatorActivity view = launcher.emulatorView;
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		idleUntil(() -> pixel(view.videoBitmap, 100, 100) == keyColour(KeyEvent.KEYCODE_A, true, false, false, false));
		launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON));
		idleUntil(() -> pixel(view.videoBitmap, 100, 100) == keyColour(KeyEvent.KEYCODE_A, false, true, false, false));
		quit(launcher);
	}
}
