/*
 * Dialog button handler that finishes the launcher; checkLicense uses it on the expired-license
 * dialog.
 */
package com.ixraria.dosemulator;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final DosLauncher launcher;
	
	FinishClickListener(DosLauncher _launcher) {
		launcher = _launcher;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		launcher.finish();
	}
}
