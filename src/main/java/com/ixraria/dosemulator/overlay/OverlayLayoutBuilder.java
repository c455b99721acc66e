package com.ixraria.dosemulator.overlay;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.EmulatorActivity;
import com.hwg.flamedragon2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the control layout (res/raw/overlay_layout) and makes its views through the manager. The
 * params lists follow creation order, as OverlayManager.applyLayout pairs them.
 */
class OverlayLayoutBuilder {

	final Vector<LayoutParams> imageLandscapeParams = new Vector<LayoutParams>();
	final Vector<LayoutParams> imagePortraitParams = new Vector<LayoutParams>();
	final Vector<LayoutParams> buttonLandscapeParams = new Vector<LayoutParams>();
	final Vector<LayoutParams> buttonPortraitParams = new Vector<LayoutParams>();

	private final OverlayManager manager;
	private final EmulatorActivity view;

	OverlayLayoutBuilder(OverlayManager manager) {
		this.manager = manager;
		view = ((DosLauncher) manager.getActivity()).emulatorView;
	}

	void build() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(manager.getActivity()
					.getResources().openRawResource(R.raw.overlay_layout), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("image")) {
					ImageView imageView = manager.createImageView();
					imageView.setBackgroundResource(imageView.getResources().getIdentifier(t[2],
							"drawable", imageView.getContext().getPackageName()));
					imageLandscapeParams.add(params(t, 5));
					imagePortraitParams.add(params(t, 13));
				} else if (t[0].equals("button")) {
					OverlayButton button = manager.createButton();
					String name = t[1].substring(t[1].indexOf(':') + 1);
					if (t[1].startsWith("key:"))
						button.setNativeKeyCode(KeyCode.valueOf(name));
					else
						button.setActionCode(ActionType.valueOf(name));
					// The art is a placeholder, so the button shows its key or action as well.
					button.setText(name);
					button.setTextColor(Color.WHITE);
					button.setPadding(0, 0, 0, 0);
					button.setBackgroundImage(t[2], true);
					button.setOnPressImage(t[3]);
					button.setTransparency(Boolean.parseBoolean(t[4]));
					buttonLandscapeParams.add(params(t, 5));
					buttonPortraitParams.add(params(t, 13));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the control layout", e);
		}
	}

	/**
	 * Reads the anchor that starts at token i and places the view by it.
	 */
	private LayoutParams params(String[] t, int i) {
		OverlayAnchor anchor = new OverlayAnchor(this);
		anchor.vertical = VerticalSide.valueOf(t[i]);
		anchor.horizontalStart = HorizontalSide.valueOf(t[i + 1]);
		anchor.horizontalEnd = HorizontalSide.valueOf(t[i + 2]);
		anchor.scale = Float.parseFloat(t[i + 3]);
		int x = size(t[i + 4], anchor.scale);
		int y = size(t[i + 5], anchor.scale);

		LayoutParams params = new LayoutParams(size(t[i + 6], anchor.scale), size(t[i + 7], anchor.scale));
		if (anchor.vertical == VerticalSide.Top) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = y;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = y;
		}
		// The left edge keeps to the left side, the right edge to the right side; with both the view
		// stretches between them.
		if (anchor.horizontalStart == HorizontalSide.Left) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = x;
		}
		if (anchor.horizontalEnd == HorizontalSide.Right) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = x;
		}
		return params;
	}

	/**
	 * A count of eighths (e), tenths (t) or twentieths (w) of the emulator view's width, scaled.
	 */
	private int size(String value, float scale) {
		char unit = value.charAt(value.length() - 1);
		int width = unit == 'e' ? view.widthEighth : unit == 't' ? view.widthTenth : view.widthTwentieth;
		return (int) (Float.parseFloat(value.substring(0, value.length() - 1)) * width * scale);
	}
}
