/*
 * Opens the settings, music and about screens directly and the walkthrough panel over a running
 * game, checking what each entry starts. The manual, guide, music, website and about entries
 * launch their pages, and the about text reveals an extra line after enough taps. Music playback
 * requests audio focus and regains full volume after ducking, and the walkthrough panel stops the
 * emulator thread while shown. tap clicks a preference through its list row, so the screen's own
 * click handling runs.
 */
package com.ixraria.dosemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hwg.flamedragon2.R;
import com.ixraria.dosemulator.display.TextViewActivity;
import com.ixraria.dosemulator.preferences.GameSettingsActivity;
import com.ixraria.dosemulator.preferences.MusicPlaybackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ScreensTest extends GameTest {
	/** Taps the entry in the settings list and gives the screen it opens. */
	static Intent tap(PreferenceActivity screen, String key) {
		// tap finds the preference's row by identity in the list and clicks it through the
		// ListView. It returns the next started intent, or whatever getNextStartedActivity holds
		// if no row matched.
		Preference preference = screen.findPreference(key);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == preference)
				list.performItemClick(null, i, i);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theSettingsOpenTheManualGuideMusicWebsiteAndAboutWithItsSecret() throws Exception {
		GameSettingsActivity settings = Robolectric.buildActivity(GameSettingsActivity.class).setup().get();
		String pages = "file:///android_asset/overlay_data/";
		// readme_1 and readme_2 open the same manual in its two script variants.
		assertEquals(pages + "manual/help-zh_HANS.html", tap(settings, "readme_1").getStringExtra("WebUrl"));
		assertEquals(pages + "manual/help-zh_HANT.html", tap(settings, "readme_2").getStringExtra("WebUrl"));
		assertEquals(pages + "guide/guide.html", tap(settings, "guide").getStringExtra("WebUrl"));
		assertEquals(MusicPlaybackActivity.class.getName(), tap(settings, "music").getComponent().getClassName());
		assertEquals(AppConfig.websiteUrl, tap(settings, "website").getDataString());

		Intent about = tap(settings, "about");
		TextViewActivity text = Robolectric.buildActivity(TextViewActivity.class, about).setup().get();
		assertTrue(((TextView) text.findViewById(R.id.genericTextView)).getText().toString().startsWith("DOS Game\n"));
		ViewGroup layout = (ViewGroup) text.findViewById(R.id.genericTextViewLayout);
		// Sixty clicks change nothing, so the layout still has one child.
		for (int i = 0; i < 60; i++)
			layout.performClick();
		assertEquals(1, layout.getChildCount());
		// The 61st click adds two children, making 3. Child 1 holds the easter string.
		layout.performClick();
		assertEquals(text.getString(R.string.easter), ((TextView) layout.getChildAt(1)).getText().toString());
		assertEquals(3, layout.getChildCount());
	}

	@Test
	public void aMusicTrackPlaysWithAudioFocus() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Keeps each player's shadow as it is created, so the player started by tap can be
		// inspected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The device's decoder: every track lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicPlaybackActivity music = Robolectric.buildActivity(MusicPlaybackActivity.class).setup().get();
		// Two track entries are listed, the first titled "Track 1".
		assertEquals(2, music.getPreferenceScreen().getPreferenceCount());
		assertEquals("Track 1", music.getPreferenceScreen().getPreference(0).getTitle());

		tap(music, "track_01");
		AudioManager audio = (AudioManager) music.getSystemService(Context.AUDIO_SERVICE);
		// The activity itself is registered as the focus listener, which is why its
		// onAudioFocusChange is called directly below.
		assertEquals(music, shadowOf(audio).getLastAudioFocusRequest().listener);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Another app ducks the track for a moment: it comes back at the player's full volume.
		music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		music.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		// A delta of 0 requires the left volume to be exactly 1 after focus returns.
		assertEquals(1f, players.get(0).getLeftVolume(), 0);
	}

	@Test
	public void theWalkthroughPanelPausesTheGameWhileItShows() throws Exception {
		DosLauncher launcher = play();
		View button = launcher.findViewById(R.id.walkthroughButton);
		// The first click shows the overlay and web view and stops the emulator thread, and the
		// second click reverses all three.
		button.performClick();
		assertTrue(launcher.featureOverlay.isShown());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.walkthroughWebView).getVisibility());
		assertFalse(launcher.emulatorThread.running);
		button.performClick();
		assertFalse(launcher.featureOverlay.isShown());
		assertEquals(View.GONE, launcher.findViewById(R.id.walkthroughWebView).getVisibility());
		assertTrue(launcher.emulatorThread.running);
	}
}
