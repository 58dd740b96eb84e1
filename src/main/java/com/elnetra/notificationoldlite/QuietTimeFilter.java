/*
 * Lists one checkbox per weekday, Sunday through Saturday. Each box shows and saves its own
 * preference flag as soon as it is toggled, so there is no OK button. Utilities.IsItQuietTime
 * reads the same key for today and returns false when it is set.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The quiet-time exclusion: a checked day has no quiet time. Each day is stored under
 * KEY_PREFIX plus its Calendar.DAY_OF_WEEK.
 */
public class QuietTimeFilter extends Activity {
	static final String KEY_PREFIX = "quiettimeexclude";
	Utilities utl = new Utilities();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("No quiet time on");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// getWeekdays is indexed by the Calendar day constants, so names[Calendar.SUNDAY] is
		// Sunday's name and index 0 is not used.
		String[] names = new DateFormatSymbols().getWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
		{
			final String key = KEY_PREFIX + day;
			CheckBox box = new CheckBox(this);
			box.setText(names[day]);
			box.setChecked(utl.getBooleanFromShared(key, false, this));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					utl.setBooleanIntoShared(key, isChecked, getApplicationContext());
				}
			});
			ll.addView(box);
		}
		setContentView(ll);
	}
}
