/*
 * After boot, starts ServiceScreenOn and reapplies the enabled state of the SMS and missed-call
 * receivers from two saved checkbox preferences. Each of the four helpers switches one receiver
 * component on or off through PackageManager. DONT_KILL_APP keeps the app's process running across
 * the change.
 */
package com.elnetra.notificationoldlite;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BootCompleted extends BroadcastReceiver
{
	Utilities util = new Utilities();

	@Override
	public void onReceive(Context context, Intent intent) 
	{
			// Broadcasts with any other action reach this receiver but are ignored.
			if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) 
			{
					Intent pushIntent = new Intent(context, ServiceScreenOn.class);
				    context.startService(pushIntent);
				    
					// The default is false, so a preference that was never saved leaves the
					// receiver disabled.
					if (util.getBooleanFromShared("checkboxsms", false, context))
						EnableBroadcastsSMS(context);
					else
						DisableBroadcastsSMS(context);
					
					if (util.getBooleanFromShared("checkboxmissedcall", false, context))
						EnableBroadcastsMissedCall(context);
					else
						DisableBroadcastsMissedCall(context);
			}
	}
	/**
	 * A disabled component gets no broadcasts until it is enabled again. The enable and disable
	 * helpers differ only in the state constant they pass.
	 */
	public void EnableBroadcastsMissedCall(Context context)
	{
		PackageManager pm = context.getPackageManager();
		  ComponentName componentName2 = new ComponentName(context, com.elnetra.notificationoldlite.MissedCallReceiver.class);
		  pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	public void DisableBroadcastsMissedCall(Context context)
	{
		PackageManager pm = context.getPackageManager();
		  ComponentName componentName2 = new ComponentName(context, com.elnetra.notificationoldlite.MissedCallReceiver.class);
		  pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		  
	}
	public void EnableBroadcastsSMS(Context context)
	{
		PackageManager pm = context.getPackageManager();
		  ComponentName componentName1 = new ComponentName(context, com.elnetra.notificationoldlite.SMSReceiver.class);
		  pm.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	public void DisableBroadcastsSMS(Context context)
	{
		PackageManager pm = context.getPackageManager();
		  ComponentName componentName1 = new ComponentName(context, com.elnetra.notificationoldlite.SMSReceiver.class);
		  pm.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
}
