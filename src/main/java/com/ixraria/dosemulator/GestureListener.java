/*
 * Turns touch gestures on the emulator view into emulated mouse moves, clicks, drags and held
 * buttons, and turns fast vertical flings into configured helper screens, a speed toggle or a
 * context menu. Every handler reads its settings and state flags from the shared EmulatorActivity.
 * onDoubleTap and onLongPress also set flags there (mouseDragging, longPressActive) that the
 * activity keeps. Mouse handling runs only while the activity mode is 241; flings are handled in
 * any mode.
 */
package com.ixraria.dosemulator;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixraria.dosemulator.helper.ArcHelper;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
   final EmulatorActivity activity;

   GestureListener(EmulatorActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onDown(MotionEvent e) {
      if (activity.mode == 241 && activity.touchMode) {
         // The pointer index comes from the action's pointer-index bits and is mapped to an id
         // that indexes the activity's pointerX and pointerY arrays.
         int pointerId = activity.pointerTracker.getPointerId(e, (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
               >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
         // The warp happens on finger-down, before any tap is reported, so a later click lands
         // where the finger went down.
         DosControl.nativeMouseWarp(activity.pointerX[pointerId], activity.pointerY[pointerId],
               activity.mouseBounds.left, activity.mouseBounds.top, activity.mouseBounds.width(),
               activity.mouseBounds.height());
         try {
            // Blocks the calling thread for 85 ms after the warp; an interrupt only ends the wait
            // early.
            Thread.sleep(85);
         } catch (InterruptedException ie) {
         }
      }
      // Always returns true, so the gesture is claimed even when nothing was sent.
      return true;
   }

   @Override
   public boolean onSingleTapUp(MotionEvent e) {
      // With no double-tap action a tap clicks at once on finger-up; otherwise clicking waits for
      // onSingleTapConfirmed, so a double tap is not also a single click. A tapAction of 0 sends
      // nothing.
      if (activity.mode == 241 && activity.doubleTapAction == 0 && activity.tapAction != 0) {
         // Actions 3 and 4 map to mouse buttons 0 and 1.
         EmulatorActivity.sendMouseButton(activity, activity.tapAction - 3);
         return true;
      }
      return false;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent e) {
      // Used only when a double-tap action exists; GestureDetector calls it once the double-tap
      // timeout passes without a second tap.
      if (activity.mode == 241 && activity.tapAction != 0 && activity.doubleTapAction != 0) {
         EmulatorActivity.sendMouseButton(activity, activity.tapAction - 3);
         return true;
      }
      return false;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      if (activity.mode == 241) {
         switch (activity.doubleTapAction) {
            case 3:
            case 4:
               // In mouse mode the button is pressed and left down with mouseDragging set, so
               // movement drags; for example doubleTapAction 4 holds button 1. Otherwise a full
               // click is sent.
               if (activity.mouseMode) {
                  activity.mouseDragging = true;
                  DosControl.nativeMouse(0, 0, -1, -1, 0, activity.doubleTapAction - 3);
               } else {
                  EmulatorActivity.sendMouseButton(activity, activity.doubleTapAction - 3);
               }
               return true;
            // Returns false after the two clicks, unlike cases 3 and 4; any other doubleTapAction
            // sends nothing.
            case 5:
               // Two clicks of button 0.
               EmulatorActivity.sendMouseButton(activity, 0);
               try {
                  Thread.sleep(125);
               } catch (InterruptedException ie) {
               }
               EmulatorActivity.sendMouseButton(activity, 0);
               return false;
         }
      }
      return false;
   }

   @Override
   public void onLongPress(MotionEvent e) {
      if (activity.mode == 241) {
         // The tap button is held only in mouse mode, when not dragging, not gesture-locked and
         // not suppressed; longPressActive records that it is held.
         if (!activity.longPressSuppressed && activity.mouseMode && !activity.mouseDragging && !activity.gestureLocked) {
            activity.longPressActive = true;
            if (activity.tapAction != 0) {
               // Press the button and hold it.
               DosControl.nativeMouse(0, 0, 0, 0, 0, activity.tapAction - 3);
            }
         }
         // The suppression flag is cleared on every long press in mode 241, so one suppression
         // blocks only one long press.
         activity.longPressSuppressed = false;
      }
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Screen y grows downward, so a velocity below -2000 px/s is an upward fling and above 2000
      // a downward one; slower flings do nothing.
      if (velocityY < -2000.0f) {
         switch (activity.flingUpAction) {
            case 1:
               ArcHelper.showIqGuide(EmulatorActivity.launcher);
               return true;
            case 2:
               ArcHelper.showIqTest(EmulatorActivity.launcher);
               return true;
            case 3:
               ArcHelper.showMusic(EmulatorActivity.launcher);
               return true;
            case 4:
               ArcHelper.toggleDoubleSpeed(EmulatorActivity.launcher);
               return true;
            case 5:
               // contextMenuMode is set first, so the chosen mode 1 to 3 is already in place when
               // the menu for contextMenuAnchor opens.
               activity.contextMenuMode = 1;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            case 6:
               activity.contextMenuMode = 2;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            case 7:
               activity.contextMenuMode = 3;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            default:
               break;
         }
      } else if (velocityY > 2000.0f) {
         // Uses the same action numbering as the upward fling, read from flingDownAction instead.
         switch (activity.flingDownAction) {
            case 1:
               ArcHelper.showIqGuide(EmulatorActivity.launcher);
               return true;
            case 2:
               ArcHelper.showIqTest(EmulatorActivity.launcher);
               return true;
            case 3:
               ArcHelper.showMusic(EmulatorActivity.launcher);
               return true;
            case 4:
               ArcHelper.toggleDoubleSpeed(EmulatorActivity.launcher);
               return true;
            case 5:
               activity.contextMenuMode = 1;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            case 6:
               activity.contextMenuMode = 2;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            case 7:
               activity.contextMenuMode = 3;
               EmulatorActivity.launcher.openContextMenu(activity.contextMenuAnchor);
               return true;
            default:
               break;
         }
      }

      // A zero or unknown action, or a fling under the threshold, is left unconsumed.
      return false;
   }
}
