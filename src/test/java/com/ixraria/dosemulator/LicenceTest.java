/*
 * Exercises the launcher's licence gate. A fresh install is sent to the store, an installed parent
 * app is launched instead, an expired build stops, and a refused activation followed by a refused
 * product key ends the game. dialog and clickOk find shown dialogs by their message text.
 * LicenceServer.requests records what the launcher sent to the activation server.
 */
package com.ixraria.dosemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.hwg.flamedragon2.R;

import licence.LicenceServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LicenceTest extends GameTest {
	/**
	 * Tests pass new Intent(HOME) rather than HOME itself, so the shared static intent is never
	 * changed.
	 */
	static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** The last dialog shown with the message. */
	static AlertDialog dialog(String message) {
		AlertDialog found = null;
		// The loop keeps the last match, so a newer dialog with the same message replaces an older
		// one; with no match, assertNotNull fails naming the message.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				found = (AlertDialog) dialog;
		assertNotNull(message, found);
		return found;
	}

	static void clickOk(String message) {
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before the caller checks its effects.
		idle();
	}

	@Test
	public void aFreshInstallAsksForTheParentAppAndOkOpensTheStore() throws Exception {
		DosLauncher launcher = start(new Intent(HOME));
		assertNull(launcher.emulatorView);
		clickOk(launcher.getString(R.string.parent_download));
		assertEquals("market://details?id=com.ixraria.dosemulator&hl=en",
				shadowOf(launcher).getNextStartedActivity().getDataString());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void anInstalledParentAppIsLaunchedInstead() throws Exception {
		ComponentName parent = new ComponentName(AppConfig.parentPackage, AppConfig.parentPackage + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(parent);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(parent, filter);
		DosLauncher launcher = start(new Intent(HOME));
		assertEquals(parent, shadowOf(launcher).getNextStartedActivity().getComponent());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void anExpiredBuildSaysSoAndEnds() throws Exception {
		// The release is 25 hours old against 24 valid hours, one hour past the limit.
		AppConfig.validHours = 24;
		AppConfig.releaseTime = System.currentTimeMillis() - 25 * 3600000L;
		try {
			DosLauncher launcher = start(new Intent().putExtra("licensePackageName", AppConfig.parentPackage));
			clickOk(launcher.getString(R.string.product_expired));
			assertTrue(launcher.isFinishing());
		} finally {
			// Restores the zero values the other tests run with, even when an assertion above
			// fails.
			AppConfig.validHours = 0;
			AppConfig.releaseTime = 0;
		}
	}

	@Test
	public void theServerRefusesTheActivationThenTheKeyAndTheGameEnds() throws Exception {
		// requests is static and shared across tests, so it is cleared to make index 0 this test's
		// first request.
		LicenceServer.requests.clear();
		DosLauncher launcher = play();
		// The first request carries the SKU and a 32-digit upper-case hex hardware id.
		assertTrue(LicenceServer.requests.get(0).matches("/licensing sku=hwg\\.flamedragon2&hardware_id=[0-9A-F]{32}"));
		// This dialog object is kept so the second refusal can be told apart by identity.
		AlertDialog refusal = dialog(launcher.getString(R.string.product_key_invalid));

		AlertDialog keyDialog = dialog(launcher.getString(R.string.product_key));
		((EditText) shadowOf(keyDialog).getView()).setText("abcd-1234");
		clickOk(launcher.getString(R.string.product_key));
		// dialog() returns the newest match, so this waits until the second request is logged and
		// a new refusal dialog has replaced the kept one.
		idleUntil(() -> LicenceServer.requests.size() == 2
				&& dialog(launcher.getString(R.string.product_key_invalid)) != refusal);
		// The typed key reaches the server upper-cased: "abcd-1234" becomes "ABCD-1234".
		assertTrue(LicenceServer.requests.get(1).startsWith("/licensing product_key=ABCD-1234&hardware_id="));
		clickOk(launcher.getString(R.string.product_key_invalid));
		idleUntil(launcher::isFinishing);
	}
}
