/*
 * Sends system broadcasts into the app under Robolectric and checks what its receivers and
 * ServiceScreenOn do in answer: boot, alarm-clock alerts, an incoming SMS, phone-state changes,
 * screen-on and a Gmail labels change. The checks cover the services and activities started,
 * receiver enabled states and static flags. Every test starts from Fixtures.reset, because that
 * static state outlives a test within one process. send delivers a broadcast and runs it on the
 * main looper, and started pops the activities it launched.
 */
package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gmailstub.GmailFeedServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	Utilities utl = new Utilities();

	@Before
	public void setUp()
	{
		Fixtures.reset();
	}

	/**
	 * sendBroadcast only queues the delivery; idling the main looper runs the receivers' onReceive
	 * before the caller asserts anything.
	 */
	static void send(Intent intent)
	{
		Fixtures.app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	static Intent started()
	{
		// Each call takes one recorded start off the shadow's queue, so two calls see two starts;
		// null means nothing more was started.
		return shadowOf(Fixtures.app()).getNextStartedActivity();
	}

	@Test
	public void bootStartsTheServiceAndSetsReceiversBySavedCheckboxes()
	{
		// The receiver is called directly with a screen-on action, and the assert below expects no
		// service to start for it.
		new BootCompleted().onReceive(Fixtures.app(), new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowOf(Fixtures.app()).getNextStartedService());
		// Only the SMS checkbox is saved before boot, so afterwards the SMS receiver is expected
		// enabled and the missed-call one, with nothing saved, disabled.
		utl.setBooleanIntoShared("checkboxsms", true, Fixtures.app());
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(ServiceScreenOn.class.getName(), shadowOf(Fixtures.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(SettingsTest.ON, SettingsTest.state(SMSReceiver.class));
		assertEquals(SettingsTest.OFF, SettingsTest.state(MissedCallReceiver.class));
	}

	@Test
	public void eachAlarmClockAlertSetsTheFlagAndItsDoneActionClearsIt()
	{
		// Each package name gets ".ALARM_ALERT" and ".ALARM_DONE" appended, and the name is the
		// assert message, so a failure shows which one broke.
		String[] clocks = { "com.htc.android.worldclock", "com.samsung.sec.android.clockpackage.alarm", "com.android.alarmclock",
				"com.android.deskclock", "com.sonyericsson.alarm", "com.motorola.blur.alarmclock", "zte.com.cn.alarmclock", "com.htc.android" };
		for (String clock : clocks)
		{
			send(new Intent(clock + ".ALARM_ALERT"));
			assertTrue(clock, ServiceScreenOn.AlarmIsOn);
			send(new Intent(clock + ".ALARM_DONE"));
			assertFalse(clock, ServiceScreenOn.AlarmIsOn);
		}
	}

	/** A GSM SMS-DELIVER PDU from number with 7-bit text (plain letters, digits and spaces). */
	static byte[] pdu(String number, String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The digits go without "+"; the plus survives only as the address type written below.
		String digits = number.replace("+", "");
		out.write(0x00);
		out.write(0x04);
		// The address length counts digits, not bytes: "+15551234" gives 8.
		out.write(digits.length());
		out.write(number.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per byte, first digit in the low nibble, and an odd count pads the
		// last high nibble with F: "4477001" gives 0x44, 0x77, 0x00, 0xF1.
		for (int i = 0; i < digits.length(); i += 2)
			out.write(((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4) | (digits.charAt(i) - '0'));
		out.write(0x00);
		out.write(0x00);
		out.write(new byte[] { 0x52, 0x21, 0x21, 0x31, 0x20, 0x00, 0x00 }, 0, 7);
		// The user-data length counts characters, 12 for "See you at 5", not the packed bytes.
		out.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray())
		{
			// Each character's seven bits go above the bits still held, and each full byte is
			// written and shifted out: 12 characters make 84 bits, 10 bytes here and the last 4
			// bits below.
			acc |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8)
				out.write(acc & 0xFF);
		}
		if (bits > 0)
			out.write(acc);
		return out.toByteArray();
	}

	/** Contacts, knowing one number. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * The lookup URI ends with the number; only "+15551234" yields a row, named Ann, and any
		 * other number gets an empty cursor, so the test sees both a named and an unknown sender.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
			if (uri.getLastPathSegment().equals("+15551234"))
				cursor.addRow(new Object[] { "Ann" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A known sender shows by name, an unknown one by number. */
	@Test
	public void incomingSmsOpensThePopupWithTheSenderAndText()
	{
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String[] senders = { "+15551234", "+4477001" };
		String[] shown = { "Ann", "+4477001" };
		for (int i = 0; i < 2; i++)
		{
			send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(senders[i], "See you at 5") }).putExtra("format", "3gpp"));
			Intent popup = started();
			assertEquals("sms", popup.getStringExtra("reciever"));
			assertEquals(senders[i], popup.getStringExtra("number"));
			String record = popup.getStringExtra("msg");
			// The record's parts sit between paired markers: &c holds the type tag and the
			// sender's name or number, &m the text, &d the date.
			assertEquals("DDSMSDD - " + shown[i], MainActivity.part(record, "&c"));
			assertEquals("See you at 5", MainActivity.part(record, "&m"));
			// The date is compared with the record's own timestamp formatted the same way, so the
			// test doesn't depend on when it runs.
			assertEquals(AlertPopupSettingsMain_Pref.getDate(MainActivity.recordTime(record), "dd/MM/yyyy hh:mm aa"), MainActivity.part(record, "&d"));
		}
	}

	static void phone(String state)
	{
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0700123"));
	}

	@Test
	public void aCallThatRingsOutIsMissedAndAnAnsweredOneIsNot()
	{
		// Ringing, answering and hanging up opens nothing; ringing then straight to idle counts as
		// missed and opens the popup with the caller's number.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertNull(started());
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		Intent popup = started();
		assertEquals("missedcall", popup.getStringExtra("reciever"));
		assertEquals("0700123", popup.getStringExtra("incomingphonenumber"));
	}

	@Test
	public void screenOnShowsThePendingListUnlessNothingIsPendingOrAnAlarmRings()
	{
		// After the service starts, the screen-on popup is expected only when a record is pending
		// and no alarm clock rings.
		Robolectric.buildService(ServiceScreenOn.class).create().startCommand(0, 1);
		assertTrue(ServiceScreenOn.bServiceStarted);
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(started());
		ServiceScreenOn.msgList.add(PopupTest.record("DDSMSDD", 1000, "Ann", "Hi"));
		ServiceScreenOn.AlarmIsOn = true;
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(started());
		ServiceScreenOn.AlarmIsOn = false;
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals("screenon", started().getStringExtra("reciever"));
	}

	@Test
	public void aLabelsChangeChecksThatSlotWithTheLastTokenAskedForItOffTheMainThread() throws Exception
	{
		// Gmail is on, slot 2 has an address, the held token is "last" and slot 2 is current, so
		// the change on slot 2's labels should be read with that token.
		utl.setBooleanIntoShared("checkboxgmail", true, Fixtures.app());
		utl.setStringIntoShared("EmailAddress2", "two@gmail.com", Fixtures.app());
		GmailToken.authToken = "last";
		ServiceScreenOn.iCurrentWhoTriggeredITContentObserver = 2;
		Robolectric.buildService(ServiceScreenOn.class).create().startCommand(0, 1);
		Fixtures.app().getContentResolver().notifyChange(GmailContract.Labels.getLabelsUri("two@gmail.com"), null);
		assertEquals(2, ServiceScreenOn.iWhoTriggeredITContentObserver);
		// The feed is read on another thread, so this polls up to 100 times 50 ms for the stub
		// server's first request, logged as path then token.
		for (int i = 0; i < 100 && GmailFeedServer.requests.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("/mail/feed/atom/Inbox last", GmailFeedServer.requests.get(0));
	}
}
