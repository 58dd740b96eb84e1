/*
 * Builds a 24-hour time picker and an OK button in code. The extra decides the key once in
 * onCreate, and OK writes the picked time zero-padded and closes. Utilities.IsItQuietTime splits
 * the stored value at the colon into minutes of the day.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Picks the quiet-time start or end: extra "reciever" "start" or "end" stores "HH:mm" under
 * "starttime" or "endtime".
 */
public class TimerPicker extends Activity {
	Utilities utl = new Utilities();
	TimePicker timePicker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any extra other than "end", including none, edits the start time.
		final String key = "end".equals(getIntent().getStringExtra("reciever")) ? "endtime" : "starttime";
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		ll.addView(timePicker);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// %02d pads each part, so 9:05 is stored as "09:05", which toMinutes turns into
				// 545.
				utl.setStringIntoShared(key, String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()), getApplicationContext());
				finish();
			}
		});
		ll.addView(ok);
		setContentView(ll);
	}
}
