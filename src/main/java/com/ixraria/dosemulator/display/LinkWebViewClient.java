package com.ixraria.dosemulator.display;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LinkWebViewClient extends WebViewClient
{
	/* Keep all navigation inside the main WebView canvas. */

	final LocalWebView webView;

	LinkWebViewClient(LocalWebView wv)
	{
		webView = wv;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading the URL here and returning true keeps every link in this WebView rather than
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
