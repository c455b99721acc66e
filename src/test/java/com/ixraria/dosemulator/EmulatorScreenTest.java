/*
 * Tests of the emulator screen in a launched game. Each test starts the game through GameTest's
 * launch or play, then sends keys, touches, mouse events, panel clicks or handler messages. Each
 * result is checked by polling the video bitmap's pixels, which the core draws on its own thread,
 * or the launcher's static flags with idleUntil.
 */
package com.ixraria.dosemulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.anysdk.framework.java.AnySDKUser;
import com.hwg.flamedragon2.R;

import java.time.Duration;

import org.junit.Test;

public class EmulatorScreenTest extends GameTest {
	/** The stand-in core's colour for a key event (see stubs/native/dosemulator.c). */
	static int keyColour(int key, boolean down, boolean shift, boolean ctrl, boolean alt) {
		// Six green bits: bits 5 to 7 of the key code in the low three, then shift as 8, ctrl as
		// 16 and alt as 32.
		int green = (key >> 5 & 7) | (shift ? 8 : 0) | (ctrl ? 16 : 0) | (alt ? 32 : 0);
		// Red takes the key's low five bits and blue is 31 for a press or 8 for a release;
		// KEYCODE_A (29) pressed gives 29 << 11 | 31 = 0xE81F.
		return (key & 31) << 11 | green << 5 | (down ? 31 : 8);
	}

	@Test
	public void framesReachTheBitmapAndChangeWithAKey() throws Exception {
		DosLauncher launcher = play();
		EmulatorActivity view = launcher.emulatorView;
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		idleUntil(() -> pixel(view.videoBitmap, 310, 190) == keyColour(KeyEvent.KEYCODE_A, true, false, false, false));
		launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON));
		idleUntil(() -> pixel(view.videoBitmap, 310, 190) == keyColour(KeyEvent.KEYCODE_A, false, true, false, false));
	}

	@Test
	public void startUpPanelWaitsForTheDataAndThreeSecondsThenTheGameRuns() throws Exception {
		// 1 << 16 free blocks are enough for the data copy, so the panel waits only on the copy
		// and the core.
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		// The core becomes ready on another thread, so the main looper is idled with real sleeps
		// between checks.
		while (!DosLauncher.emulatorReady) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(EmulatorActivity.overlayPopup.isShowing());
		assertTrue(DosLauncher.overlayShown);
		// Moving the looper's clock three seconds runs the delayed dismissal, whose listener calls
		// continueGame and clears the black background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(EmulatorActivity.overlayPopup.isShowing());
		assertFalse(DosLauncher.overlayShown);
		assertTrue(launcher.emulatorThread.running);
		assertNull(launcher.emulatorView.getBackground());
	}

	@Test
	public void loginSignsInThroughTheSdkAndResumesTheGame() throws Exception {
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		idleUntil(() -> DosLauncher.emulatorReady && EmulatorActivity.overlayPopup.isShowing());
		EmulatorActivity.overlayPopup.getContentView().findViewById(R.id.loginButton).performClick();
		idle();
		assertTrue(AnySDKUser.getInstance().isLogined());
		assertFalse(DosLauncher.overlayShown);
		assertTrue(launcher.emulatorThread.running);
	}

	static void touch(EmulatorActivity view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aTapClicksAndALongPressHoldsUntilTheFingerLifts() throws Exception {
		EmulatorActivity view = play().emulatorView;
		Rect screen = view.mouseBounds;
		// DOS point (100, 100): a tap stamps a left click around the cursor.
		float x = screen.left + 100.5f * screen.width() / 320, y = screen.top + 100.5f * screen.height() / 200;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idleUntil(() -> pixel(view.videoBitmap, 102, 100) == 0xF800 && pixel(view.videoBitmap, 100, 100) == 0xFFFF);

		// A long press at DOS point (200, 50) holds the left button: the cursor turns red. Lifting
		// the finger lets it go, and so does a touch that the system cancels.
		x = screen.left + 200.5f * screen.width() / 320;
		y = screen.top + 50.5f * screen.height() / 200;
		// onTouchEvent treats ACTION_UP and ACTION_CANCEL alike, so each pass presses again and
		// must see the button released.
		for (int release : new int[] { MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL }) {
			touch(view, MotionEvent.ACTION_DOWN, x, y);
			// One second is longer than the gesture detector's long-press timeout, so onLongPress
			// has run and set longPressActive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(view.longPressActive);
			idleUntil(() -> pixel(view.videoBitmap, 200, 50) == 0xF800);
			touch(view, release, x, y);
			idleUntil(() -> pixel(view.videoBitmap, 200, 50) == 0xFFFF);
			assertFalse(view.longPressActive);
		}
	}

	static MotionEvent mouse(int action, float x, float y, int buttons) {
		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		// SOURCE_MOUSE makes onTouchEvent hand the event to pointerTracker.dispatchGenericMotion
		// instead of the finger and gesture handling.
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] { pointer },
				new MotionEvent.PointerCoords[] { coords }, 0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
	}

	@Test
	public void aMouseMovesTheCursorAndItsButtonsPressAndRelease() throws Exception {
		EmulatorActivity view = play().emulatorView;
		Rect screen = view.mouseBounds;
		float x = screen.left + 40.5f * screen.width() / 320, y = screen.top + 150.5f * screen.height() / 200;
		// The hover goes through onGenericMotionEvent, which warps the DOS cursor to (40, 150)
		// within mouseBounds before any button changes.
		view.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE, x, y, 0));
		// BUTTON_SECONDARY is flag 2, so the button loop sends a press of DOS button 1.
		view.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, x, y, MotionEvent.BUTTON_SECONDARY));
		idleUntil(() -> pixel(view.videoBitmap, 40, 150) == 0x001F);
		view.dispatchTouchEvent(mouse(MotionEvent.ACTION_UP, x, y, 0));
		idleUntil(() -> pixel(view.videoBitmap, 40, 150) == 0xFFFF && pixel(view.videoBitmap, 42, 150) == 0x001F);
	}

	@Test
	public void aKeyMessageTakesTheHeldModifierOnceAndClearsIt() throws Exception {
		EmulatorActivity view = play().emulatorView;
		// ctrlDown is static and held for the next key, so the handler must add ctrl to F1 and
		// then clear it.
		EmulatorActivity.ctrlDown = true;
		view.messageHandler.sendEmptyMessage(KeyEvent.KEYCODE_F1);
		idle();
		assertFalse(EmulatorActivity.ctrlDown);
		// The last pixel shows the F1 release with ctrl set, so the held modifier reached the
		// key's release as well.
		idleUntil(() -> pixel(view.videoBitmap, 310, 190) == keyColour(KeyEvent.KEYCODE_F1, false, false, true, false));
	}
}
