/*
 * Keeps the overlay's image views and buttons and lays them out for the current orientation. The
 * constructor creates an OverlayLayoutBuilder bound to this manager and runs its build step. Views
 * made through createImageView and createButton are recorded in creation order. applyLayout pairs
 * each view with the layout params at the same position in the builder's list for that
 * orientation.
 */
package com.ixraria.dosemulator.overlay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import java.util.Iterator;
import java.util.Vector;

public class OverlayManager {

	private Vector<ImageView> imageViews;
	private Vector<OverlayButton> buttons;

	private Activity activity;
	private OverlayLayoutBuilder layoutBuilder;

	public OverlayManager(final Activity activity) {
		imageViews = new Vector<ImageView>();
		buttons = new Vector<OverlayButton>();

		this.activity = activity;
		layoutBuilder = new OverlayLayoutBuilder(this);
		layoutBuilder.build();
	}

	Activity getActivity() {
		return activity;
	}

	/**
	 * Image views get the alpha on their backgrounds directly, while buttons take it through
	 * setDefaultAlpha, which gives alpha 0 to a button whose current image is missing.
	 */
	public void setAlpha(int alpha) {
		for (ImageView imageView : imageViews) {
			Drawable background = imageView.getBackground();
			background.setAlpha(alpha);
		}
		for (OverlayButton button : buttons) {
			button.setDefaultAlpha(alpha);
		}
	}

	public void applyLayout(boolean isLandscape) {
		{
			// Apply image views.
			Iterator<LayoutParams> paramsIterator = (isLandscape ? layoutBuilder.imageLandscapeParams
					.iterator() : layoutBuilder.imagePortraitParams.iterator());

			// When there are fewer params than views, the remaining views keep their current
			// layout; extra params are ignored.
			for (ImageView imageView : imageViews) {
				LayoutParams params = null;
				if (paramsIterator.hasNext()) {
					params = paramsIterator.next();
				}
				if (params != null) {
					imageView.setLayoutParams(params);
				}
			}
		}
		
		{
			// Apply buttons.
			Iterator<LayoutParams> paramsIterator = (isLandscape ? layoutBuilder.buttonLandscapeParams
					.iterator() : layoutBuilder.buttonPortraitParams.iterator());

			for (OverlayButton button : buttons) {
				LayoutParams params = null;
				if (paramsIterator.hasNext()) {
					params = paramsIterator.next();
				}
				if (params != null) {
					button.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * The view is only recorded here; adding it to a layout is left to the caller.
	 */
	ImageView createImageView() {
		ImageView imageView = new ImageView(activity);

		imageViews.add(imageView);

		return imageView;
	}

	OverlayButton createButton() {
		OverlayButton button = new OverlayButton(activity);

		buttons.add(button);

		return button;
	}

	/**
	 * Returns the live vectors, so changes made through them affect later setAlpha and applyLayout
	 * calls.
	 */
	public final Vector<ImageView> getImageViews() {
		return imageViews;
	}

	public final Vector<OverlayButton> getButtons() {
		return buttons;
	}
}
