/*
 * Dialog click handler that pauses and stops the emulator through the static launcher, whichever
 * dialog button was pressed.
 */
package com.ixraria.dosemulator;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
   final EmulatorActivity activity;

   ExitClickListener(EmulatorActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      EmulatorActivity.launcher.pauseAndStop();
   }
}
