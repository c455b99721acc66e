package com.ixraria.dosemulator;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixraria.dosemulator.display.LocalWebView;
import com.ixraria.dosemulator.input.TouchInput;
import com.hwg.flamedragon2.R;

import java.nio.Buffer;

/**
 * The emulator screen: shows the DOS video, turns touches, keys and mouse devices into DOS input,
 * and holds the start-up panel and the game's dialogs.
 */
public class EmulatorActivity extends SurfaceView implements SurfaceHolder.Callback {
	static final int MAX_POINTERS = 10;

	static DosLauncher launcher = null;
	/** The start-up panel: data copy progress, login and help. */
	public static PopupWindow overlayPopup = null;
	/* Modifiers that the context menu holds for the next key */
	static boolean ctrlDown = false;
	static boolean shiftDown = false;
	static boolean altDown = false;

	public MessageHandler messageHandler = new MessageHandler();
	RenderThread renderThread = null;

	/* Video, written by the emulator core through DosLauncher's callbacks */
	Bitmap videoBitmap = null;
	Buffer videoBuffer = null;
	int videoWidth = 0;
	int videoHeight = 0;
	boolean videoDirty = false;
	/** Guards videoDirty and the dirty range between the core's thread and the render thread. */
	final Object videoLock = new Object();
	int dirtyStartY = 0;
	int dirtyEndY = 0;
	/** True while the surface exists. */
	boolean emulating = false;

	/* Where the video is drawn: fitted into the view, aspect kept */
	int renderX = 0;
	int renderY = 0;
	int renderWidth = 0;
	float renderScale = 1f;
	int renderFlags = Paint.FILTER_BITMAP_FLAG;
	Rect mouseBounds = new Rect();
	public float scaleFactor = 1f;
	public int widthEighth = 0;
	public int widthTenth = 0;
	public int widthTwentieth = 0;

	/* Gestures: GestureListener acts in mode 241, the mouse emulation */
	int mode = 241;
	public boolean touchMode = true;
	public boolean mouseMode = true;
	public int tapAction = 3;
	public int doubleTapAction = 0;
	public int flingUpAction = 0;
	public int flingDownAction = 0;
	boolean mouseDragging = false;
	boolean longPressActive = false;
	boolean longPressSuppressed = false;
	boolean gestureLocked = false;
	int contextMenuMode = 0;
	View contextMenuAnchor = this;
	TouchInput pointerTracker = TouchInput.createForSdk();
	float[] pointerX = new float[MAX_POINTERS];
	float[] pointerY = new float[MAX_POINTERS];
	private final GestureDetector gestureDetector;
	/** Buttons of a mouse device held at its last event. */
	private int mouseButtons = 0;

	public EmulatorActivity(DosLauncher context) {
		super(context);
		launcher = context;
		scaleFactor = getResources().getDisplayMetrics().density;
		videoBitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.RGB_565);
		renderThread = new RenderThread(this);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Covers the screen until the start-up panel is gone.
		setBackgroundColor(Color.BLACK);

		View panel = LayoutInflater.from(context).inflate(R.layout.startup_panel, null);
		LocalWebView help = (LocalWebView) panel.findViewById(R.id.helpWebView);
		help.loadUrl("file:///android_asset/overlay_data/manual/help-zh_HANS.html");
		panel.findViewById(R.id.loginButton).setOnClickListener(new LoginClickListener(this));
		panel.findViewById(R.id.helpSimplifiedButton).setOnClickListener(new HelpSimplifiedClickListener(this, help));
		panel.findViewById(R.id.helpTraditionalButton).setOnClickListener(new HelpTraditionalClickListener(this, help));
		overlayPopup = new PopupWindow(panel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		overlayPopup.setOnDismissListener(new DismissListener(this));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Keys go to the game.
		requestFocus();
		post(new ShowOverlayRunnable(this));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		emulating = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		emulating = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitVideo();
	}

	/** Not ready: a new video mode, fitted into the view again. */
	void setVideoReady(boolean ready) {
		if (!ready)
			fitVideo();
	}

	private void fitVideo() {
		renderScale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
		renderWidth = (int) (videoWidth * renderScale);
		int height = (int) (videoHeight * renderScale);
		renderX = (getWidth() - renderWidth) / 2;
		renderY = (getHeight() - height) / 2;
		mouseBounds.set(renderX, renderY, renderX + renderWidth, renderY + height);
	}

