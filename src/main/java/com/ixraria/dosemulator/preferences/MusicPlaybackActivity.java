/*
 * Lists music tracks as preferences and plays the chosen one under audio focus. onCreate builds
 * the list from numbered string resources. A click looks up a raw resource with the same key,
 * requests focus unless focusState already records it, and plays the track through one reused
 * MediaPlayer. Focus changes pause, duck, resume or stop that player, track completion gives focus
 * back, and onStop releases both the player and focus.
 */
package com.ixraria.dosemulator.preferences;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.facebook.AppEventsLogger;
import com.ixraria.dosemulator.AppConfig;
import com.hwg.flamedragon2.R;

import java.io.IOException;

public class MusicPlaybackActivity extends PreferenceActivity implements
	OnAudioFocusChangeListener, OnCompletionListener, OnPreferenceClickListener
{
	private AudioManager audioManager = null;
	private MediaPlayer mediaPlayer = null;
	private float savedVolume = 0;
	private int trackResId = 0;
	/**
	 * focusState is 0 when no focus is held and AUDIOFOCUS_GAIN when it is held; otherwise it is
	 * the transient loss type that onAudioFocusChange must undo on regain.
	 */
	private int focusState = 0;
	
	private void playTrack()
	{
		// trackResId is 0 when no raw resource matches the clicked key, so nothing plays.
		if (trackResId != 0)
		{
			AssetFileDescriptor fd = getResources().openRawResourceFd(trackResId);
			
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			
			if (fd != null)
			{
				try
				{
					// reset lets the reused player take a new data source while a track is playing
					// or after one has finished; the descriptor is closed once the player has it.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
				catch (IllegalArgumentException e) { e.printStackTrace(); }
				catch (IllegalStateException e) { e.printStackTrace(); }
				catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
	
	private void stopPlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		audioManager.abandonAudioFocus(this);
		// Resetting focusState to 0 makes the next click request focus again.
		focusState = 0;
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch (focusChange)
		{
			case AudioManager.AUDIOFOCUS_LOSS:
				stopPlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (mediaPlayer != null)
					if (mediaPlayer.isPlaying())
					{
						focusState = focusChange;
						mediaPlayer.pause();
					}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (mediaPlayer != null)
					if (mediaPlayer.isPlaying())
					{
						focusState = focusChange;
						// The player plays at its full volume until it is ducked.
						savedVolume = 1f;
						// Ducking drops the volume to 10%, and savedVolume of 1 restores full
						// volume when focus returns.
						mediaPlayer.setVolume(0.1f, 0.1f);
					}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mediaPlayer != null)
					switch (focusState)
					{
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							mediaPlayer.setVolume(savedVolume, savedVolume);
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							mediaPlayer.start();
							break;
						default:
							// either null or played from stop state
							break;
					}
				// Recording the gain lets later clicks skip the focus request.
				focusState = focusChange;
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		// when the track ends, release audio focus
		audioManager.abandonAudioFocus(this);
		focusState = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// add preferences dynamically
		PreferenceScreen p = this.getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(p);
		setTitle(R.string.music);
		p.setOnPreferenceClickListener(this);

		// add each track button individually
		int i = 0;
		// c starts nonzero only to enter the loop; afterwards it holds the string id for the
		// current name.
		int c = 1;
		
		while (c != 0)
		{
			i++;
			// Names are the prefix plus a two-digit index, so index 3 gives the prefix followed by
			// 03. The loop stops at the first missing number, so a gap ends the list.
			String preferenceKey = AppConfig.musicTrackPrefix + String.format("%02d", i);
			c = getResources().getIdentifier(preferenceKey, "string", getPackageName());
			
			if (c != 0)
			{
				Preference pSong = new Preference(this);
				pSong.setTitle(getString(c));
				pSong.setKey(preferenceKey);
				pSong.setOnPreferenceClickListener(this);
				p.addPreference(pSong);
			}
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String key = preference.getKey();
		trackResId = getResources().getIdentifier(key, "raw", getPackageName());

		if (focusState == AudioManager.AUDIOFOCUS_GAIN) // we already own audio focus
			playTrack();
		else
		{
			focusState = audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// Only a granted request starts playback and records AUDIOFOCUS_GAIN; a refused
			// request leaves another value, so the next click asks again.
			if (focusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{
				playTrack();
				focusState = AudioManager.AUDIOFOCUS_GAIN;
			}
		}
		
		return true;	// handled
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Facebook event
		if (AppConfig.facebookEnabled)
		{
			AppEventsLogger.activateApp(this, getString(R.string.fb_app_id));
		}
	}

	@Override
	protected void onStop()
	{
		// Playback and focus end before super.onStop, each time the activity stops.
		stopPlayback();
		super.onStop();
	}
}
