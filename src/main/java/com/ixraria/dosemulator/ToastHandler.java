/*
 * Shows the msg string from a message's data bundle as a long toast, using the current DosLauncher
 * as context.
 */
package com.ixraria.dosemulator;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
	   Toast.makeText(DosLauncher.instance, message.getData().getString(
		 "msg"), Toast.LENGTH_LONG).show();
	}
}
