/*
 * Called on launch with the current activity. Each call that is not opted out raises the launch
 * count, and the first call also records its time. Once the count reaches seven and three days
 * have passed, a three-button dialog appears on every launch until Rate or No stores
 * dontshowagain.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Counts launches and stores the first launch date; after a few days and launches, and unless
 * declined, asks the user to rate the app.
 */
public class RateMyApp {
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Activity activity)
	{
		final Utilities utl = new Utilities();
		if (utl.getBooleanFromShared("dontshowagain", false, activity))
			return;
		// The launch is counted before the check, so the seventh launch itself can prompt:
		// launches becomes 7, and 7 < 7 is false.
		long launches = utl.getLongFromShared("launch_count", 0L, activity) + 1;
		utl.setLongIntoShared("launch_count", launches, activity);
		long firstLaunch = utl.getLongFromShared("date_firstlaunch", 0L, activity);
		if (firstLaunch == 0)
		{
			firstLaunch = System.currentTimeMillis();
			utl.setLongIntoShared("date_firstlaunch", firstLaunch, activity);
		}
		// The 24L makes the product a long: 3 × 86,400,000 ms = 259,200,000 ms, which is three
		// days after the first launch.
		if (launches < LAUNCHES_UNTIL_PROMPT || System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			return;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					utl.setBooleanIntoShared("dontshowagain", true, activity);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					utl.setBooleanIntoShared("dontshowagain", true, activity);
					break;
				// Later asks again on the next launch.
				}
			}
		};
		new AlertDialog.Builder(activity).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", listener).setNeutralButton("Later", listener).setNegativeButton("No", listener).show();
	}
}
