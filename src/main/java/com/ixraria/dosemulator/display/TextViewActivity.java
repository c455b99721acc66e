/*
 * Displays the text passed in the starting intent's EXTRA_TEXT. When the EasterEgg extra is true,
 * taps on the layout are counted. After maxClicks counted taps, the next tap (the 61st) adds a red
 * line of text below the main text and an image in the bottom-right corner, only once.
 */
package com.ixraria.dosemulator.display;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwg.flamedragon2.R;

public class TextViewActivity extends Activity implements OnClickListener
{
	/* Show generic text as an activity. */

	// Easter egg support
	private final int maxClicks = 60;
	private int clickCount = 0;
	private boolean easterEggEnabled = false;
	private boolean easterEggShown = false;

	private ViewGroup layout = null;
	private TextView textView = null;

	@Override
	public void onClick(View v)
	{
		if (!easterEggShown)
			if (clickCount < maxClicks)
			{
				clickCount++;
			}
			else
			{
				// The flag is set first so that later taps never add the views a second time.
				easterEggShown = true;

				// Show some text at runtime
				TextView tv = new TextView(this);
				tv.setText(R.string.easter);
				tv.setTextColor(Color.RED);
				// The size is set in raw pixels because getTextSize returns pixels, so the new
				// text matches the main text exactly.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());

				RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
				rLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rLP.addRule(RelativeLayout.BELOW, R.id.genericTextView);
				layout.addView(tv, rLP);

				// Show a logo at runtime
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.data32);

				rLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
				rLP.setMargins(0, 0, 8, 8);
				rLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layout.addView(iv, rLP);
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textview);

		layout = (ViewGroup) findViewById(R.id.genericTextViewLayout);
		// Sound effects are off so the counted taps make no click sound.
		layout.setSoundEffectsEnabled(false);

		textView = (TextView) layout.findViewById(R.id.genericTextView);

		String text = "";
		Bundle b = getIntent().getExtras();
		// Without extras the text stays empty and the easter egg stays off.
		if (b != null)
		{
			// Text may be supplied through EXTRA_TEXT
			text = b.getString(Intent.EXTRA_TEXT);

			// Secret easter egg mode?
			easterEggEnabled = b.getBoolean("EasterEgg", false);
		}
		textView.setText(text);

		// Whether or not the secret easter egg mode is enabled can impact our behavior
		if (easterEggEnabled)
			layout.setOnClickListener(this);
	}
}
