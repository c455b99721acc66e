/*
 * Copies the "game_data" asset tree into the app's files directory on a background thread, with
 * progress shown on the overlay popup's splash views. doInBackground walks the assets through
 * copyAssetDirectory, which recurses into entries that cannot be opened as files and passes each
 * file to copyStreamToFile. Each file's size is published as a share of AppConfig.requiredBytes.
 * Any file failure sets copyFailed, which onPostExecute reads on the UI thread to either delete
 * the partial tree and send message -3, or send -2, before hiding the progress views.
 */
package com.ixraria.dosemulator.activation;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.ixraria.dosemulator.AppConfig;
import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.EmulatorActivity;
import com.ixraria.dosemulator.MessageHandler;
import com.hwg.flamedragon2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Game Data Copy AsyncTask class. The 1st param / <code>Void</code> is for AsyncTask input argument
 * for executing the task. The 2nd parameter / <code>Integer</code> is for sending the progress
 * update.
 *  
 */
class GameDataCopyTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Progress bar scale: each file adds its size divided by AppConfig.requiredBytes, times this,
	 * so copying exactly requiredBytes fills the bar.
	 */
	private static final int MAX_PROGRESS = 100000;
	final GameDataChecker checker;

	private View splashText = null;
	private ProgressBar progressBar = null;
	private AssetManager assets = null;

	private MessageHandler messages = null;

	/**
	 * Shared by every copyStreamToFile call; files are copied one after another on the single
	 * background thread.
	 */
	private byte[] copyBuffer = new byte[8 * 1024]; // 8K copy buffer
	/** Set when a file could not be copied whole. */
	private boolean copyFailed = false;

	GameDataCopyTask(GameDataChecker checker, DosLauncher launcher) {
		this.checker = checker;
		assets = launcher.getAssets();
		// The constructor touches views, so it must run on the UI thread, and
		// EmulatorActivity.overlayPopup must already hold these views; the bar is reset to 0 of
		// MAX_PROGRESS before copying starts.
		progressBar = (ProgressBar) EmulatorActivity.overlayPopup.getContentView()
				.findViewById(R.id.splashProgressBar);
		progressBar.setProgress(0);
		progressBar.setMax(MAX_PROGRESS);
		progressBar.setVisibility(View.VISIBLE);
		splashText = EmulatorActivity.overlayPopup.getContentView().findViewById(R.id.splashText);
		splashText.setVisibility(View.VISIBLE);
		messages = launcher.emulatorView.messageHandler;
	}

	/**
	 * Writes in to filename under absolutePathForSubDirs, or directly under filesDir when that is
	 * null or empty, creating missing directories first. Returns the bytes read: 0 if the target
	 * cannot be opened, or a partial count after a read or write error. The input stream is closed
	 * on every path.
	 */
	private long copyStreamToFile(InputStream in, String filename,
			String absolutePathForSubDirs) {
		int copyBytes = 0;
		File file = null;
		if (absolutePathForSubDirs == null
				|| absolutePathForSubDirs.length() == 0)
			file = new File(checker.filesDir + "/" + filename);
		else {
			File dirs = new File(absolutePathForSubDirs);
			if (!dirs.exists())
				dirs.mkdirs();
			file = new File(absolutePathForSubDirs, filename);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e("GameDataUtility",
					file.getName() + " cannot be opened for writing.", e1);
			copyFailed = true;
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		try {
			int len = 0;
			while ((len = in.read(copyBuffer)) != -1) {
				copyBytes += len;
				out.write(copyBuffer, 0, len);
			}
		} catch (IOException e) {
			Log.e("GameDataUtility", filename + " copy error!", e);
			copyFailed = true;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyBytes;
	}

	private void copyAllAssets() {
		// Starts at the asset root with subDir "game_data", so files land under filesDir +
		// "/game_data/".
		copyAssetDirectory("", "game_data", checker.filesDir + "/");
	}

	/**
	 * Example: for the asset game_data/sub/a.dat, the recursion runs with assetsDir "game_data/"
	 * and subDir "sub". It opens "game_data/sub/a.dat" and writes a.dat into extractDir +
	 * "game_data/sub/".
	 */
	private void copyAssetDirectory(String assetsDir, String subDir,
			String extractDir) {
		String[] list = null;
		try {
			list = assets.list(assetsDir + subDir);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("GameDataUtility", "Failed to get asset file list.", e);
			return;
		}
		// An empty listing copies nothing.
		if (list.length != 0)
			for (int i = 0; i < list.length; ++i) {
				InputStream in = null;
				try {
					in = assets.open(assetsDir + subDir
							+ ((subDir.length() == 0) ? "" : "/") + list[i]);
				} catch (IOException e) {
					// entries that cannot be opened are treated as directories below
				}
				if (in != null) {
					// Example: a 250,000-byte file with requiredBytes of 10,000,000 publishes
					// 0.025 * 100000 = 2,500.
					long copied = copyStreamToFile(in, list[i], extractDir + assetsDir
							+ subDir + ((subDir.length() == 0) ? "" : "/"));
					// update progress
					publishProgress((int)((double)copied / AppConfig.requiredBytes * MAX_PROGRESS));
				} else
					copyAssetDirectory(assetsDir + subDir + ((subDir.length() == 0) ? ""
							: "/"), list[i], extractDir);
			}
	}

	/**
	 * Children are deleted first because File.delete does not remove a non-empty directory;
	 * listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; ++i)
				deleteAll(children[i]);
		file.delete();
	}

	private boolean skipCopy() {
		return true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With skipCopy set, nothing is copied and copyFailed stays false, so onPostExecute still
		// sends -2.
		if (AppConfig.skipCopy) {
			skipCopy();
		} else {
			copyAllAssets();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... update) {
		// Runs on the UI thread; each update is added to the bar's current value instead of
		// replacing it.
		progressBar.incrementProgressBy(update[0]);
	}

	@Override
	protected void onPostExecute(Void arg0) {
		// A failed copy is removed, so that the next start copies the data again, and the game ends.
		if (copyFailed) {
			// Runs on the UI thread after doInBackground has returned.
			deleteAll(new File(checker.filesDir, "game_data"));
			messages.sendEmptyMessage(-3);
		} else
			messages.sendEmptyMessage(-2);
		// hide progress views
		progressBar.setVisibility(View.GONE);
		splashText.setVisibility(View.GONE);
	}

}
