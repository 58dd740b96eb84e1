/*
 * Builds its layout in code: a platform number picker limited to 0–60 that starts at the stored
 * reminder interval, and an OK button that writes the value and closes. Leaving by Back stores
 * nothing.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Picks the reminder interval, 0-60 minutes (0 = off), stored as an int under
 * "notificationreminder" for Alarm.
 */
public class NumberPicker extends Activity {
	Utilities utl = new Utilities();
	android.widget.NumberPicker picker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		picker = new android.widget.NumberPicker(this);
		picker.setMinValue(0);
		picker.setMaxValue(60);
		picker.setValue(utl.getIntFromShared("notificationreminder", 0, this));
		ll.addView(picker);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Writes to the default preferences, the same store Utilities.getIntFromShared
				// reads. commit writes synchronously, so the value is saved before finish runs.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putInt("notificationreminder", picker.getValue()).commit();
				finish();
			}
		});
		ll.addView(ok);
		setContentView(ll);
	}
}
