package com.elnetra.notificationoldlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the app's static state reset, a preference click, and waiting. */
class Fixtures {
	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static void reset()
	{
		settle();
		ServiceScreenOn.msgList.clear();
		ServiceScreenOn.msgListSorted = null;
		ServiceScreenOn.msgGmail.clear();
		ServiceScreenOn.strEmails = "";
		ServiceScreenOn.btimerstarted = false;
		ServiceScreenOn.AlarmIsOn = false;
		ServiceScreenOn.bServiceStarted = false;
		ServiceScreenOn.iWhoTriggeredITContentObserver = 1;
		ServiceScreenOn.iCurrentWhoTriggeredITContentObserver = 1;
		MissedCallReceiver.bRinging = false;
		MissedCallReceiver.bAnswered = false;
		MainActivity.numbers.clear();
		GmailToken.authToken = "";
		GmailMain.bnewEmail = false;
		GmailClassbyService_ReadGmails.mailsArrayList.clear();
		gmailstub.GmailFeedServer.reset();
	}

	/**
	 * Waits up to 5 s for the app's code still running on other threads from an earlier test
	 * (Gmail checks on Timer and observer threads; one empty token asks for two tokens, so two
	 * checks can run), so that it can't write the shared lists after they are cleared.
	 */
	static void settle()
	{
		for (int i = 0; i < 200; i++)
		{
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
				if (thread.getKey() != Thread.currentThread())
					for (StackTraceElement frame : thread.getValue())
						busy |= frame.getClassName().startsWith("com.elnetra.");
			if (!busy)
				return;
			try
			{
				Thread.sleep(25);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/** Clicks a preference's row on the running settings screen, as a user does. */
	static void click(PreferenceActivity activity, String key)
	{
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (adapter.getItem(i) == activity.findPreference(key))
			{
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** Presses a dialog's button and lets the dialog handle it. */
	static void press(android.app.AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The next activity started for cls, waiting up to 10 s for other threads (timers). */
	static Intent nextStarted(Class<?> cls) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			ShadowLooper.idleMainLooper();
			Intent intent;
			while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
				if (cls.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()))
					return intent;
			Thread.sleep(50);
		}
		return null;
	}
}
