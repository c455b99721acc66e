package com.ixraria.dosemulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import licence.LicenceServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** Launches the game as the parent app does, on a device with storage and the licence server. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void giveDevice(long freeBlocks) throws Exception {
		LicenceServer.start();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH);
		ShadowStatFs.registerStats(app().getFilesDir(), (int) freeBlocks + 1, (int) freeBlocks, (int) freeBlocks);
	}

	/** The parent app's launch: its licensePackageName extra, and any extras of the intent given. */
	static ActivityController<DosLauncher> launch(Intent intent) throws Exception {
		giveDevice(1 << 16);
		intent.setClass(app(), DosLauncher.class).putExtra("licensePackageName", AppConfig.parentPackage);
		ActivityController<DosLauncher> controller = Robolectric.buildActivity(DosLauncher.class, intent).setup();
		controller.get().emulatorView.surfaceCreated(controller.get().emulatorView.getHolder());
		return controller;
	}

	/** Launches and waits until the start-up panel is gone and the game runs. */
	static DosLauncher play() throws Exception {
		DosLauncher launcher = launch(new Intent()).get();
		idleUntil(() -> !DosLauncher.overlayShown && launcher.emulatorThread.running);
		return launcher;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Ends the game as its exit does: the core stops and the activity finishes. */
	static void quit(DosLauncher launcher) throws InterruptedException {
		if (launcher.emulatorThread != null && launcher.emulatorThread.isAlive()) {
			launcher.pauseAndStop();
			launcher.emulatorThread.join(5000);
		}
		idle();
	}

	/** The RGB 565 value of a pixel of the bitmap. */
	static int pixel(Bitmap bitmap, int x, int y) {
		ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		return pixels.getShort((y * bitmap.getWidth() + x) * 2) & 0xFFFF;
	}
}
