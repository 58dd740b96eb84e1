/*
 * Handles SMS broadcasts. It joins the body parts of all PDUs, keeps the last part's sender and
 * timestamp, and turns the number into a contact name for the header. It then starts MainActivity
 * with the record, the raw number and the "sms" marker that takeIntent switches on. The raw number
 * travels separately, so Reply and Call back still use it when a name is shown.
 */
package com.elnetra.notificationoldlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

/**
 * Turns an incoming SMS into a DDSMSDD record and opens the popup with it.
 */
public class SMSReceiver extends BroadcastReceiver {
	Utilities utl = new Utilities();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// A broadcast without PDUs has nothing to show, so no popup starts.
		if (bundle == null || bundle.get("pdus") == null)
			return;
		Object[] pdus = (Object[]) bundle.get("pdus");
		String format = bundle.getString("format");
		String number = "";
		String text = "";
		long time = System.currentTimeMillis();
		// A long message comes in several parts from the same sender.
		for (Object pdu : pdus)
		{
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			number = sms.getOriginatingAddress();
			text = text + sms.getMessageBody();
			time = sms.getTimestampMillis();
		}
		String record = MainActivity.record("DDSMSDD", time, getContactName(context, number), text);

		Intent dialogIntent = new Intent(context, MainActivity.class);
		dialogIntent.putExtra("msg", record);
		dialogIntent.putExtra("number", number);
		dialogIntent.putExtra("reciever", "sms");
		utl.AddFlagToIntent(dialogIntent);
		context.startActivity(dialogIntent);
	}

	/**
	 * The contact's name for the number, else the number itself.
	 */
	static String getContactName(Context context, String number)
	{
		// The number is encoded because it is appended as a path segment of the phone lookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = null;
		try
		{
			c = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst())
				return c.getString(0);
		}
		catch (Exception e)
		{
		}
		finally
		{
			// The cursor is closed here whether the lookup returned a name, found no row or threw.
			if (c != null)
				c.close();
		}
		return number;
	}
}
