/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service that can't be had here):
 * getInstance(Context) gives the tracker, activityStart and activityStop report an activity's start
 * and stop. It logs them.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker tracker = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.d("Analytics", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("Analytics", "activityStop " + activity.getClass().getSimpleName());
	}
}