	/**
	 * Copies the core's frame into the bitmap and draws it at (x, y), width wide, scaled by scale,
	 * with the paint flags.
	 */
	void renderFrame(int x, int y, int width, float scale, int flags) {
		videoBuffer.rewind();
		videoBitmap.copyPixelsFromBuffer(videoBuffer);
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(videoBitmap, null, new Rect(x, y, x + width, y + (int) (videoHeight * scale)),
					new Paint(flags));
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public void release() {
		renderThread.setRunning(false);
	}

	/** Presses and releases a DOS mouse button (0 left, 1 right). */
	static void sendMouseButton(EmulatorActivity activity, int button) {
		DosControl.nativeMouse(0, 0, 0, 0, MotionEvent.ACTION_DOWN, button);
		DosControl.nativeMouse(0, 0, 0, 0, MotionEvent.ACTION_UP, button);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((pointerTracker.getSource(event) & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
			return pointerTracker.dispatchGenericMotion(this, event);

		int action = event.getActionMasked();
		int count = pointerTracker.getPointerCount(event);
		for (int i = 0; i < count; i++) {
			int id = pointerTracker.getPointerId(event, i);
			float x = pointerTracker.getPointerX(event, i);
			float y = pointerTracker.getPointerY(event, i);
			// The first finger moves the DOS mouse: to the finger, or by its movement.
			if (action == MotionEvent.ACTION_MOVE && id == 0 && mode == 241) {
				if (touchMode)
					DosControl.nativeMouseWarp(x, y, mouseBounds.left, mouseBounds.top, mouseBounds.width(),
							mouseBounds.height());
				else
					DosControl.nativeMouse((int) x, (int) y, (int) (x - pointerX[id]), (int) (y - pointerY[id]),
							MotionEvent.ACTION_MOVE, -1);
			}
			pointerX[id] = x;
			pointerY[id] = y;
		}
		if (count > 1) {
			// More fingers make no click or hold.
			gestureLocked = true;
			longPressSuppressed = true;
		}
		gestureDetector.onTouchEvent(event);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting the finger, or a cancelled touch, releases a held or dragged button.
			if (longPressActive)
				DosControl.nativeMouse(0, 0, 0, 0, MotionEvent.ACTION_UP, tapAction - 3);
			if (mouseDragging)
				DosControl.nativeMouse(0, 0, 0, 0, MotionEvent.ACTION_UP, doubleTapAction - 3);
			longPressActive = false;
			mouseDragging = false;
			gestureLocked = false;
		}
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((pointerTracker.getSource(event) & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE)
			return super.onGenericMotionEvent(event);

		DosControl.nativeMouseWarp(event.getX(), event.getY(), mouseBounds.left, mouseBounds.top,
				mouseBounds.width(), mouseBounds.height());
		int buttons = pointerTracker.getButtonState(event);
		// BUTTON_PRIMARY (1) is DOS button 0, BUTTON_SECONDARY (2) button 1.
		for (int button = 0; button < 2; button++) {
			int flag = 1 << button;
			if ((buttons & flag) != (mouseButtons & flag))
				DosControl.nativeMouse(0, 0, 0, 0, (buttons & flag) != 0 ? MotionEvent.ACTION_DOWN
						: MotionEvent.ACTION_UP, button);
		}
		mouseButtons = buttons;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DosControl.sendKey(keyCode, true, event.isShiftPressed(), event.isCtrlPressed(), event.isAltPressed());
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DosControl.sendKey(keyCode, false, event.isShiftPressed(), event.isCtrlPressed(), event.isAltPressed());
		return true;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The soft keyboard sends key events.
		outAttrs.inputType = InputType.TYPE_NULL;
		return new EmulatorInputConnection(this, this, false);
	}

	/** The start-up panel is gone: the game runs. */
	public void continueGame() {
		DosLauncher.overlayShown = false;
		launcher.setPaused(false);
		setBackgroundDrawable(null);
	}

	public void showMessage(boolean exit, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, exit ? new ExitClickListener(this) : null);
		builder.show();
	}

	public void showProductKeyDialog() {
		EditText input = new EditText(launcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.product_key);
		builder.setView(input);
		builder.setPositiveButton(R.string.ok, new SearchClickListener(this, input));
		builder.setNegativeButton(R.string.exit, new ExitClickListener(this));
		builder.show();
	}
}
