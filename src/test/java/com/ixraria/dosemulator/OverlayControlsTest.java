/*
 * Checks the on-screen control buttons the launcher lays over the game. A key button presses its
 * key and releases it on lift or cancel, action buttons open the settings, guide and music
 * screens, and transparency and one-handed placement follow the saved settings. button finds a
 * button by its label, and press sends it a single touch event. Key state is read back from a
 * pixel of the emulator's video bitmap, compared with keyColour.
 */
package com.ixraria.dosemulator;

import static com.ixraria.dosemulator.EmulatorScreenTest.keyColour;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixraria.dosemulator.display.WebViewActivity;
import com.ixraria.dosemulator.overlay.OverlayButton;
import com.ixraria.dosemulator.preferences.GameSettingsActivity;
import com.ixraria.dosemulator.preferences.MusicPlaybackActivity;

import org.junit.Test;

public class OverlayControlsTest extends GameTest {
	static OverlayButton button(DosLauncher launcher, String word) {
		// Matches on the exact label text and throws an AssertionError when no child has it, so a
		// renamed button fails loudly.
		for (int i = 0; i < launcher.overlayView.getChildCount(); i++) {
			View child = launcher.overlayView.getChildAt(i);
			if (child instanceof OverlayButton && ((OverlayButton) child).getText().toString().equals(word))
				return (OverlayButton) child;
		}
		throw new AssertionError("no button " + word);
	}

	static void press(View button, int action) {
		long now = SystemClock.uptimeMillis();
		// A single event at (1, 1) in the button's own coordinates, inside its bounds, with the
		// given action.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void theControlsAppearOnceLaidOutAndAKeyButtonPressesItsKey() throws Exception {
		DosLauncher launcher = play();
		// Ten children exist once the play() setup has laid out the overlay.
		assertEquals(10, launcher.overlayView.getChildCount());
		OverlayButton up = button(launcher, "Up");
		// A touch that the system cancels releases the key too.
		for (int release : new int[] { MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL }) {
			press(up, MotionEvent.ACTION_DOWN);
			// keyColour's second argument is the pressed flag: true while the finger is down,
			// false after release.
			idleUntil(() -> pixel(launcher.emulatorView.videoBitmap, 310, 190)
					== keyColour(KeyEvent.KEYCODE_DPAD_UP, true, false, false, false));
			press(up, release);
			idleUntil(() -> pixel(launcher.emulatorView.videoBitmap, 310, 190)
					== keyColour(KeyEvent.KEYCODE_DPAD_UP, false, false, false, false));
		}
	}

	@Test
	public void actionButtonsOpenTheirScreens() throws Exception {
		DosLauncher launcher = play();
		press(button(launcher, "Settings"), MotionEvent.ACTION_DOWN);
		// A single ACTION_DOWN is enough to start the screen; no release is sent.
		assertEquals(GameSettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		press(button(launcher, "Guide"), MotionEvent.ACTION_DOWN);
		Intent guide = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("file:///android_asset/overlay_data/guide/guide.html", guide.getStringExtra("WebUrl"));
		press(button(launcher, "Music"), MotionEvent.ACTION_DOWN);
		assertEquals(MusicPlaybackActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transparencyAndOneHandedControlsComeFromTheSettings() throws Exception {
		DosLauncher launcher = play();
		OverlayButton up = button(launcher, "Up");
		// The default draws Up's background at alpha 191, anchored to the left edge.
		assertEquals(191, up.getBackground().getAlpha());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) up.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));

		PreferenceManager.getDefaultSharedPreferences(launcher).edit().putInt("transparency", 50)
				.putBoolean("single_hand", true).commit();
		// Pausing and resuming makes the launcher apply the settings just committed to the same
		// button objects.
		current.pause().resume();
		// Transparency 50 gives 255 × 50 / 100 = 127.5, truncated to 127.
		assertEquals(127, up.getBackground().getAlpha());
		// The action buttons keep their art opaque.
		assertEquals(255, button(launcher, "Settings").getBackground().getAlpha());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) up.getLayoutParams();
		// One-handed mode drops the left rule (0) and anchors the button to the right edge
		// instead.
		assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
	}
}
