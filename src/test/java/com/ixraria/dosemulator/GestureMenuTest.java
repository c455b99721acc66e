/*
 * Drives the emulator view with synthetic vertical swipes and checks what each configured fling
 * action does. The actions open a web page or the music screen, double and restore the DOS cycle
 * count, or open dialogs whose items send modifier and special keys, pause the sound, or show the
 * soft keyboard. Each test starts from play() and sets flingUpAction or flingDownAction just
 * before the swipe it governs. fling builds the swipe, and flungPage reads the "WebUrl" extra of
 * the next activity the launcher started.
 */
package com.ixraria.dosemulator;

import static com.ixraria.dosemulator.EmulatorScreenTest.keyColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.ixraria.dosemulator.preferences.MusicPlaybackActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GestureMenuTest extends GameTest {
	/** A fast swipe up or down the emulator view. */
	static void fling(EmulatorActivity view, boolean up) {
		// All four events share one down time and x = 160, so the gesture is a straight 300-pixel
		// vertical stroke in 20 ms. Up runs y 400 → 100, and down runs 100 → 400.
		long t = SystemClock.uptimeMillis();
		float from = up ? 400 : 100, to = up ? 100 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, from, 0));
		// The middle move lands at (400 + 100) / 2 = 250, giving the detector two move samples to
		// measure speed from.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, to, 0));
		// Lets the main looper run whatever the gesture posted, so callers can assert right away.
		idle();
	}

	static String flungPage(DosLauncher launcher) {
		// getNextStartedActivity consumes the intent, so successive calls see successive launches.
		return shadowOf(launcher).getNextStartedActivity().getStringExtra("WebUrl");
	}

	@Test
	public void flingsShowTheGuideTheIqTestAndTheMusicAndSwitchDoubleSpeed() throws Exception {
		DosLauncher launcher = play();
		EmulatorActivity view = launcher.emulatorView;
		view.flingUpAction = 1;
		fling(view, true);
		assertEquals("file:///android_asset/overlay_data/guide/guide.html", flungPage(launcher));
		view.flingDownAction = 2;
		fling(view, false);
		assertEquals("file:///android_asset/overlay_data/iqtest/iqtest.html", flungPage(launcher));
		view.flingUpAction = 3;
		fling(view, true);
		assertEquals(MusicPlaybackActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		view.flingUpAction = 4;
		// Action 4 toggles: the first fling doubles the count read here, and the second brings it
		// back to the same value.
		int cycles = DosControl.nativeGetCycleCount();
		fling(view, true);
		assertEquals(2 * cycles, DosControl.nativeGetCycleCount());
		fling(view, true);
		assertEquals(cycles, DosControl.nativeGetCycleCount());
	}

	@Test
	public void flingsOpenTheSpecialKeyModifierAndSoundMenus() throws Exception {
		DosLauncher launcher = play();
		EmulatorActivity view = launcher.emulatorView;
		// Alt from the modifier menu, then Esc from the special keys: one Alt+Esc.
		view.flingDownAction = 6;
		fling(view, false);
		// Item 1 of the modifier menu only latches Alt; no key goes out until the next key is
		// chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(EmulatorActivity.altDown);
		view.flingUpAction = 5;
		fling(view, true);
		// Choosing Esc sends it with the latched Alt and clears the latch, so the pixel colour
		// expected below has its Alt flag set.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertFalse(EmulatorActivity.altDown);
		idleUntil(() -> pixel(view.videoBitmap, 310, 190) == keyColour(KeyEvent.KEYCODE_ESCAPE, false, false, false, true));

		// track is private in AudioPlayer, so it is read by reflection to check the live play
		// state.
		Field field = AudioPlayer.class.getDeclaredField("track");
		field.setAccessible(true);
		AudioTrack track = (AudioTrack) field.get(launcher.audioPlayer);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		view.flingUpAction = 7;
		fling(view, true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The state is read after a fixed wait rather than idle(), giving the pause time to reach
		// the track.
		Thread.sleep(200);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		fling(view, true);
		// Item 1 of the same sound menu raises the soft keyboard, which is checked through the
		// input method service.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(shadowOf((InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}
}
