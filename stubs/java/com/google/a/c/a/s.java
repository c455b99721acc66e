/*
 * Stand-in for the analytics tracker that the game calls under its shrunk name s: a(Context) gives
 * the tracker, a(Activity) and b(Activity) report an activity's start and stop. It logs them.
 */
package com.google.a.c.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class s {
	private static final s tracker = new s();

	public static s a(Context context) {
		return tracker;
	}

	public void a(Activity activity) {
		Log.d("Analytics", "activityStart " + activity.getClass().getSimpleName());
	}

	public void b(Activity activity) {
		Log.d("Analytics", "activityStop " + activity.getClass().getSimpleName());
	}
}
