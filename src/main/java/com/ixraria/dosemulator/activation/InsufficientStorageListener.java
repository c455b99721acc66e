/*
 * Handles the OK button of the insufficient-storage dialog by sending message -3 to the launcher's
 * emulator view message handler.
 */
package com.ixraria.dosemulator.activation;

import android.content.DialogInterface;

class InsufficientStorageListener implements DialogInterface.OnClickListener {
	final GameDataChecker checker;

	InsufficientStorageListener(GameDataChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		checker.launcher.emulatorView.messageHandler
				.sendEmptyMessage(-3);
	}
}
