/*
 * Hosts the on-screen game controls. populate fills this full-size layout with the image views and
 * buttons built by OverlayManager, then applySettings turns the stored transparency and
 * single-hand preferences into the controls' alpha and layout. Both steps do nothing unless the
 * view's context is a DosLauncher, because controls stays null otherwise.
 */
package com.ixraria.dosemulator.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixraria.dosemulator.DosLauncher;
import com.ixraria.dosemulator.overlay.OverlayManager;

public class DosControlLayout extends RelativeLayout
{
	/* This class wraps the game controls and handles the transparency setting. */

	private OverlayManager controls = null;

	public DosControlLayout(Context context)
	{
		super(context);
	}

	public DosControlLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public DosControlLayout(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}

	public void populate()
	{
		this.setLayoutParams(
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Context c = getContext();
		if (c instanceof DosLauncher)
		{
			controls = new OverlayManager((DosLauncher) c);

			for (View v : controls.getImageViews())
				this.addView(v);

			for (View v : controls.getButtons())
				this.addView(v);

			setClickable(true);
			applySettings();
		}
	}

	public void applySettings()
	{
		if (controls != null)
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());

			// Transparency is a percentage that defaults to 25, giving alpha = (1 - 0.25) * 255 =
			// 191. The clamps keep stored values outside 0..100 within 0..255; for example, 120
			// gives -51, which becomes 0.
			float invTrans = 1.0f - settings.getInt("transparency", 25) * 0.01f;
			int alpha = (int) (invTrans * 255);
			alpha = Math.min(alpha, 255);
			alpha = Math.max(0, alpha);
			controls.setAlpha(alpha);

			// The two-handed layout is used unless single_hand is set.
			controls.applyLayout(!settings.getBoolean("single_hand", false));
		}
	}
}
