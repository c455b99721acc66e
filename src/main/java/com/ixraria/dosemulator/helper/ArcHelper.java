package com.ixraria.dosemulator.helper;

import android.content.Intent;

import com.ixraria.dosemulator.DosControl;
import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.display.WebViewActivity;
import com.ixraria.dosemulator.preferences.MusicPlaybackActivity;
import com.hwg.flamedragon2.R;

/**
 * The screens and switches that gestures reach.
 */
public class ArcHelper {
	/** Cycles in force before double speed was switched on; 0 while it is off. */
	private static int normalCycles = 0;

	public static void showIqGuide(DosLauncher launcher) {
		showPage(launcher, "guide/" + launcher.getString(R.string.guide_filename));
	}

	public static void showIqTest(DosLauncher launcher) {
		showPage(launcher, "iqtest/iqtest.html");
	}

	public static void showMusic(DosLauncher launcher) {
		launcher.startActivity(new Intent(launcher, MusicPlaybackActivity.class));
	}

	/** Doubles the emulated CPU cycles, and restores them on the next call. */
	public static void toggleDoubleSpeed(DosLauncher launcher) {
		if (normalCycles == 0) {
			normalCycles = DosControl.nativeGetCycleCount();
			DosLauncher.nativeSetOption(10, normalCycles * 2, null, true);
		} else {
			DosLauncher.nativeSetOption(10, normalCycles, null, true);
			normalCycles = 0;
		}
	}

	private static void showPage(DosLauncher launcher, String page) {
		Intent intent = new Intent(launcher, WebViewActivity.class);
		intent.putExtra("WebUrl", "file:///android_asset/overlay_data/" + page);
		launcher.startActivity(intent);
	}
}
