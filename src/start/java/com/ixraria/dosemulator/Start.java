package com.ixraria.dosemulator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import licence.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start on this machine: Robolectric is the device. The home screen launches DosLauncher
 * (MAIN/LAUNCHER, no extras); after a few seconds this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LicenceServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// What a device has: the permissions the manifest asks for, and free storage.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);

		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, DosLauncher.class);
		DosLauncher launcher = Robolectric.buildActivity(DosLauncher.class, home).setup().get();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; )
			System.out.println("Started: " + started);
		System.out.println("Finishing: " + launcher.isFinishing());
	}
}
