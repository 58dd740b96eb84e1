/*
 * Tracks whether a clock app's alarm is ringing by setting the shared ServiceScreenOn.AlarmIsOn
 * flag from the action of each broadcast this receiver gets. The constants hold the alarm-alert
 * actions of several vendors' clock apps.
 */
package com.elnetra.notificationoldlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmOnBroadcast extends BroadcastReceiver 
{
	public static final String ALARM_ALERT_ACTION_HTC = "com.htc.android.worldclock.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_STOCK = "com.android.alarmclock.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_NEXUS = "com.android.deskclock.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_SONY = "com.sonyericsson.alarm.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_MOTOROLA = "com.motorola.blur.alarmclock.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_ZTE = "zte.com.cn.alarmclock.ALARM_ALERT";

	public static final String ALARM_ALERT_ACTION_HTC_ONE = "com.htc.android.ALARM_ALERT";

	Utilities util = new Utilities();
	
	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {

		// Any one of the eight listed actions sets the flag. Every other action clears it, a null
		// action included, since equals(null) is false.
		if ( ALARM_ALERT_ACTION_SAMSUNG.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_NEXUS.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_HTC.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_STOCK.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_SONY.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_ZTE.equals(intent.getAction()) || 
				ALARM_ALERT_ACTION_MOTOROLA.equals(intent.getAction() )||
				ALARM_ALERT_ACTION_HTC_ONE.equals(intent.getAction()))	
		{
			ServiceScreenOn.AlarmIsOn=true;
		}
		else
		{
			ServiceScreenOn.AlarmIsOn=false;
		}
	 }
}
