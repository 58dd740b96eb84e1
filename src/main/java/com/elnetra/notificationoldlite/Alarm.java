/*
 * Schedules, handles and cancels a repeating wakeup alarm that opens MainActivity as a reminder.
 * SetAlarm registers a repeating broadcast to this receiver, onReceive runs on each firing, and
 * CancelAlarm removes it. All three build the same PendingIntent (request code 0, an Intent for
 * Alarm), so a cancel matches the scheduled alarm. ServiceScreenOn.btimerstarted records whether
 * the timer is running.
 */
package com.elnetra.notificationoldlite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

public class Alarm extends BroadcastReceiver 
{	
	 AlarmManager alarmManager=null;
	 Utilities util = new Utilities();
	 int NotificationReminderTime=0;
	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
		
		 // The else binds to the inner if. In quiet time nothing runs. Otherwise the alarm is
		 // cancelled when a reminder can't run now, and the reminder is shown in every other case.
		 // The system hands each alarm to a new instance, so alarmManager is fetched here.
		 if (!util.IsItQuietTime(context))
			 if (!util.CanIRunNotificationReminderNow())
		{
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent1 = new Intent(context, Alarm.class);
			// Uses the same Intent and request code as SetAlarm, so this cancel removes that
			// repeating alarm and stops later firings.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent1, 0);
			alarmManager.cancel(sender);
			ServiceScreenOn.btimerstarted = false;
		}
		else
		{		
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the activity is launched and the toasts
		// are posted. It is released at the end of this branch.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();
		
		Intent dialogIntent = new Intent(context, MainActivity.class);
		if (dialogIntent!=null)
		{
			dialogIntent.putExtra("screenon", "yes");
			dialogIntent.putExtra("reciever","screenon");
			dialogIntent.putExtra("isitfromtimer", "yes");
			util.AddFlagToIntent(dialogIntent);
			context.startActivity(dialogIntent);			
		}		
		Toast.makeText(context, "Reminder", Toast.LENGTH_LONG).show();
		Toast.makeText(context, "Reminder", Toast.LENGTH_LONG).show();
		ServiceScreenOn.btimerstarted=true;
		wakeLock.release();
		}
	 }
	 
	 
	 public void SetAlarm(Context context)
	 {
		 	// The value is in minutes. The default 0, or any negative value, leaves no alarm
		 	// scheduled.
		 	NotificationReminderTime=util.getIntFromShared("notificationreminder", 0, context);
		 	if (NotificationReminderTime>0)
		 	{
		 	ServiceScreenOn.btimerstarted=true; 
	        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        Intent i = new Intent(context, Alarm.class);
	        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this Intent, so calling
	        // SetAlarm again replaces the schedule instead of adding a second one.
	        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,  PendingIntent.FLAG_CANCEL_CURRENT);
	                
	        // For a setting of 5, 5*60*1000 = 300000 ms. The first firing comes five minutes from
	        // now, and each later one five minutes after that.
	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NotificationReminderTime*60*1000, NotificationReminderTime*60*1000, pi); // Minutes * Seconds * Millisec
		 	}
	 }
	 
	 public void CancelAlarm(Context context)
	 {
		 ServiceScreenOn.btimerstarted=false;
		 Intent intent = new Intent(context, Alarm.class);
		 PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		 AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 alarmManager.cancel(sender);
	 }
}
