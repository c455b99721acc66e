/*
 * Covers what the launcher does before the game runs. On the first start it copies the bundled
 * game data and refuses to start when storage is short or the copy fails, leaving no data. A
 * profile launch uses the parent app's saved settings and its own config file. It also writes the
 * default config from the settings, or uses a manual config file when one is chosen. read decodes
 * a file as UTF-8 for exact comparison.
 */
package com.ixraria.dosemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.hwg.flamedragon2.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class StartUpTest extends GameTest {
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void theGameDataIsCopiedOnTheFirstStart() throws Exception {
		// With this second argument, 1 << 16 = 65536, the copy goes ahead; with 0 (below), the
		// insufficient-storage dialog appears instead.
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		// Both the static ready flag and a live emulator thread are needed before the copied files
		// are compared.
		idleUntil(() -> DosLauncher.emulatorReady && launcher.emulatorThread.isAlive());
		for (String name : new String[] { "README.TXT", "SAVE/SLOT1.SAV" }) {
			File copy = new File(launcher.getFilesDir(), "game_data/" + name);
			// Each copy must match its asset exactly, including the file in the SAVE subfolder.
			assertEquals(new String(launcher.getAssets().open("game_data/" + name).readAllBytes(), "UTF-8"), read(copy));
		}
	}

	@Test
	public void withoutRoomForTheDataTheGameSaysSoAndEnds() throws Exception {
		DosLauncher launcher = launch(new Intent(), 0);
		LicenceTest.clickOk(launcher.getString(R.string.insufficient_storage_msg));
		assertTrue(launcher.isFinishing());
		// Refusing for lack of room creates no game_data folder at all.
		assertFalse(new File(launcher.getFilesDir(), "game_data").exists());
	}

	@Test
	public void aCopyThatFailsEndsTheGameAndLeavesNoData() throws Exception {
		// A file stands where the data folder goes, so no copy can be written.
		new File(app().getFilesDir(), "game_data").createNewFile();
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		idleUntil(() -> launcher.isFinishing());
		assertFalse(DosLauncher.emulatorReady);
		// Even the blocking file is gone afterwards, so a failed copy removes whatever stood at
		// game_data.
		assertFalse(new File(launcher.getFilesDir(), "game_data").exists());
	}

	@Test
	public void aProfileLaunchUsesItsConfigFileAndSettings() throws Exception {
		// External storage is marked mounted for the profile launch, whose config directory is
		// DosLauncher.DEFAULT_DATA_DIR + "dosemulator/".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo manager = new PackageInfo();
		manager.packageName = AppConfig.parentPackage;
		manager.applicationInfo = new ApplicationInfo();
		manager.applicationInfo.packageName = AppConfig.parentPackage;
		// The parent package gets a data directory next to this app's, so createPackageContext can
		// reach its "p1" preferences.
		manager.applicationInfo.dataDir = new File(app().getDataDir().getParentFile(), "parent").getPath();
		shadowOf(app().getPackageManager()).installPackage(manager);
		app().createPackageContext(AppConfig.parentPackage, 0).getSharedPreferences("p1", Context.MODE_PRIVATE).edit()
				.putString("tap_action", "4").putString("doscycles", "5000").commit();

		// The pid extra names the profile, and its settings are read from the parent app's "p1"
		// preferences file.
		DosLauncher launcher = launch(new Intent().putExtra("com.ixraria.dosemulator.pid", "p1"), 1 << 16);
		assertEquals(DosLauncher.DEFAULT_DATA_DIR + "dosemulator/", launcher.configDir);
		assertEquals("p1.conf", launcher.configName);
		// The profile's values are copied into this app's own "p1" preferences, and tap_action "4"
		// becomes the integer 4 on the view.
		assertEquals("4", launcher.getSharedPreferences("p1", Context.MODE_PRIVATE).getString("tap_action", null));
		assertEquals(4, launcher.emulatorView.tapAction);
		// doscycles "5000" is written into p1.conf and then reaches the running emulator.
		assertTrue(read(new File(launcher.configDir, "p1.conf")).contains("cycles=5000\n"));
		idleUntil(() -> DosControl.nativeGetCycleCount() == 5000);

		// No such profile: the game's own settings and config file.
		quit();
		launcher = launch(new Intent().putExtra("com.ixraria.dosemulator.pid", "p2"), 1 << 16);
		assertEquals(DosLauncher.DEFAULT_CONFIG_FILE, launcher.configName);
		// With no "p2" preferences, the default config file and a tap action of 3 apply.
		assertEquals(3, launcher.emulatorView.tapAction);
	}

	@Test
	public void theConfigFileFollowsTheSettings() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("doscycles", "4000")
				.putString("double_tap_action", "5").putBoolean("touch_mode", false).commit();
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		assertEquals(5, launcher.emulatorView.doubleTapAction);
		assertFalse(launcher.emulatorView.touchMode);
		File files = launcher.getFilesDir();
		// The generated default config is exactly a [cpu] cycles line, a blank line, and an
		// [autoexec] that mounts the copied game_data folder as C: and switches to it.
		assertEquals("[cpu]\ncycles=4000\n\n[autoexec]\nmount c \"" + files + "/game_data\"\nc:\n",
				read(new File(files, DosLauncher.DEFAULT_CONFIG_FILE)));
		idleUntil(() -> DosControl.nativeGetCycleCount() == 4000);

		// The player's own config file is read as it is.
		quit();
		// The default config is deleted so its absence after the next launch shows it is not
		// regenerated in manual mode.
		new File(files, DosLauncher.DEFAULT_CONFIG_FILE).delete();
		Files.write(new File(files, "my.conf").toPath(), "[cpu]\ncycles=1234\n".getBytes());
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("dosmanualconf", true)
				.putString("dosmanualconf_file", files + "/my.conf").commit();
		launcher = launch(new Intent(), 1 << 16);
		// In manual mode configName is the chosen file's name, and its cycles=1234 is used as
		// written.
		assertEquals("my.conf", launcher.configName);
		assertFalse(new File(files, DosLauncher.DEFAULT_CONFIG_FILE).exists());
		idleUntil(() -> DosControl.nativeGetCycleCount() == 1234);
	}
}
