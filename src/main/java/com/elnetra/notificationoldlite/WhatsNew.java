package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * On the first launch of this versionCode, stores it and shows FirrstTime.
 */
public class WhatsNew {
	static final String KEY = "whatsnew_versioncode";

	public static void app_launched(Activity activity)
	{
		Utilities utl = new Utilities();
		long versionCode;
		try
		{
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return;
		}
		if (utl.getLongFromShared(KEY, 0L, activity) == versionCode)
			return;
		utl.setLongIntoShared(KEY, versionCode, activity);
		// Its own task, so that FirrstTime's right swipe can send it back.
		Intent intent = new Intent(activity, FirrstTime.class);
		utl.AddFlagToIntent(intent);
		activity.startActivity(intent);
	}
}
