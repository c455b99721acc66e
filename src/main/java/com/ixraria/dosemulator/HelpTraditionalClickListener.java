/*
 * Button handler that loads the traditional-script help page into the shared web view, unless that
 * page is already showing.
 */
package com.ixraria.dosemulator;

import android.view.View;

import com.ixraria.dosemulator.display.LocalWebView;

class HelpTraditionalClickListener implements View.OnClickListener {	
	final EmulatorActivity activity;
	private final LocalWebView webView;
			
	HelpTraditionalClickListener(EmulatorActivity _activity, LocalWebView _webView) {
		activity = _activity;
		webView = _webView;
	}

	@Override
	public void onClick(View v) {
		// A compareTo result of 0 means the page is already loaded, so it is not loaded again.
		if (webView.getUrl().compareTo("file:///android_asset/overlay_data/manual/help-zh_HANT.html") != 0) {
			webView.loadUrl("file:///android_asset/overlay_data/manual/help-zh_HANT.html");
		}
	}
}
