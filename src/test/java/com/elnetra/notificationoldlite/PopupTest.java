/*
 * Checks MainActivity, the popup, as started with intents whose "reciever" extra names the source
 * (sms, missedcall, gmail, screenon) and whose other extras carry a record or number. record
 * builds records in the text format the app reads, show starts the popup through Robolectric, and
 * row and text read a list row's header, body and date views. The tests cover how records gather
 * in ServiceScreenOn's static lists until close, both sort orders and the styling preferences.
 * They also cover ringtones, vibration and quiet time, the touch actions, the Gmail checkpoint and
 * the repeating reminder run by Alarm.
 */
package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	Utilities utl = new Utilities();

	@Before
	public void setUp()
	{
		Fixtures.reset();
	}

	static String record(String tag, long time, String from, String text)
	{
		// Example: record("DDSMSDD", 1000, "Ann", "Hi") gives "@1000@&cDDSMSDD -
		// Ann&c\n&mHi&m\n&d", then the formatted date, then "&d"; the popup shows the tag DDSMSDD
		// as "SMS".
		return "@" + time + "@&c" + tag + " - " + from + "&c\n&m" + text + "&m\n&d" + AlertPopupSettingsMain_Pref.getDate(time, "dd/MM/yyyy hh:mm aa") + "&d";
	}

	static Intent sms(String record, String number)
	{
		return new Intent().putExtra("reciever", "sms").putExtra("msg", record).putExtra("number", number);
	}

	static Intent missedCall(String number)
	{
		return new Intent().putExtra("reciever", "missedcall").putExtra("incomingphonenumber", number);
	}

	static MainActivity show(Intent intent)
	{
		// setClass makes the intent explicit, and setup takes the activity from create through to
		// resumed and visible.
		return Robolectric.buildActivity(MainActivity.class, intent.setClass(Fixtures.app(), MainActivity.class)).setup().get();
	}

	static View row(MainActivity popup, int position)
	{
		// A null convertView makes the adapter build a fresh row each call, so the row reflects
		// the current data.
		return popup.listView.getAdapter().getView(position, null, popup.listView);
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String rows(MainActivity popup)
	{
		String all = "";
		for (int i = 0; i < popup.listView.getAdapter().getCount(); i++)
			all += text(row(popup, i), R.id.header) + "|";
		return all;
	}

	@Test
	public void eachStartAddsItsRecordsOnceUntilClose()
	{
		String text = record("DDSMSDD", 1000, "Ann", "Hi there");
		MainActivity popup = show(sms(text, "555"));
		View first = row(popup, 0);
		assertEquals("SMS - Ann", text(first, R.id.header));
		assertEquals("Hi there", text(first, R.id.body));
		assertEquals(AlertPopupSettingsMain_Pref.getDate(1000, "dd/MM/yyyy hh:mm aa"), text(first, R.id.date));
		// The missed call, the Gmail record read from strEmails and a repeat of the first SMS all
		// join the same pending list, which the screen-on popup then shows with one row each.
		show(missedCall("0700"));
		ServiceScreenOn.strEmails = "@@@@" + record("DDEmailDD", 3000, "Bob (bob@example.com)", "Subject\nSummary");
		show(new Intent().putExtra("reciever", "gmail"));
		// Reading the Gmail records empties strEmails.
		assertEquals("", ServiceScreenOn.strEmails);
		show(sms(text, "555"));
		popup = show(new Intent().putExtra("reciever", "screenon").putExtra("screenon", "yes"));
		// The default order groups missed calls, then SMS, then Gmail.
		assertEquals("Missed call - 0700|SMS - Ann|Gmail - Bob (bob@example.com)|", rows(popup));
		assertEquals("Missed call", text(row(popup, 0), R.id.body));
		// Close finishes the popup and empties both the pending list and its sorted copy.
		popup.findViewById(R.id.close).performClick();
		assertTrue(popup.isFinishing());
		assertTrue(ServiceScreenOn.msgList.isEmpty());
		assertNull(ServiceScreenOn.msgListSorted);
	}

	/** Record parsing and the two orders. */
	@Test
	public void ordersGroupedByTypeOrNewestFirst()
	{
		ServiceScreenOn.msgList.add(record("DDEmailDD", 5000, "G", "g"));
		ServiceScreenOn.msgList.add(record("DDSMSDD", 4000, "S1", "s"));
		ServiceScreenOn.msgList.add(record("DDMissedCallDD", 1000, "M", "Missed call"));
		MainActivity popup = show(sms(record("DDSMSDD", 6000, "S2", "s"), "1"));
		// Within the grouped order the newer SMS (6000) comes before the older one (4000).
		assertEquals("Missed call - M|SMS - S2|SMS - S1|Gmail - G|", rows(popup));
		utl.setStringIntoShared("messagesorder", "LastOneOnTop", Fixtures.app());
		popup = show(new Intent().putExtra("reciever", "screenon"));
		// LastOneOnTop sorts purely by time, newest first: 6000, 5000, 4000, 1000.
		assertEquals("SMS - S2|Gmail - G|SMS - S1|Missed call - M|", rows(popup));
		assertEquals(6000, MainActivity.recordTime(ServiceScreenOn.msgListSorted.get(0)));
		// A part whose closing marker is missing reads as empty.
		assertEquals("", MainActivity.part("@1@&cno end", "&c"));
	}

	@Test
	public void styleColoursFontsAnimationAndLockScreenAreHonoured()
	{
		utl.setStringIntoShared("popupstyle", "white", Fixtures.app());
		utl.setStringIntoShared("bodycolor", "#123456", Fixtures.app());
		utl.setStringIntoShared("headerfont", "impact", Fixtures.app());
		utl.setStringIntoShared("headerfontsize", "25", Fixtures.app());
		utl.setStringIntoShared("listviewanimation", "2", Fixtures.app());
		utl.setBooleanIntoShared("checkboxoverlockscreen", true, Fixtures.app());
		MainActivity popup = show(sms(record("DDSMSDD", 1000, "Ann", "Hi"), "555"));
		View row = row(popup, 0);
		TextView header = (TextView) row.findViewById(R.id.header);
		// The white style gives a light grey header with black text, and the saved body colour is
		// used fully opaque.
		assertEquals(0xFFE0E0E0, ((ColorDrawable) header.getBackground()).getColor());
		assertEquals(0xFF000000, header.getCurrentTextColor());
		assertEquals(0xFF123456, ((ColorDrawable) row.findViewById(R.id.body).getBackground()).getColor());
		// The size preference is in sp, so the pixel size is 25 times the scaled density.
		assertEquals(25f * popup.getResources().getDisplayMetrics().scaledDensity, header.getTextSize(), 0.01);
		assertNotNull(header.getTypeface());
		assertNotNull(popup.listView.getLayoutAnimation());
		assertTrue((popup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
	}

	/** Quiet time from an hour ago to an hour from now. */
	void quietNow()
	{
		Calendar now = Calendar.getInstance();
		utl.setBooleanIntoShared("checkboxquiettime", true, Fixtures.app());
		// The quiet window runs from an hour before now to an hour after.
		utl.setStringIntoShared("starttime", SettingsTest.hhmm(now, -60), Fixtures.app());
		utl.setStringIntoShared("endtime", SettingsTest.hhmm(now, 60), Fixtures.app());
	}

	static boolean vibrating()
	{
		return shadowOf((Vibrator) Fixtures.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/** The type's ringtone and vibration, and the quiet-time branch. */
	@Test
	public void newRecordsSoundAndVibrateExceptInQuietTime()
	{
		utl.setStringIntoShared("ringtonePref_sms", "content://media/internal/audio/media/7", Fixtures.app());
		utl.setBooleanIntoShared("checkboxvibrations", true, Fixtures.app());
		MainActivity popup = show(sms(record("DDSMSDD", 1000, "Ann", "Hi"), "555"));
		// The SMS ringtone preference is played; a missed call with no ringtone saved falls back
		// to the default notification sound.
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), popup.ringtonePlayed);
		assertTrue(vibrating());
		assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, show(missedCall("1")).ringtonePlayed);

		quietNow();
		// Advancing the main looper by a second lets the first vibration end before the quiet-time
		// checks.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(vibrating());
		popup = show(sms(record("DDSMSDD", 2000, "Ann", "Again"), "555"));
		// Quiet time silences both sound and vibration; the allow-vibration box below brings
		// vibration back.
		assertNull(popup.ringtonePlayed);
		assertFalse(vibrating());
		utl.setBooleanIntoShared("checkboxallowvibquiettime", true, Fixtures.app());
		show(sms(record("DDSMSDD", 3000, "Ann", "Once more"), "555"));
		assertTrue(vibrating());
	}

	@Test
	public void touchingAnItemOffersReplyCallBackAndCalendar()
	{
		MainActivity popup = show(sms(record("DDSMSDD", 1000, "Ann", "Meet at 5"), "555"));
		String[] expected = { "smsto:555", "tel:555" };
		// Items 0, 1 and 2 reply by SMS, call back and add a calendar event holding the message;
		// each pick starts one activity.
		for (int i = 0; i < 3; i++)
		{
			popup.listView.performItemClick(row(popup, 0), 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent started = shadowOf(popup).getNextStartedActivity();
			if (i < 2)
				assertEquals(expected[i], started.getDataString());
			else
				assertEquals("Meet at 5", started.getStringExtra(android.provider.CalendarContract.Events.DESCRIPTION));
		}
		ServiceScreenOn.strEmails = "@@@@" + record("DDEmailDD", 2000, "Bob", "Mail");
		popup = show(new Intent().putExtra("reciever", "gmail"));
		// The earlier SMS is still pending and sorts first, so the Gmail record is row 1, and its
		// dialog offers a single item.
		popup.listView.performItemClick(row(popup, 1), 1, 1);
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void gmailShownMovesTheCheckpointToTheNewestRecord()
	{
		ServiceScreenOn.strEmails = "@@@@" + record("DDEmailDD", 7000, "A", "a") + "@@@@" + record("DDEmailDD", 9000, "B", "b");
		show(new Intent().putExtra("reciever", "gmail"));
		// The checkpoint takes the larger of the two record times, 9000.
		assertEquals(9000L, utl.getLongFromShared("lastEmailChecked2", 0L, Fixtures.app()));
	}

	@Test
	public void reminderRepeatsThePendingListUntilClose()
	{
		// The reminder interval is saved as an int of minutes; 5 gives a repeating alarm every
		// 300000 ms.
		android.preference.PreferenceManager.getDefaultSharedPreferences(Fixtures.app()).edit().putInt("notificationreminder", 5).commit();
		MainActivity popup = show(sms(record("DDSMSDD", 1000, "Ann", "Hi"), "555"));
		AlarmManager alarms = (AlarmManager) Fixtures.app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(5 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
		assertTrue(ServiceScreenOn.btimerstarted);

		shadowOf(Fixtures.app()).clearNextStartedActivities();
		// Broadcasting to Alarm directly does what the scheduled alarm would: it starts a popup
		// marked isitfromtimer and shows a Reminder toast.
		Fixtures.app().sendBroadcast(new Intent(Fixtures.app(), Alarm.class));
		ShadowLooper.idleMainLooper();
		Intent again = shadowOf(Fixtures.app()).getNextStartedActivity();
		assertEquals("yes", again.getStringExtra("isitfromtimer"));
		assertEquals("Reminder", ShadowToast.getTextOfLatestToast());
		utl.setStringIntoShared("ringtonePref_reminder", "content://reminder", Fixtures.app());
		// A reminder popup plays the reminder ringtone.
		assertEquals(Uri.parse("content://reminder"), show(again).ringtonePlayed);

		popup.findViewById(R.id.close).performClick();
		// Close also cancels the repeating alarm.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(ServiceScreenOn.msgList.isEmpty());
	}

	/** The system hands each reminder to a new Alarm, which cancels it while an alarm clock rings. */
	@Test
	public void reminderStopsWhileAnAlarmClockRings()
	{
		android.preference.PreferenceManager.getDefaultSharedPreferences(Fixtures.app()).edit().putInt("notificationreminder", 5).commit();
		show(sms(record("DDSMSDD", 1000, "Ann", "Hi"), "555"));
		shadowOf(Fixtures.app()).clearNextStartedActivities();
		ServiceScreenOn.AlarmIsOn = true;
		Fixtures.app().sendBroadcast(new Intent(Fixtures.app(), Alarm.class));
		ShadowLooper.idleMainLooper();
		// While an alarm clock rings, the reminder opens nothing, cancels its alarm and clears
		// btimerstarted.
		assertNull(shadowOf(Fixtures.app()).getNextStartedActivity());
		assertNull(shadowOf((AlarmManager) Fixtures.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertFalse(ServiceScreenOn.btimerstarted);
	}

	@Test
	public void reminderDoesNothingInQuietTime()
	{
		quietNow();
		ServiceScreenOn.msgList.add(record("DDSMSDD", 1000, "Ann", "Hi"));
		Fixtures.app().sendBroadcast(new Intent(Fixtures.app(), Alarm.class));
		ShadowLooper.idleMainLooper();
		// A pending record alone doesn't bring the reminder popup during quiet time.
		assertNull(shadowOf(Fixtures.app()).getNextStartedActivity());
	}
}
