/*
 * Opens the URL given in the WebUrl intent extra in a full-screen LocalWebView; without extras or
 * that key, the view stays blank.
 */
package com.ixraria.dosemulator.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

public class WebViewActivity extends Activity
{
	/* Show web content as an activity. */

	private LocalWebView webView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		webView = new LocalWebView(this);
		setContentView(webView);

		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			String url = b.getString("WebUrl");
			if (url != null)
				webView.loadUrl(url);
		}
	}
}
