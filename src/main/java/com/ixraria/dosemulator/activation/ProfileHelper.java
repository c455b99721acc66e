package com.ixraria.dosemulator.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ixraria.dosemulator.AppConfig;
import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.EmulatorActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Settings of a launch: the Profile Manager's profile, the gesture settings and the config file
 * that the emulator core reads.
 */
public class ProfileHelper {
	/** The cycles line of the config file: "max" or a count. */
	public static String cycles = "max";

	/**
	 * Copies the profile's settings from the Profile Manager (the parent app) into this app's preferences of the
	 * same name.
	 */
	public static void loadProfile(DosLauncher launcher, String profileId) throws Exception {
		Context manager = launcher.createPackageContext(AppConfig.parentPackage, 0);
		Map<String, ?> profile = manager.getSharedPreferences(profileId, Context.MODE_PRIVATE).getAll();
		if (profile.isEmpty()) {
			throw new IllegalArgumentException("No profile " + profileId);
		}
		SharedPreferences.Editor editor = launcher.getSharedPreferences(profileId, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, ?> entry : profile.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Boolean)
				editor.putBoolean(entry.getKey(), (Boolean) value);
			else if (value instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) value);
			else
				editor.putString(entry.getKey(), String.valueOf(value));
		}
		editor.commit();
	}

	public static boolean useExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Hands the gesture settings to the emulator view and, unless the player keeps a config file of
	 * his own, writes the config file.
	 */
	public static void loadPreferences(DosLauncher launcher, SharedPreferences prefs) {
		EmulatorActivity view = launcher.emulatorView;
		view.tapAction = Integer.parseInt(prefs.getString("tap_action", String.valueOf(view.tapAction)));
		view.doubleTapAction = Integer.parseInt(prefs.getString("double_tap_action", "0"));
		view.flingUpAction = Integer.parseInt(prefs.getString("fling_up_action", "5"));
		view.flingDownAction = Integer.parseInt(prefs.getString("fling_down_action", "7"));
		view.touchMode = prefs.getBoolean("touch_mode", view.touchMode);
		view.mouseMode = prefs.getBoolean("mouse_mode", view.mouseMode);

		if (!prefs.getBoolean("dosmanualconf", false)) {
			String doscycles = prefs.getString("doscycles", "auto");
			if (!doscycles.equals("auto"))
				cycles = doscycles;
			try {
				FileWriter writer = new FileWriter(new File(launcher.configDir + launcher.configName));
				writer.write("[cpu]\ncycles=" + cycles + "\n\n[autoexec]\nmount c \""
						+ launcher.getFilesDir().getAbsolutePath() + "/game_data\"\nc:\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The activation check failed: the player is asked for a product key. */
	public static void handleInvalidKey(DosLauncher launcher) {
		launcher.emulatorView.showProductKeyDialog();
	}
}
