/*
 * Hosts the native emulator as the main Activity. onCreate checks the license, builds the emulator
 * view and control overlay, chooses a config file and preferences, then starts the native emulator
 * and its threads. Native code calls back into this one object, through the callback methods, for
 * audio buffers, video mode changes, redraw regions and exit. The static paused and overlayShown
 * flags, together with the feature overlay, decide whether setPaused(false) may resume the
 * emulation thread.
 */
package com.ixraria.dosemulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.java.AnySDK;
import com.anysdk.framework.java.AnySDKAnalytics;
import com.anysdk.framework.java.AnySDKIAP;
import com.anysdk.framework.java.AnySDKPush;
import com.anysdk.framework.java.AnySDKUser;
import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.ixraria.dosemulator.activation.ActivationClient;
import com.ixraria.dosemulator.activation.GameDataChecker;
import com.ixraria.dosemulator.activation.ProfileHelper;
import com.ixraria.dosemulator.display.DosControlLayout;
import com.ixraria.dosemulator.display.FeatureOverlay;
import com.hwg.flamedragon2.R;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DosLauncher extends Activity {
	public final static String DEFAULT_CONFIG_FILE = "hwg.conf";
	public final static String EXTRA_START_COMMAND = "start_command";
	
	/**
	 * Result codes passed to setResult; only RESULT_EXIT is set in this class.
	 */
	public static final int RESULT_EXIT = -1;
	public static final int RESULT_RETRY = -2;
	public static final int RESULT_ERROR = -3;
	public static final String DEFAULT_DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * Together with configDir, gives the path that EmulatorThread passes to nativeStart.
	 */
	public String configName = DEFAULT_CONFIG_FILE;
	public String configDir = DEFAULT_DATA_DIR;
	public EmulatorActivity emulatorView = null;
	public AudioPlayer audioPlayer = null;
	public EmulatorThread emulatorThread = null;
	public boolean started = false;
	public boolean trackFps = true;
	public boolean skipFrames = true;
	public boolean option1Enabled = true;
	public boolean option14Enabled = true;
	/**
	 * Read by AudioPlayer.writeSamples to throttle audio writes to one every 50 ms.
	 */
	public boolean audioSyncRequired = false;
	public int delayMs = 3000;
	public int scaleStep = 2;
	public int scaleMax = 4;
	public int scalePercent = 100;

	public SharedPreferences preferences;
	/**
	 * Set in onCreate before startEmulator, because nativeInit receives this field as its callback
	 * object; ToastHandler also uses it as its Context.
	 */
	static DosLauncher instance = null;
	public static boolean paused = false;
	public static boolean overlayShown = false;
	/**
	 * Cleared by startThreads when the game data check returns true; DismissListener reads it to
	 * choose between continuing and exiting.
	 */
	public static boolean emulatorReady = true;
	public String profileId = null;
	
	public ActivationClient configManager = null;
	DosControlLayout overlayView = null;
	FeatureOverlay featureOverlay = null;
	static Handler messageHandler = new ToastHandler();
	static {
        System.loadLibrary("dosemulator");		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        if (AppConfig.anySdkEnabled)	    	
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		/*GestureListener sets the menu to open: 1 special keys, 2 modifiers, 3 sound and keyboard*/
		switch (emulatorView.contextMenuMode) {
		case 1:
			/*an item's id is its key code*/
			menu.add(0, KeyEvent.KEYCODE_ESCAPE, 0, "Esc");
			menu.add(0, KeyEvent.KEYCODE_TAB, 0, "Tab");
			for (int i = 0; i < 12; i++)
				menu.add(0, KeyEvent.KEYCODE_F1 + i, 0, "F" + (i + 1));
			break;
		case 2:
			menu.add(0, 0, 0, "Ctrl");
			menu.add(0, 1, 0, "Alt");
			menu.add(0, 2, 0, "Shift");
			break;
		case 3:
			menu.add(0, 0, 0, R.string.sound);
			menu.add(0, 1, 0, R.string.keyboard);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (emulatorView.contextMenuMode) {
		case 1:
			// The item id is a key code, so it is passed on unchanged as the message code.
			emulatorView.messageHandler.sendEmptyMessage(id);
			break;
		case 2:
			/*held for the next key*/
			EmulatorActivity.ctrlDown |= id == 0;
			EmulatorActivity.altDown |= id == 1;
			EmulatorActivity.shiftDown |= id == 2;
			break;
		case 3:
			if (id == 0)
				audioPlayer.toggleMute();
			else
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);       
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure nothing below runs and the fields stay null, so onResume and onDestroy rely
        // on their null checks.
        if (!checkLicense()) return;
        if (AppConfig.anySdkEnabled)
            initSdk();    
        // Default config location; a profile or a manual config preference below can replace it.
        configDir = getFilesDir().getAbsolutePath() + "/";
        configManager = new ActivationClient(this);
        emulatorView = new EmulatorActivity(this);
        overlayView = new DosControlLayout(this);

        /*This is the actual layout that the user sees:*/
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.addView(emulatorView);
        mainLayout.addView(overlayView);
        featureOverlay = new FeatureOverlay(this, mainLayout);

        setContentView(mainLayout);
        registerForContextMenu(emulatorView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before startEmulator, which hands this field to nativeInit.
        instance = this;
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	profileId = extras.getString("com.ixraria.dosemulator.pid");
        }
        
        Context pContext = null;
        try {
            pContext = createPackageContext("com.ixraria.dosemulator", 0);             
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DosEmulator", "Profile Manager not found"); 
        }
        
        // A profile is used only when both the profile package and a profile id exist; any
        // exception while loading it falls back to the default preferences.
        if (pContext != null && profileId != null) { 
            try {
                ProfileHelper.loadProfile(this, profileId);
                
                configDir = DEFAULT_DATA_DIR + "dosemulator/";
                configName = profileId + ".conf";
                
                // The profile directory is created only when the profile asks for external
                // storage.
                if (ProfileHelper.useExternalStorage()) {
                    File directory = new File(configDir);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                }
                preferences = getSharedPreferences(profileId, MODE_PRIVATE);
            } catch (Exception e) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        
        // A manual config file replaces both directory and name; a missing file is only logged,
        // and nativeStart still gets that path.
        if (preferences.getBoolean("dosmanualconf", false)) {
        	File cFile = new File(preferences.getString("dosmanualconf_file", DEFAULT_DATA_DIR + DEFAULT_CONFIG_FILE));
        	configDir = cFile.getParent() + "/";
        	configName = cFile.getName();
        	if (!cFile.exists()) {
        		Log.d("DosEmulator", "Config file not found: " + cFile.getAbsolutePath());
        	}
        } else {
        	// With cycles left at auto, the profile cycles value is forced to max.
        	if (preferences.getString("doscycles", "auto").contentEquals("auto")) {
        		ProfileHelper.cycles = "max";
        	}
        }
        
        ProfileHelper.loadPreferences(this, preferences);
        // Native setup in startEmulator comes before startThreads, which needs the EmulatorThread
        // it creates.
        configManager.startActivationCheck();    
        startEmulator();
        startThreads();
        try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}    
        // Runs once after the first layout pass, when the emulator view has real dimensions.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, mainLayout));
	}
	
	/*flatten all the calls from native side to one object*/
	public native void nativeInit(Object _callbackobj);
	private boolean isPackageInstalled(String packageName) {
	    PackageManager pm = getPackageManager();
	    boolean installed = false;
	    // An empty name returns false without asking the package manager.
	    if (packageName.length() == 0){
	    	return false;
	    }
	    try {
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }
	    return installed;
	}
	
	private boolean isLicenseExpired() {
	    long expirationTimeMilli = 0, t = 0;
	    // A validHours of 0 turns expiry off. Otherwise the license is valid only from releaseTime
	    // up to releaseTime plus validHours hours, and the L suffix keeps the sum in long
	    // arithmetic: 720 hours adds 2,592,000,000 ms, which is more than an int holds.
	    if (AppConfig.validHours != 0) {
	    	expirationTimeMilli = AppConfig.releaseTime + AppConfig.validHours * 3600000L;
	        t = System.currentTimeMillis();
	        return AppConfig.releaseTime > t || t > expirationTimeMilli;
	    }
	    return false;
	}

	private boolean checkLicense() {
	    // Only a license-free build or an intent carrying licensePackageName passes. Every other
	    // branch returns false, after a blocking dialog or after handing off to the parent app.
	    boolean passedCheck = false;
	    if (isLicenseExpired()) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setCancelable(false);
	    	builder.setTitle(R.string.app_title);
	    	builder.setMessage(R.string.product_expired);
	    	builder.setPositiveButton(R.string.ok, new FinishClickListener(this));
	    	builder.show();
	    } else if (AppConfig.licenseFree) {
	    	passedCheck = true;
	    } else if (getIntent().getStringExtra("licensePackageName") != null) {
	    	passedCheck = true;
	    } else if (isPackageInstalled(AppConfig.parentPackage)) {
	        startActivity(getPackageManager().getLaunchIntentForPackage(AppConfig.parentPackage));
	        finish();
	    } else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setCancelable(false);
	    	builder.setTitle(R.string.app_title);
	    	builder.setMessage(R.string.parent_download);
	    	builder.setPositiveButton(R.string.ok, new MarketClickListener(this));
	    	builder.show();
	    }
	    return passedCheck; 
	}
	
	public native void nativeStart(Bitmap bmp, int w, int h, String config);
	public static native void nativePause(int state);
	public static native void nativeShutDown();
	public static native void nativeStop();	
	public static native void nativeSetOption(int option, int value, String text, boolean apply);
	
	@Override
	protected void onDestroy() {
		// Stops the emulator first, since stopEmulator joins the thread that draws into the
		// emulator view released next.
		stopEmulator();
		if (emulatorView != null) {
			emulatorView.release();
			emulatorView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (AppConfig.anySdkEnabled)
			PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// The static flag must be set before setPaused, which reads it when deciding whether to
		// resume.
		paused = true;
		setPaused(true);
		if (AppConfig.anySdkEnabled)
			PluginWrapper.onPause();
		super.onPause();
	}

	@SuppressLint("InlinedApi")
    @Override
	protected void onResume() {
	    super.onResume();
	    if (overlayView != null)
    	    overlayView.applySettings();
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
	    else
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
	    if (AppConfig.facebookEnabled)
	    	AppEventsLogger.activateApp(this, getString(R.string.fb_app_id));
	    if (AppConfig.anySdkEnabled) {
	    	PluginWrapper.onResume();
	    	AnySDKAnalytics.getInstance().startSession();
	    }
	    // Cleared before setPaused(false), whose resume branch requires paused to be false.
	    paused = false;
	    setPaused(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    if (AppConfig.analyticsEnabled)
	    	EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	    if (AppConfig.analyticsEnabled)
	    	EasyTracker.getInstance(this).activityStop(this);   	
	    if (AppConfig.anySdkEnabled)
            AnySDKAnalytics.getInstance().stopSession();
	}
	
	public void setPaused(boolean flag) {
	    if (emulatorThread != null)	{
	    	// Pausing acts only while the thread is flagged running, so repeated pause calls do
	    	// nothing.
	    	if (flag) {
	    		if (emulatorThread.running) {
	    			emulatorThread.running = false;
	    			nativePause(1);
	    			if (audioPlayer != null)
	    				audioPlayer.pause();
	    		} 
	    	} else if (!paused && !overlayShown && featureOverlay != null && !featureOverlay.isShown()) {
	    		nativePause(0);
	    		emulatorThread.running = true;
	    	}	    	
	    }
	}
	
	void initSdk() {
        // Set context of plugin framework
        AnySDK.getInstance().initPluginSystem(this, AppConfig.anySdkAppKey, AppConfig.anySdkAppSecret, AppConfig.anySdkPrivateKey, "http://oauth.anysdk.com/api/OauthLoginDemo/Login.php");

        AnySDKUser.getInstance().setDebugMode(true);
        AnySDKPush.getInstance().setDebugMode(true);
        AnySDKAnalytics.getInstance().setDebugMode(true);
        AnySDKIAP.getInstance().setDebugMode(true);
        registerSdkListeners();
	}
	
	void registerSdkListeners()	{
	    AnySDKUser.getInstance().setListener(new SdkCallbackListener(this));
	    AnySDKIAP.getInstance().setListener(new SdkIapListener(this));	
	    AnySDKPush.getInstance().setListener(new SdkPushListener(this));
	}

	void startEmulator() {	    
	    audioPlayer = new AudioPlayer(this);
	    // Options are set only after nativeInit has been given the callback object.
	    nativeInit(instance);
	    /*option 50 carries the start command*/
	    String cmd = getIntent().getStringExtra(EXTRA_START_COMMAND); 
	    // A missing start command is sent as an empty string, not null.
	    nativeSetOption(50, 0, cmd == null ? "" : cmd, true);
	     
	    // Each option is sent as 1 when its Java flag is true, otherwise 0.
	    nativeSetOption(14, !option14Enabled ? 0 : 1, null, true);
	     
	    nativeSetOption(1, !option1Enabled ? 0 : 1, null, true);
	     
	    nativeSetOption(15, 0, null, true);
	    // Created here but not started; startThreads starts it once the game data check allows.
	    emulatorThread = new EmulatorThread(this, this);
	}
	
	short[] callbackAudioGetBuffer() {
		return audioPlayer != null ? audioPlayer.buffer : null;
	}

	int callbackAudioInit(int rate, int chans, int enc, int samples) {
		// Returns 0 when no AudioPlayer exists, the same value initTrack returns when a track
		// already exists.
		return audioPlayer != null ? audioPlayer.initTrack(rate, chans, enc, samples) : 0;
	}

	void callbackAudioWriteBuffer(int count) {
		if (audioPlayer != null) {
			audioPlayer.writeSamples(count);
		}
	}

	void callbackExit() {
		// Only clears the thread's running flag; the thread is not joined here.
		if (emulatorThread != null) {
			emulatorThread.stopRunning();
		}
		if (emulatorView != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(emulatorView.getWindowToken(), 0);
			}
		}
		if (AppConfig.anySdkEnabled) {
			AnySDKUser.getInstance().callFunction("destroy");
			AnySDK.getInstance().release();
		}
		// Finishing the activity leads to onDestroy, which shuts the emulator down.
		setResult(RESULT_EXIT);
		finish();
	}

	Buffer callbackVideoGetBuffer() {
		return emulatorView != null ? emulatorView.videoBuffer : null;
	}

	void callbackVideoRedraw(int w, int h, int yS, int yE) {
        emulatorView.videoWidth = w;
        emulatorView.videoHeight = h;
		// Redraws that arrive before the renderer has consumed the last one are merged into one
		// band: pending rows 10 to 50 plus new rows 40 to 100 become 10 to 100.
		synchronized (emulatorView.videoLock) {
		  if (emulatorView.videoDirty) {
			emulatorView.dirtyStartY = Math.min(emulatorView.dirtyStartY, yS);
			emulatorView.dirtyEndY = Math.max(emulatorView.dirtyEndY, yE);
		  } else {
			emulatorView.dirtyStartY = yS;
			emulatorView.dirtyEndY = yE;
		  } 
		  emulatorView.videoDirty = true;
		} 
	}

	Bitmap callbackVideoSetMode(int w, int h) {
	    emulatorView.videoWidth = w;
	    emulatorView.videoHeight = h;
	    // The view is marked not ready before its bitmap and buffer are replaced.
	    emulatorView.setVideoReady(false);
	    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	    if (bmp != null) {
	    	emulatorView.videoBitmap = bmp;
	        // RGB_565 uses 2 bytes per pixel, so a 320x200 mode gets a 128,000-byte direct buffer.
	        emulatorView.videoBuffer = ByteBuffer.allocateDirect(w * h * 2);
	        return emulatorView.videoBitmap;
	    } 
	    return null;
	}
	
	void stopEmulator() {
		if (emulatorThread != null) {
			// Keeps joining after interrupts until the emulator thread has ended, and only then
			// shuts the native side down.
			for (boolean r = true; r; ) {
				try {
					emulatorThread.join();
					r = false;
				} catch (InterruptedException e) {}
			}
			nativeShutDown();
		} 
		if (audioPlayer != null) {
			audioPlayer.releaseTrack();
			audioPlayer = null;
		}
		emulatorThread = null;
	}
	
	void startThreads()	{
		// The emulator thread starts only when ensureGameData returns false; the render thread
		// starts either way.
		emulatorReady = !(new GameDataChecker(this).ensureGameData());
		if (emulatorReady && emulatorThread != null){
			emulatorThread.start();
		}
	    if (emulatorView != null && emulatorView.renderThread != null) {       	
	              emulatorView.renderThread.start();
	    }         
	}
	
	/**
	 * Unpauses the native side, pauses audio and stops the render loop, then stops the native
	 * emulator.
	 */
	public void pauseAndStop() {
	    nativePause(0);
	    if (audioPlayer != null) {
	        audioPlayer.pause();
	    }
	    emulatorView.renderThread.setRunning(false);
	    nativeStop();
	}

	
}
