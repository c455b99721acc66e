/*
 * A button that is its own touch listener. On press it either opens the settings, music or guide
 * screen or sends a key-down to the emulator. On release or cancel it always sends a key-up with
 * its key code. Its background switches between a normal and a pressed drawable, looked up by
 * name. Their alpha is the default alpha when the image for the current state exists, and 0 when
 * it does not.
 */
package com.ixraria.dosemulator.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixraria.dosemulator.DosControl;
import com.ixraria.dosemulator.display.WebViewActivity;
import com.ixraria.dosemulator.preferences.GameSettingsActivity;
import com.ixraria.dosemulator.preferences.MusicPlaybackActivity;
import com.hwg.flamedragon2.R;

public class OverlayButton extends Button implements View.OnTouchListener {

	/**
	 * Android key code sent through DosControl.nativeKey; it stays 0 until setNativeKeyCode sets
	 * it.
	 */
	private int keyCode;
	private ActionType actionType;
	/**
	 * Drawable resource ids; 0 means no matching drawable was found.
	 */
	private int normalImageId;
	private int pressedImageId;
	/**
	 * Alpha in Drawable's 0 to 255 range, applied while transparency handling is on.
	 */
	private int defaultAlpha;
	private boolean transparencyEnabled;
	private boolean pressed;

	OverlayButton(Context context) {
		super(context);

		keyCode = 0;
		actionType = ActionType.None;
		normalImageId = 0;
		pressedImageId = 0;
		defaultAlpha = 255;
		transparencyEnabled = true;
		pressed = false;

		// Each constructor registers the button as its own listener, so every touch reaches
		// onTouch.
		this.setOnTouchListener(this);
	}

	OverlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		keyCode = 0;
		actionType = ActionType.None;
		normalImageId = 0;
		pressedImageId = 0;
		defaultAlpha = 255;
		transparencyEnabled = true;
		pressed = false;

		this.setOnTouchListener(this);
	}

	OverlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		keyCode = 0;
		actionType = ActionType.None;
		normalImageId = 0;
		pressedImageId = 0;
		defaultAlpha = 255;
		transparencyEnabled = true;
		pressed = false;

		this.setOnTouchListener(this);
	}

	/**
	 * A null key leaves the current key code unchanged.
	 */
	void setNativeKeyCode(KeyCode nativeKey) {
		if (nativeKey != null) {
			switch (nativeKey) {
			case Up:
				keyCode = KeyEvent.KEYCODE_DPAD_UP;
				break;
			case Down:
				keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
				break;
			case Left:
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				break;
			case Right:
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				break;
			case Enter:
				keyCode = KeyEvent.KEYCODE_ENTER;
				break;
			case Escape:
				keyCode = KeyEvent.KEYCODE_ESCAPE;
				break;
			case F1:
				keyCode = KeyEvent.KEYCODE_F1;
				break;
			case F2:
				keyCode = KeyEvent.KEYCODE_F2;
				break;
			case F3:
				keyCode = KeyEvent.KEYCODE_F3;
				break;
			case F4:
				keyCode = KeyEvent.KEYCODE_F4;
				break;
			case F5:
				keyCode = KeyEvent.KEYCODE_F5;
				break;
			case F6:
				keyCode = KeyEvent.KEYCODE_F6;
				break;
			case F7:
				keyCode = KeyEvent.KEYCODE_F7;
				break;
			case F8:
				keyCode = KeyEvent.KEYCODE_F8;
				break;
			case F9:
				keyCode = KeyEvent.KEYCODE_F9;
				break;
			case F10:
				keyCode = KeyEvent.KEYCODE_F10;
				break;
			case F11:
				keyCode = KeyEvent.KEYCODE_F11;
				break;
			case F12:
				keyCode = KeyEvent.KEYCODE_F12;
				break;
			case Tab:
				keyCode = KeyEvent.KEYCODE_TAB;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null action is ignored, so the previous action stays.
	 */
	void setActionCode(ActionType actionType) {
		if (actionType != null) {
			this.actionType = actionType;
		}
	}

	void setBackgroundImage(final String drawableName, boolean apply) {
		if (drawableName != null) {
			// getIdentifier returns 0 for an unknown name, and then the background is left as it
			// is.
			normalImageId = this.getResources().getIdentifier(drawableName,
					"drawable", this.getContext().getPackageName());

			// With apply false, the id is only recorded for the next release, which sets the
			// background from it.
			if (normalImageId != 0 && apply) {
				this.setBackgroundResource(normalImageId);
			}
		}
	}

	void setOnPressImage(final String drawableName) {
		if (drawableName != null) {
			pressedImageId = this.getResources().getIdentifier(drawableName,
					"drawable", this.getContext().getPackageName());
		}
	}

	private void updateAlpha() {
		if (transparencyEnabled) {
			// For example, a pressed button with no pressed image gets alpha 0. When transparency
			// is off, the alpha is left untouched.
			int alpha = pressed ? (pressedImageId != 0 ? defaultAlpha : 0)
					: (normalImageId != 0 ? defaultAlpha : 0);
			Drawable background = this.getBackground();
			if (background != null) {
				background.setAlpha(alpha);
			}
		}
	}

	void setDefaultAlpha(int alpha) {
		defaultAlpha = alpha;
		updateAlpha();
	}

	/**
	 * Does not reapply the alpha; the change shows on the next touch or setDefaultAlpha call.
	 */
	void setTransparency(boolean enabled) {
		transparencyEnabled = enabled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;

		// Only DOWN, UP and CANCEL are handled; a cancelled touch releases like UP. Every other
		// action returns false unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
		} else {
			return consumed;
		}

		if (pressed) {
			switch (actionType) {
			case Settings:
				getContext().startActivity(
						new Intent(getContext(), GameSettingsActivity.class));
				break;

			case Music:
				getContext().startActivity(
						new Intent(getContext(),
								MusicPlaybackActivity.class));
				break;

			case Guide:
				Intent intent = new Intent(getContext(),
						WebViewActivity.class);
				// The guide page path is the overlay guide asset folder plus a file name taken
				// from a string resource.
				intent.putExtra(
						"WebUrl",
						"file:///android_asset/overlay_data/guide/"
								+ this.getResources().getString(
										R.string.guide_filename));
				getContext().startActivity(intent);
				break;

			default:
				// The second argument is 1 for key down; the release below sends 0 for key up.
				DosControl.nativeKey(keyCode, 1, 0, 0, 0);
				break;
			}
		} else {
			DosControl.nativeKey(keyCode, 0, 0, 0, 0);
		}

		// An id of 0 removes the background, and updateAlpha then finds no drawable to change.
		this.setBackgroundResource(pressed ? pressedImageId : normalImageId);
		updateAlpha();

		// Consuming DOWN keeps the gesture's later UP or CANCEL events coming to this listener.
		consumed = true;

		return consumed;
	}
}
