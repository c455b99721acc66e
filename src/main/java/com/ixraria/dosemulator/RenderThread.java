/*
 * Paces screen redraws at up to 25 frames per second on its own thread, drawing only when the
 * activity has marked its video data dirty. The draw and the flag reset happen under the
 * activity's videoLock. While the activity is not emulating, the loop idles in 1 s sleeps.
 * setRunning(false) ends the loop after the current sleep; run() sets running to true when it
 * starts, so a stop requested before start is overridden.
 */
package com.ixraria.dosemulator;

class RenderThread extends Thread {
   final EmulatorActivity activity;

   // Target 25 fps.
   private static final int FRAME_INTERVAL_MS = 1000 / 25;
   private static final int MIN_SLEEP_MS = 20;
   private static final int MAX_FRAME_COUNT = 100;

   private volatile boolean running = false;

   private long now;
   private long targetTime;
   private long sleepMillis;
   private long frameBaseTime = 0;
   private int frameCount = 0;

   RenderThread(EmulatorActivity activity) {
      this.activity = activity;
   }

   void setRunning(boolean value) {
      running = value;
   }

   @Override
   public void run() {
      running = true;

      while (running) {
         if (!activity.emulating) {
            try {
               frameCount = 0;
               sleep(1000);
            } catch (InterruptedException ie) {
            }
         } else {
            now = System.currentTimeMillis();
            // Frame timing is rebased every 101 frames and after each pause, so timing drift
            // cannot build up over a long run.
            if (frameCount > MAX_FRAME_COUNT) {
               frameCount = 0;
            }
            if (frameCount == 0) {
               // The base is set one interval back; with frameCount then 1, the first target is
               // base + 40 × 2 = now + 40 ms.
               frameBaseTime = now - FRAME_INTERVAL_MS;
            }
            frameCount++;

            EmulatorActivity activity = this.activity;

            synchronized (activity.videoLock) {
               if (activity.videoDirty) {
                  activity.renderFrame(activity.renderX, activity.renderY, activity.renderWidth, activity.renderScale,
                        activity.renderFlags);
                  // Clearing the flag means an unchanged frame is not drawn again on the next
                  // tick.
                  activity.videoDirty = false;
               }
            }

            try {
               // Sleep until the next frame slot, measured from the base time.
               targetTime = frameBaseTime + FRAME_INTERVAL_MS * (frameCount + 1);
               sleepMillis = targetTime - System.currentTimeMillis();
               // A late frame still sleeps 20 ms; for example, if the target passed 5 ms ago, it
               // sleeps 20, not -5.
               sleep(Math.max(sleepMillis, MIN_SLEEP_MS));
            } catch (InterruptedException ie) {
            }
         }
      }
   }
}
