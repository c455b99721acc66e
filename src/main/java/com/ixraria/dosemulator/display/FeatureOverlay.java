/*
 * Adds a slide-out walkthrough panel over the emulator. The constructor inflates feature_overlay
 * into the container, wires the toggle button and loads a walkthrough page from the app assets.
 * fitToScreen widens the panel to the display's longer side, works out how far it slides off the
 * left edge and starts it hidden; until then hiddenOffset is 0. Each toggle click then flips
 * between show, which pauses the launcher and brings the panel in, and hide, which resumes it and
 * slides the panel away.
 */
package com.ixraria.dosemulator.display;

import android.annotation.SuppressLint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ixraria.dosemulator.DosLauncher;
import com.hwg.flamedragon2.R;

public class FeatureOverlay implements OnClickListener
{
	private DosLauncher launcher = null;

	private RelativeLayout overlayLayout = null;
	private LocalWebView walkthroughView = null;
	private ImageButton toggleButton = null;
	private float hiddenOffset = 0;
	private boolean hidden = false;

	@SuppressLint("SetJavaScriptEnabled")
	public FeatureOverlay(DosLauncher launcher, ViewGroup container)
	{
		/* Bundle up the various subcomponents used by overlay features. */

		this.launcher = launcher;

		LayoutInflater inflater = launcher.getLayoutInflater();
		inflater.inflate(R.layout.feature_overlay, container, true);

		overlayLayout = (RelativeLayout) container.findViewById(R.id.featureOverlayLayout);

		toggleButton = (ImageButton) overlayLayout.findViewById(R.id.walkthroughButton);
		toggleButton.setOnClickListener(this);

		walkthroughView = (LocalWebView) overlayLayout.findViewById(R.id.walkthroughWebView);
		String url = "file:///android_asset/overlay_data/walkthrough/" +
			launcher.getResources().getString(R.string.walkthrough_filename);
		walkthroughView.loadUrl(url);
	}

	private void applyScale(View child)
	{
		// A scale factor of exactly 0 counts as unset and leaves the button at its layout size.
		// Otherwise width and height are multiplied, so 64 px at 1.5 becomes 96.
		if (Double.compare(launcher.emulatorView.scaleFactor, 0.0) != 0)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
			params.width = (int) (params.width * launcher.emulatorView.scaleFactor);
			params.height = (int) (params.height * launcher.emulatorView.scaleFactor);
			child.setLayoutParams(params);
		}
	}

	private void show()
	{
		hidden = false;
		launcher.setPaused(true);

		overlayLayout.setClickable(true);
		overlayLayout.setBackgroundResource(R.drawable.translucent_pixel);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
		// A left margin of 0 brings the whole panel back on screen.
		params.leftMargin = 0;
		walkthroughView.setVisibility(View.VISIBLE);
	}

	private void hide()
	{
		hidden = true;
		launcher.setPaused(false);

		overlayLayout.setClickable(false);
		overlayLayout.setBackgroundDrawable(null);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
		// The negative margin shifts the panel left by hiddenOffset, so only a strip as wide as
		// the toggle button stays visible.
		params.leftMargin = -(int) hiddenOffset;
		walkthroughView.setVisibility(View.GONE);
	}

	public void fitToScreen()
	{
		applyScale(toggleButton);

		WindowManager windowManager = launcher.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// Use the longer side of the display as the overlay width.
		int width = 0;
		if (display.getWidth() > display.getHeight())
			width = display.getWidth();
		else
			width = display.getHeight();

		ViewGroup.LayoutParams params = overlayLayout.getLayoutParams();
		params.width = width;

		// Based on how much leeway for off-screen movement yielded by new width...
		hiddenOffset = width - toggleButton.getLayoutParams().width;
		// For example, a 1280 px display and a 96 px button give a hiddenOffset of 1184; hide
		// applies it, so the overlay starts closed.
		hide();
	}

	public boolean isShown()
	{
		return !hidden;
	}

	@Override
	public void onClick(View view)
	{
		/* Handle the toggle button click event to show/hide the feature overlay. */

		if (hidden)
			show();	// display the overlay
		else
			hide();
	}
}
