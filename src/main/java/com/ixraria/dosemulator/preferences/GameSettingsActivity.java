/*
 * Shows the preference screen from xml/preferences and turns some of its entries into actions.
 * onCreate hooks click handling onto the manual, guide, website and about entries when they exist.
 * It also removes the guide and music entries from the help category when AppConfig disables them.
 * onPreferenceClick maps each key to a destination: manual and guide pages open in WebViewActivity
 * from the app assets, the website opens in a viewing app, and the about text is read from a raw
 * resource and shown in TextViewActivity with the easter egg on.
 */
package com.ixraria.dosemulator.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.facebook.AppEventsLogger;
import com.ixraria.dosemulator.AppConfig;
import com.ixraria.dosemulator.display.TextViewActivity;
import com.ixraria.dosemulator.display.WebViewActivity;
import com.hwg.flamedragon2.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class GameSettingsActivity extends PreferenceActivity implements
        OnSharedPreferenceChangeListener, OnPreferenceClickListener
{
    /* Preferences come from xml/preferences; help entries open their content on click. */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Link into the click handlers
        Preference p = this.findPreference("readme_1");
        if (p != null)
            p.setOnPreferenceClickListener(this);

        p = this.findPreference("readme_2");
        if (p != null)
            p.setOnPreferenceClickListener(this);

        p = this.findPreference("guide");
        if (p != null)
        {
            // A disabled guide is removed through the help category, which is looked up by key and
            // expected to hold this entry.
            if (AppConfig.guideEnabled)
                p.setOnPreferenceClickListener(this);
            else
                // remove the preference if support absent
                ((PreferenceCategory) this.findPreference("help")).removePreference(p);
        }

        // The music entry gets no click handler here; it is only removed when music support is
        // off.
        if (!AppConfig.musicEnabled)
        {
            // remove music preference if support absent
            p = this.findPreference("music");
            if (p != null)
                ((PreferenceCategory) this.findPreference("help")).removePreference(p);
        }

        p = this.findPreference("website");
        if (p != null)
            p.setOnPreferenceClickListener(this);

        p = this.findPreference("about");
        if (p != null)
            p.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // Keys without a handler return false so the default preference handling still runs.
        String key = preference.getKey();
        if (key.equals("readme_1"))
        {
            // View first manual page
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            // Each page URL joins an asset folder path with a file name from string resources, so
            // changing the page needs only a resource change.
            intent.putExtra("WebUrl", "file:///android_asset/overlay_data/manual/" +
                getResources().getString(R.string.readme_1_filename));
            startActivity(intent);
            return true;
        }
        else if (key.equals("readme_2"))
        {
            // View second manual page
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("WebUrl", "file:///android_asset/overlay_data/manual/" +
                getResources().getString(R.string.readme_2_filename));
            startActivity(intent);
            return true;
        }
        else if (key.equals("guide"))
        {
            // View the game guide
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("WebUrl", "file:///android_asset/overlay_data/guide/" +
                getResources().getString(R.string.guide_filename));
            startActivity(intent);
            return true;
        }

        else if (key.equals("website"))
        {
            // View website
            String url = AppConfig.websiteUrl;
            // ACTION_VIEW with the configured URL lets the system pick an app to show it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            return true;
        }

        else if (key.equals("about"))
        {
            // View About text
            int c;
            // The raw resource is copied byte by byte into a buffer and decoded as UTF-8 only once
            // it is fully read, so multibyte characters are never split. After a read error, the
            // bytes read so far are still shown.
            InputStream raw = getResources().openRawResource(R.raw.about);
            String text = "";
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try
            {
                c = raw.read();
                while (c != -1)
                {
                    stream.write(c);
                    c = raw.read();
                }
            } catch (IOException e) { e.printStackTrace(); }
            // The stream is closed whether or not reading failed, since read errors are caught
            // above.
            try { raw.close(); } catch (IOException e) { e.printStackTrace(); }
            try
            {
                // If decoding fails, text stays empty and an empty about screen opens.
                text = stream.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Text is supplied through EXTRA_TEXT
            Intent intent = new Intent(getApplicationContext(), TextViewActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // EasterEgg set to true makes TextViewActivity count taps on the about text.
            intent.putExtra("EasterEgg", true);
            startActivity(intent);
            return true;
        }
        else
            return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Facebook event
        if (AppConfig.facebookEnabled)
        {
            // When enabled, each resume reports app activation to the Facebook SDK with the app id
            // from resources.
            AppEventsLogger.activateApp(this, getString(R.string.fb_app_id));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

    }
}
