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

import org.junit.After;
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

	static ActivityController<DosLauncher> current = null;

	/** Starts the game with the intent; the device gives the emulator view its surface. */
	static DosLauncher start(Intent intent) {
		current = Robolectric.buildActivity(DosLauncher.class, intent.setClass(app(), DosLauncher.class)).setup();
		if (current.get().emulatorView != null)
			current.get().emulatorView.surfaceCreated(current.get().emulatorView.getHolder());
		return current.get();
	}

	/** The parent app's launch: its licensePackageName extra, and any extras of the intent given. */
	static DosLauncher launch(Intent intent, long freeBlocks) throws Exception {
		giveDevice(freeBlocks);
		return start(intent.putExtra("licensePackageName", AppConfig.parentPackage));
	}

	/** Launches and waits until the start-up panel is gone and the game runs. */
	static DosLauncher play() throws Exception {
		DosLauncher launcher = launch(new Intent(), 1 << 16);
		idleUntil(() -> !DosLauncher.overlayShown && launcher.emulatorThread.running);
		return launcher;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Stops the core of the last game started, as its exit does, and destroys the activity. */
	@After
	public void quit() throws InterruptedException {
		if (current == null)
			return;
		DosLauncher launcher = current.get();
		if (launcher.emulatorThread != null && launcher.emulatorThread.isAlive()) {
			launcher.pauseAndStop();
			launcher.emulatorThread.join(5000);
		}
		idle();
		current.pause().stop().destroy();
		current = null;
	}

	/** The RGB 565 value of a pixel of the bitmap. */
	static int pixel(Bitmap bitmap, int x, int y) {
		ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		return pixels.getShort((y * bitmap.getWidth() + x) * 2) & 0xFFFF;
	}
}
