/*
 * Dialog button handler that opens the parent app's store page, then finishes the launcher.
 */
package com.ixraria.dosemulator;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener implements DialogInterface.OnClickListener {
	final DosLauncher launcher;
	
	MarketClickListener(DosLauncher _launcher) {
		launcher = _launcher;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // The store language is added as an extra query parameter after the package id.
        String url = AppConfig.parentPackage+"&hl="+AppConfig.marketLanguage;
    	Uri marketUrl = Uri.parse("market://details?id=" + url);
    	Intent intent = new Intent(Intent.ACTION_VIEW, marketUrl);
    	try {
    		launcher.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + url));
    		launcher.startActivity(intent);
    	}
    	launcher.finish();		
	}
}
