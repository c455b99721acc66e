/*
 * Stand-in for Facebook's app events logger (an analytics service that can't be had here): it logs
 * each activation.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp " + context.getClass().getSimpleName() + " " + applicationId);
	}
}
