/*
 * Handles messages posted to the UI thread. Negative what values drive startup and exit, and any
 * other value is sent to the emulator as a key with the current modifier flags. The overlay popup
 * is dismissed once both the splash time and emulator readiness have been signalled, in either
 * order.
 */
package com.ixraria.dosemulator;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
   boolean active = false;
   private boolean splashTimeElapsed = false;

   @Override
   public void handleMessage(Message msg) {
      // Negative codes are control messages, all others are key codes.
      if (msg.what == -1) {
         // -1 only records that the splash time is over.
         splashTimeElapsed = true;
      } else if (msg.what == -3) {
         // -3 first closes the overlay popup if it is showing, and exits only when it is not.
         if (EmulatorActivity.overlayPopup.isShowing()) {
            EmulatorActivity.overlayPopup.dismiss();
         } else {
            EmulatorActivity.launcher.callbackExit();
         }
      } else if (msg.what == -2) {
         DosLauncher.emulatorReady = true;

         // The emulator thread is started only if one exists and is not alive.
         if (EmulatorActivity.launcher.emulatorThread != null && !EmulatorActivity.launcher.emulatorThread.isAlive()) {
            EmulatorActivity.launcher.emulatorThread.start();
         }
      } else {
         // Modifiers are cleared only when sendKey returns true; otherwise they stay set for the
         // next key.
         if (DosControl.sendKey(msg.what, false, EmulatorActivity.shiftDown, EmulatorActivity.ctrlDown,
               EmulatorActivity.altDown)) {
            // Reset the modifier keys.
            EmulatorActivity.ctrlDown = false;
            EmulatorActivity.shiftDown = false;
            EmulatorActivity.altDown = false;
         }
      }

      if (splashTimeElapsed && DosLauncher.emulatorReady && EmulatorActivity.overlayPopup.isShowing()) {
         EmulatorActivity.overlayPopup.dismiss();
      }
   }
}
