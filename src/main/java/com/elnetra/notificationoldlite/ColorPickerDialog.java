/*
 * Shows one tappable colour strip per entry of COLORS in a vertical list. The constructor picks
 * the preference key from the first true flag, and each strip's click writes its hex string there
 * through Utilities and dismisses the dialog. MainActivity.color reads these same keys, so a
 * stored value overrides the popup style's background for that part.
 */
package com.elnetra.notificationoldlite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A few colour swatches; a tap stores "#RRGGBB" under "headercolor", "bodycolor" or
 * "footercolor" (whichever flag is true) and closes.
 */
public class ColorPickerDialog extends Dialog {
	static final String[] COLORS = { "#000000", "#FFFFFF", "#CC0000", "#0099CC", "#669900", "#FF8800", "#9933CC", "#FFEB3B" };
	Utilities utl = new Utilities();
	String key;

	public ColorPickerDialog(Context context, boolean header, boolean body, boolean footer, boolean b4, boolean b5)
	{
		super(context);
		// The first true flag wins, so header and body both true gives "headercolor". With no flag
		// set the key is null and a tap only closes the dialog.
		key = header ? "headercolor" : body ? "bodycolor" : footer ? "footercolor" : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Choose Colour");
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		for (final String color : COLORS)
		{
			View swatch = new View(getContext());
			swatch.setBackgroundColor(Color.parseColor(color));
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					if (key != null)
						utl.setStringIntoShared(key, color, getContext());
					dismiss();
				}
			});
			// Each strip fills the width and is 60 pixels tall.
			ll.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
		}
		setContentView(ll);
	}
}
