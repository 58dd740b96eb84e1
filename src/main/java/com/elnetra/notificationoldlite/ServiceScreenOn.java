package com.elnetra.notificationoldlite;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Holds the pending records, shows the popup again when the screen turns on, and watches each
 * configured Gmail account's labels for changes.
 */
public class ServiceScreenOn extends Service {
	/** Pending records, until the popup's Close. */
	static ArrayList<String> msgList = new ArrayList<String>();
	/** msgList as the popup orders it; null until sorted. */
	static ArrayList<String> msgListSorted = null;
	static ArrayList<String> msgGmail = new ArrayList<String>();
	/** Gmail records, each after "@@@@", for the popup to take. */
	static String strEmails = "";
	static boolean btimerstarted = false;
	static boolean AlarmIsOn = false;
	static boolean bServiceStarted = false;
	/** Account slot (1-5) whose labels changed last, and the slot the last token was asked for. */
	static int iWhoTriggeredITContentObserver = 1;
	static int iCurrentWhoTriggeredITContentObserver = 1;

	Utilities utl = new Utilities();
	BroadcastReceiver screenOnReceiver;
	ArrayList<ContentObserver> observers = new ArrayList<ContentObserver>();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		bServiceStarted = true;
		if (screenOnReceiver == null)
		{
			screenOnReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent)
				{
					if (utl.CanIRunNotificationReminderNow())
					{
						Intent dialogIntent = new Intent(context, MainActivity.class);
						dialogIntent.putExtra("reciever", "screenon");
						dialogIntent.putExtra("screenon", "yes");
						utl.AddFlagToIntent(dialogIntent);
						context.startActivity(dialogIntent);
					}
				}
			};
			registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
		for (ContentObserver observer : observers)
			getContentResolver().unregisterContentObserver(observer);
		observers.clear();
		if (utl.getBooleanFromShared("checkboxgmail", false, this))
		{
			for (int slot = 1; slot <= 5; slot++)
			{
				String address = utl.getStringFromShared(slot == 1 ? "EmailAddress" : "EmailAddress" + slot, "", this);
				if (address.length() == 0)
					continue;
				ContentObserver observer = new LabelsObserver(slot);
				getContentResolver().registerContentObserver(GmailContract.Labels.getLabelsUri(address), true, observer);
				observers.add(observer);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (screenOnReceiver != null)
			unregisterReceiver(screenOnReceiver);
		for (ContentObserver observer : observers)
			getContentResolver().unregisterContentObserver(observer);
		bServiceStarted = false;
		super.onDestroy();
	}

	/**
	 * A change on a slot's labels runs a new-mail check for that slot off the main thread, with the
	 * last token only when it was asked for this slot; an empty token asks for this slot's first.
	 */
	class LabelsObserver extends ContentObserver {
		final int slot;

		LabelsObserver(int slot)
		{
			super(null);
			this.slot = slot;
		}

		@Override
		public void onChange(boolean selfChange)
		{
			iWhoTriggeredITContentObserver = slot;
			final Context ctx = getApplicationContext();
			final String token = iCurrentWhoTriggeredITContentObserver == slot ? GmailToken.authToken : "";
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					new GmailMain(ctx, token).checkNewGmail();
				}
			}).start();
		}
	}
}
