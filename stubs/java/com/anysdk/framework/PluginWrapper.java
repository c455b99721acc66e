/*
 * Stand-in for the AnySDK plug-in framework's activity hooks (a sign-in, payment, push and analytics
 * service that can't be had here). It only logs what the game hands on.
 */
package com.anysdk.framework;

import android.content.Intent;
import android.util.Log;

public class PluginWrapper {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AnySDK", "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onNewIntent(Intent intent) {
		Log.d("AnySDK", "onNewIntent " + intent);
	}

	public static void onPause() {
		Log.d("AnySDK", "onPause");
	}

	public static void onResume() {
		Log.d("AnySDK", "onResume");
	}
}
