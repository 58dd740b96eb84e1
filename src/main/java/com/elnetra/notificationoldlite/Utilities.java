package com.elnetra.notificationoldlite;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers used by nearly every class: the default shared preferences (the settings screen writes
 * the same keys), toasts and logging, the edition checks and the quiet-time rule.
 */
public class Utilities {

	public String getStringFromShared(String key, String defaultValue, Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defaultValue);
	}
	public boolean getBooleanFromShared(String key, boolean defaultValue, Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defaultValue);
	}
	public long getLongFromShared(String key, long defaultValue, Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, defaultValue);
	}
	public int getIntFromShared(String key, int defaultValue, Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defaultValue);
	}
	public void setStringIntoShared(String key, String value, Context ctx)
	{
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
	}
	public void setBooleanIntoShared(String key, boolean value, Context ctx)
	{
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).commit();
	}
	public void setLongIntoShared(String key, long value, Context ctx)
	{
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, value).commit();
	}

	/**
	 * Callers start activities from receivers, timers and the application context.
	 */
	public void AddFlagToIntent(Intent intent)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public void ToastMessage(Context ctx, boolean bLong, String text)
	{
		Toast.makeText(ctx, text, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Has no context, so the status line goes to the log.
	 */
	public void toast_status(String text)
	{
		Log.d("AlertPopup", text);
	}

	public int getArrayListSize(ArrayList<?> list)
	{
		return list == null ? 0 : list.size();
	}

	/**
	 * While "EnabledLogging" is on, appends a dated line to "PersonalLogging", which the settings
	 * menu shows and clears.
	 */
	public void personallogging(String text, Context ctx)
	{
		if (getBooleanFromShared("EnabledLogging", false, ctx))
		{
			String line = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + text + "\n";
			setStringIntoShared("PersonalLogging", getStringFromShared("PersonalLogging", "", ctx) + line, ctx);
		}
	}

	public boolean IsMeVersion2(Context ctx)
	{
		return ctx.getPackageName().contains("basics");
	}
	public boolean IsMeFullVersion2(Context ctx)
	{
		return !ctx.getPackageName().contains("lite");
	}
	/**
	 * No promo account is known.
	 */
	public int IsThisPromoTestAccount(Context ctx)
	{
		return 0;
	}
	public boolean IsMeFullVersion(Context ctx)
	{
		return IsMeFullVersion2(ctx) || IsThisPromoTestAccount(ctx) == 1;
	}
	public boolean IsICSorAbove()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Quiet time is on, now lies between "starttime" and "endtime" ("HH:mm"; a span may cross
	 * midnight), and today is not excluded in QuietTimeFilter.
	 */
	public boolean IsItQuietTime(Context ctx)
	{
		String start = getStringFromShared("starttime", "", ctx);
		String end = getStringFromShared("endtime", "", ctx);
		if (!getBooleanFromShared("checkboxquiettime", false, ctx) || start.length() == 0 || end.length() == 0)
			return false;
		Calendar now = Calendar.getInstance();
		if (getBooleanFromShared(QuietTimeFilter.KEY_PREFIX + now.get(Calendar.DAY_OF_WEEK), false, ctx))
			return false;
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int from = toMinutes(start);
		int to = toMinutes(end);
		if (from <= to)
			return minutes >= from && minutes < to;
		return minutes >= from || minutes < to;
	}

	private int toMinutes(String time)
	{
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/**
	 * Something is pending and no alarm clock is ringing.
	 */
	public boolean CanIRunNotificationReminderNow()
	{
		return !ServiceScreenOn.msgList.isEmpty() && !ServiceScreenOn.AlarmIsOn;
	}
}
