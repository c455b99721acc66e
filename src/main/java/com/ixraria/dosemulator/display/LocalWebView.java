/*
 * Configures a WebView for bundled HTML pages. Every constructor calls configure, which enables
 * JavaScript, fits pages to the screen width with zoom controls, blocks network loads and installs
 * LinkWebViewClient so that clicked links load in this same view.
 */
package com.ixraria.dosemulator.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LocalWebView extends WebView
{
	/* WebView subclass customized for local HTML files. */
	public LocalWebView(Context context)
	{
		super(context);
		configure();
	}
	public LocalWebView(Context context, AttributeSet attribs)
	{
		super(context, attribs);
		configure();
	}
	public LocalWebView(Context context, AttributeSet attribs, int defStyle)
	{
		super(context, attribs, defStyle);
		configure();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configure()
	{
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setBuiltInZoomControls(true);
		this.getSettings().setBlockNetworkLoads(true);
		this.setWebViewClient(new LinkWebViewClient(this));
	}
}
