package com.ixraria.dosemulator.activation;

import android.app.AlertDialog;
import android.os.StatFs;

import com.ixraria.dosemulator.AppConfig;
import com.ixraria.dosemulator.DosLauncher;
import com.hwg.flamedragon2.R;

import java.io.File;

public class GameDataChecker {

	DosLauncher launcher = null;
	String filesDir = null;

	public GameDataChecker(DosLauncher launcher) {
		this.launcher = launcher;
		filesDir = launcher.getFilesDir().getAbsolutePath();
	}

	private boolean hasFreeSpace() {
		StatFs statFS = new StatFs(filesDir);
		// Cast to long before multiplying so large volumes do not overflow int; e.g. 4096-byte
		// blocks times 1,000,000 blocks is about 4.1 billion, past the int range.
		long free = (long) statFS.getBlockSize() * statFS.getAvailableBlocks();
		// Needs strictly more free space than requiredBytes.
		return AppConfig.requiredBytes < free;
	}

	/**
	 * Ensures game data is available and starts asynchronous game data copy
	 * task if necessary. <br/>
	 * 
	 * @return <code>true</code> if game data is missing and either the copy
	 *         task or the insufficient storage dialog was started,
	 *         <code>false</code> otherwise.
	 */
	public boolean ensureGameData() {
		boolean emulatorStartScheduled = false;
		if (!AppConfig.skipDataCheck) {
			// check if game data copy is necessary
			String elements[] = new File(filesDir, "game_data")
					.list();
			// list() gives null when game_data does not exist; any entry at all counts as
			// installed data.
			if (elements == null || elements.length == 0) {
				// check free space to install game data first
				if (hasFreeSpace()) {
					// do copy asynchronously
					new GameDataCopyTask(this, launcher).execute();
				} else {
					// not enough space to copy the game data
					AlertDialog.Builder alert = new AlertDialog.Builder(launcher);
					alert.setTitle(R.string.insufficient_storage);
					alert.setMessage(R.string.insufficient_storage_msg);
					alert.setPositiveButton(R.string.ok,
							new InsufficientStorageListener(this));
					alert.setCancelable(false);
					alert.show();
				}
				// True in both branches, since the copy task or the dialog takes over from here.
				emulatorStartScheduled = true;
			}
		}
		return emulatorStartScheduled;
	}

}
