package com.elnetra.notificationoldlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * A call that rang and went idle without being answered opens the popup with its number.
 * Each broadcast gets a new receiver, so the call's state is kept in static fields.
 */
public class MissedCallReceiver extends BroadcastReceiver {
	static boolean bRinging = false;
	static boolean bAnswered = false;
	static String incomingNumber = "";
	Utilities utl = new Utilities();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
		{
			bRinging = true;
			bAnswered = false;
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (number != null)
				incomingNumber = number;
		}
		else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
		{
			bAnswered = true;
		}
		else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
		{
			if (bRinging && !bAnswered)
			{
				Intent dialogIntent = new Intent(context, MainActivity.class);
				dialogIntent.putExtra("incomingphonenumber", incomingNumber);
				dialogIntent.putExtra("reciever", "missedcall");
				utl.AddFlagToIntent(dialogIntent);
				context.startActivity(dialogIntent);
			}
			bRinging = false;
			bAnswered = false;
		}
	}
}
