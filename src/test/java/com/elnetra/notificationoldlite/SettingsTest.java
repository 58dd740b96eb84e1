/*
 * Drives the lite settings screen through Robolectric and checks what each action leaves behind.
 * Each test opens the launcher activity, then clicks preferences, dialogs or menu items. It checks
 * values stored through Utilities, the enabled state of the SMS and missed-call receivers, and the
 * activities, services, toasts, dialogs and alarms the shadows record. Small static helpers wrap
 * the repeated steps: opening the screen, picking a list entry, reading a receiver's state and
 * sending a back press. setUp runs Fixtures.reset before each test, ahead of any value the test
 * stores.
 */
package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Each test reads and writes stored settings through this instance, so the keys it checks are
	 * the ones the screens are expected to use.
	 */
	Utilities utl = new Utilities();

	@Before
	public void setUp()
	{
		Fixtures.reset();
	}

	/** Opens the launcher activity as LaunchApp does: resolved from the manifest. */
	static AlertPopupSettingsMain_Pref open()
	{
		// getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest. If the
		// manifest points at another class, the cast below fails instead of the tests quietly
		// exercising a different screen.
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try
		{
			// setup() runs create, start and resume, so the preference screen and its lists are
			// built before any test looks them up.
			return (AlertPopupSettingsMain_Pref) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as AssertionError so a launcher class missing from the classpath fails the
			// test without a throws clause on every caller.
			throw new AssertionError(e);
		}
	}

	static ListPreference list(AlertPopupSettingsMain_Pref settings, String key)
	{
		// The cast throws if the key names a non-list preference. If the key is unknown,
		// findPreference gives null and the test's next call fails.
		return (ListPreference) settings.findPreference(key);
	}

	@Test
	public void launcherFillsItsListsAndKeepsFullVersionOptionsLocked()
	{
		AlertPopupSettingsMain_Pref settings = open();
		assertEquals("Settings (Lite)", settings.getTitle());
		for (String key : new String[] { "headerfontsize", "bodyfontsize", "datefontsize" })
		{
			CharSequence[] sizes = list(settings, key).getEntryValues();
			// 21 values with the first at 10 and the last at 30 fit one-point steps from 10
			// through 30. Only the two ends are checked.
			assertEquals(21, sizes.length);
			assertEquals("10", sizes[0]);
			assertEquals("30", sizes[20]);
		}
		assertArrayEquals(new CharSequence[] { "black", "default", "white", "colored", "yellow", "red" }, list(settings, "popupstyle").getEntryValues());
		assertArrayEquals(new CharSequence[] { "No Animation", "Wave", "Running up", "Curtain down", "Flash" }, list(settings, "listviewanimation").getEntries());
		assertArrayEquals(new CharSequence[] { "Grouped", "LastOneOnTop" }, list(settings, "messagesorder").getEntryValues());
		// With no Google account added, all five account slots show the single placeholder entry
		// and stay disabled.
		for (String key : new String[] { "listPref", "listPref2", "listPref3", "listPref4", "listPref5" })
		{
			assertArrayEquals(new CharSequence[] { "Not Available" }, list(settings, key).getEntries());
			assertFalse(list(settings, key).isEnabled());
		}
		// Passing the key as the assertion message names the preference that failed.
		for (String key : new String[] { "checkboxquiettime", "checkboxallowvibquiettime", "customPrefStartTime", "customPrefEndTime",
				"customPrefExclusion", "popupstyle", "checkboxroundpic", "listviewanimation", "bodycolor", "headercolor", "bodyfont",
				"bodyfontsize", "changeicon" })
			assertFalse(key, settings.findPreference(key).isEnabled());
	}

	@Test
	public void accountSlotsListTheDevicesGoogleAccounts()
	{
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		// Accounts are added before open so the slot lists are filled during setup. The expected
		// order is the order they were added.
		shadowOf(am).addAccount(new Account("one@gmail.com", "com.google"));
		shadowOf(am).addAccount(new Account("two@gmail.com", "com.google"));
		AlertPopupSettingsMain_Pref settings = open();
		for (String key : new String[] { "listPref", "listPref5" })
			assertArrayEquals(new CharSequence[] { "one@gmail.com", "two@gmail.com" }, list(settings, key).getEntryValues());
	}

	/**
	 * Stores a boolean setting. Tests call it before open so the screen starts from that value.
	 */
	void set(String key, boolean value)
	{
		utl.setBooleanIntoShared(key, value, Fixtures.app());
	}

	static int state(Class<?> receiver)
	{
		// Gives the component's enabled setting. A receiver never switched reads
		// COMPONENT_ENABLED_STATE_DEFAULT, which matches neither ON nor OFF.
		return Fixtures.app().getPackageManager().getComponentEnabledSetting(new ComponentName(Fixtures.app(), receiver));
	}

	static final int ON = PackageManager.COMPONENT_ENABLED_STATE_ENABLED, OFF = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

	/** The master switch, for each combination of the SMS and missed-call checkboxes. */
	@Test
	public void masterSwitchTurnsReceiversAndOptionsOffAndBackOnByTheirOwnCheckboxes()
	{
		addAccount("me@gmail.com");
		for (int combination = 0; combination < 4; combination++)
		{
			// Bit 0 picks the SMS checkbox and bit 1 the missed-call one. For example, combination
			// 2 gives sms false and missed true, and the four passes cover every pair.
			boolean sms = (combination & 1) != 0, missed = (combination & 2) != 0;
			set("checkboxalertpopup", true);
			set("checkboxsms", sms);
			set("checkboxmissedcall", missed);
			// A fresh screen on each pass reads the checkbox values just stored.
			AlertPopupSettingsMain_Pref settings = open();
			// The master switch was stored on, so this click turns it off. Both receivers must
			// then be off and the dependent checkboxes disabled, whatever the SMS and missed-call
			// checkboxes hold.
			Fixtures.click(settings, "checkboxalertpopup");
			assertEquals(OFF, state(SMSReceiver.class));
			assertEquals(OFF, state(MissedCallReceiver.class));
			for (String key : new String[] { "checkboxsms", "checkboxmissedcall", "checkboxgmail" })
				assertFalse(key, settings.findPreference(key).isEnabled());
			// Turning the master switch back on restores each receiver from its own checkbox. With
			// sms true and missed false, the SMS receiver is ON and the missed-call receiver stays
			// OFF.
			Fixtures.click(settings, "checkboxalertpopup");
			assertEquals("sms " + sms, sms ? ON : OFF, state(SMSReceiver.class));
			assertEquals("missed " + missed, missed ? ON : OFF, state(MissedCallReceiver.class));
			assertTrue(settings.findPreference("checkboxsms").isEnabled() && settings.findPreference("checkboxmissedcall").isEnabled());
		}
	}

	@Test
	public void smsAndMissedCallCheckboxesSwitchTheirReceiverAtOnce()
	{
		set("checkboxalertpopup", true);
		AlertPopupSettingsMain_Pref settings = open();
		// The SMS and missed-call checkboxes are not stored first here. The first click of each is
		// expected to switch its receiver on, and the second click switches it off.
		Fixtures.click(settings, "checkboxsms");
		assertEquals(ON, state(SMSReceiver.class));
		Fixtures.click(settings, "checkboxmissedcall");
		assertEquals(ON, state(MissedCallReceiver.class));
		Fixtures.click(settings, "checkboxsms");
		Fixtures.click(settings, "checkboxmissedcall");
		assertEquals(OFF, state(SMSReceiver.class));
		assertEquals(OFF, state(MissedCallReceiver.class));
	}

	static void addAccount(String name)
	{
		shadowOf(AccountManager.get(Fixtures.app())).addAccount(new Account(name, "com.google"));
	}

	@Test
	public void gmailCheckboxSetsStatusAndTheAccountAndLabelLists()
	{
		addAccount("me@gmail.com");
		set("checkboxalertpopup", true);
		AlertPopupSettingsMain_Pref settings = open();
		for (String status : new String[] { "ON", "OFF" })
		{
			// Each click flips the Gmail checkbox: the first pass expects "ON", the second "OFF".
			// The stored GmailStatus and the enabled state of every slot follow it.
			Fixtures.click(settings, "checkboxgmail");
			assertEquals(status, utl.getStringFromShared("GmailStatus", "", Fixtures.app()));
			// Slot one has no suffix, so the keys run listPref, listPref2 … listPref5 and
			// gmailLabel through gmailLabel5.
			for (String slot : new String[] { "", "2", "3", "4", "5" })
			{
				assertEquals(status.equals("ON"), settings.findPreference("listPref" + slot).isEnabled());
				assertEquals(status.equals("ON"), settings.findPreference("gmailLabel" + slot).isEnabled());
			}
		}
	}

	/** Opens a list preference's dialog on the running screen and picks entry i. */
	static void choose(AlertPopupSettingsMain_Pref settings, String key, int i)
	{
		Fixtures.click(settings, key);
		// The click opens the list's dialog, which is the latest alert dialog, and clickOnItem
		// picks entry i.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		// Idling the main looper runs work posted by the pick before the caller checks stored
		// values.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void choosingAnAccountStoresItAndResetsThatSlotsCheckpoints()
	{
		addAccount("me@gmail.com");
		// Two accounts make entry 1 the second one added.
		addAccount("work@gmail.com");
		set("checkboxalertpopup", true);
		set("checkboxgmail", true);
		// The slot-3 checkpoint is seeded with 5, and the reads below default to 5 as well.
		// Reading 0 therefore proves the pick wrote a reset for that slot.
		utl.setLongIntoShared("lastEmailChecked23", 5L, Fixtures.app());
		AlertPopupSettingsMain_Pref settings = open();
		choose(settings, "listPref3", 1);
		assertEquals("work@gmail.com", utl.getStringFromShared("EmailAddress3", "", Fixtures.app()));
		assertEquals(0L, utl.getLongFromShared("lastEmailChecked23", 5L, Fixtures.app()));
		assertEquals(0L, utl.getLongFromShared("getLatestGmailMessageTime3", 5L, Fixtures.app()));
		assertEquals("work@gmail.com", settings.findPreference("listPref3").getSummary());
		String shown = "";
		// Two dialogs are expected, the sync reminder and a "Please wait" one. Their messages are
		// joined with "|" and used as the failure message.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			shown += shadowOf((AlertDialog) dialog).getMessage() + "|";
		assertTrue(shown, shown.contains("Make sure Gmail sync is enabled for this gmail account\n[work@gmail.com]") && shown.contains("Please wait"));
	}

	/** The multi-select value round trip: several labels stored joined by "|", shown checked again. */
	@Test
	public void labelListStoresSeveralLabelsAndShowsThemCheckedAgain()
	{
		addAccount("me@gmail.com");
		set("checkboxalertpopup", true);
		set("checkboxgmail", true);
		AlertPopupSettingsMain_Pref settings = open();
		Fixtures.click(settings, "gmailLabel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Before any pick, none of the four label rows is checked.
		for (int i = 0; i < 4; i++)
			assertFalse(dialog.getListView().isItemChecked(i));
		shadowOf(dialog).clickOnItem(0);
		// Rows 0 and 2 come back as "Inbox|Starred", joined in list order.
		shadowOf(dialog).clickOnItem(2);
		Fixtures.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Inbox|Starred", utl.getStringFromShared("gmailLabel", "", Fixtures.app()));
		// Reopening the dialog reads the stored string back and checks exactly those two rows.
		Fixtures.click(settings, "gmailLabel");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(2));
		assertFalse(dialog.getListView().isItemChecked(1) || dialog.getListView().isItemChecked(3));
	}

	static String hhmm(Calendar time, int minutes)
	{
		// Cloning keeps the caller's Calendar unchanged. add rolls over hours and days, so 23:30
		// plus 60 minutes gives "00:30".
		Calendar c = (Calendar) time.clone();
		c.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("HH:mm").format(c.getTime());
	}

	@Test
	public void quietTimeEntriesStayLockedAndTheirScreensStoreWhatIsPicked()
	{
		AlertPopupSettingsMain_Pref settings = open();
		// Starts queued at launch, such as the intro, are cleared so that the null check below
		// only sees what the two locked clicks might start.
		shadowOf(Fixtures.app()).clearNextStartedActivities();
		Fixtures.click(settings, "customPrefStartTime");
		Fixtures.click(settings, "customPrefExclusion");
		assertNull(shadowOf(Fixtures.app()).getNextStartedActivity());

		// The picker is built directly with the "reciever" extra set to "end". Clicking the view
		// at index 1 beside the time picker stores the picked time as endtime.
		TimerPicker picker = Robolectric.buildActivity(TimerPicker.class, new Intent().putExtra("reciever", "end")).setup().get();
		picker.timePicker.setCurrentHour(6);
		picker.timePicker.setCurrentMinute(5);
		((ViewGroup) picker.timePicker.getParent()).getChildAt(1).performClick();
		// Hour 6 and minute 5 are stored zero-padded as "06:05".
		assertEquals("06:05", utl.getStringFromShared("endtime", "", Fixtures.app()));
		// The settings screen is still open, and its end-time summary already shows the value the
		// picker stored.
		assertEquals("06:05", settings.findPreference("customPrefEndTime").getSummary());
		assertTrue(picker.isFinishing());

		QuietTimeFilter filter = Robolectric.buildActivity(QuietTimeFilter.class).setup().get();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		ViewGroup days = (ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so today - 1 gives a zero-based child index.
		// Clicking it stores true under KEY_PREFIX plus that day number.
		days.getChildAt(today - 1).performClick();
		assertTrue(utl.getBooleanFromShared(QuietTimeFilter.KEY_PREFIX + today, false, Fixtures.app()));
	}

	boolean quietFrom(int startMinutes, int endMinutes)
	{
		Calendar now = Calendar.getInstance();
		// Start and end are stored as minute offsets from now, formatted like "HH:mm".
		utl.setStringIntoShared("starttime", hhmm(now, startMinutes), Fixtures.app());
		utl.setStringIntoShared("endtime", hhmm(now, endMinutes), Fixtures.app());
		return utl.IsItQuietTime(Fixtures.app());
	}

	/** Quiet time spans, one across midnight, the switch and an excluded day. */
	@Test
	public void quietTimeRules()
	{
		// With the quiet-time switch off, even a span around now is not quiet.
		assertFalse(quietFrom(-60, 60));
		set("checkboxquiettime", true);
		assertTrue(quietFrom(-60, 60));
		// A span wholly in the future does not cover now.
		assertFalse(quietFrom(60, 120));
		// An end one hour before the start makes the span wrap past midnight. At 12:00 it runs
		// from 11:00 to 10:00 the next day, which covers now at any time of day.
		assertTrue(quietFrom(-60, -120));
		// The reverse wrap leaves only now-60 to now+60 outside. At 12:00 the span is 13:00 to
		// 11:00, so now is not quiet. At 00:30 it is 01:30 to 23:30 without wrapping, and now is
		// still outside.
		assertFalse(quietFrom(60, -60));
		set(QuietTimeFilter.KEY_PREFIX + Calendar.getInstance().get(Calendar.DAY_OF_WEEK), true);
		// Marking today as an excluded day turns the same covering span into not quiet.
		assertFalse(quietFrom(-60, 60));
	}

	@Test
	public void reminderPickerStoresTheMinutesAlarmRepeatsBy()
	{
		AlertPopupSettingsMain_Pref settings = open();
		Fixtures.click(settings, "notificationreminder");
		Intent intent = shadowOf(Fixtures.app()).getNextStartedActivity();
		assertEquals(NumberPicker.class.getName(), intent.getComponent().getClassName());
		// The started intent is reused to build the picker, so the picker gets the extras the
		// settings screen passed.
		NumberPicker picker = Robolectric.buildActivity(NumberPicker.class, intent).setup().get();
		picker.picker.setValue(15);
		((ViewGroup) picker.picker.getParent()).getChildAt(1).performClick();
		// The reminder is stored as an int number of minutes.
		assertEquals(15, utl.getIntFromShared("notificationreminder", 0, Fixtures.app()));
		new Alarm().SetAlarm(Fixtures.app());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager) Fixtures.app().getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// SetAlarm turns the 15 stored minutes into a repeating interval of 15 × 60 × 1000 =
		// 900000 ms.
		assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
	}

	@Test
	public void colourPickerStoresTheSwatchAndResetAsksFirst()
	{
		AlertPopupSettingsMain_Pref settings = open();
		// Header colour is locked in the lite build, while footer colour stays usable.
		assertFalse(settings.findPreference("headercolor").isEnabled());
		Fixtures.click(settings, "footercolor");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The swatches are the children of the first content child. Swatch 3 stores
		// ColorPickerDialog.COLORS[3].
		swatches.getChildAt(3).performClick();
		// Idling lets the dialog's dismissal run before isShowing is checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(ColorPickerDialog.COLORS[3], utl.getStringFromShared("footercolor", "", Fixtures.app()));
		assertFalse(picker.isShowing());
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE })
		{
			Fixtures.click(settings, "resetcolor");
			Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), button);
			// Reads default to "x", so the positive answer must store an empty string. A removed
			// key would read back as "x". The negative answer keeps the picked colour.
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? ColorPickerDialog.COLORS[3] : "", utl.getStringFromShared("footercolor", "x", Fixtures.app()));
		}
	}

	@Test
	public void fontListStoresTheRowsNameAndListsShowTheirValues()
	{
		AlertPopupSettingsMain_Pref settings = open();
		Fixtures.click(settings, "headerfont");
		ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) rows.getChildAt(0)).getChildAt(13).performClick();
		assertEquals("impact", utl.getStringFromShared("headerfont", "", Fixtures.app()));
		assertEquals("impact", settings.findPreference("headerfont").getSummary());
		// Sizes start at 10, so entry 8 is "18".
		choose(settings, "datefontsize", 8);
		assertEquals("18", settings.findPreference("datefontsize").getSummary());
		choose(settings, "messagesorder", 1);
		assertEquals("LastOneOnTop", settings.findPreference("messagesorder").getSummary());
		// Setting the value in code, without the dialog, still updates the summary to the matching
		// entry.
		list(settings, "listviewanimation").setValue("3");
		assertEquals("Curtain down", settings.findPreference("listviewanimation").getSummary());
		Fixtures.click(settings, "resetfont");
		Fixtures.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Both a font name key and a size key read "" with an "x" default, so the confirmed reset
		// writes empty strings to both.
		for (String key : new String[] { "headerfont", "datefontsize" })
			assertEquals("", utl.getStringFromShared(key, "x", Fixtures.app()));
	}

	@Test
	public void feedbackTroubleshootingAndFullVersionOpenTheirPages()
	{
		AlertPopupSettingsMain_Pref settings = open();
		Fixtures.click(settings, "Leavefeedback");
		// With no Gmail compose activity known to the package manager, feedback goes out as a
		// chooser wrapping ACTION_SEND.
		Intent chooser = shadowOf(Fixtures.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		android.content.pm.ResolveInfo gmail = new android.content.pm.ResolveInfo();
		gmail.activityInfo = new android.content.pm.ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		// Registering a text/plain ACTION_SEND handler makes the second feedback click start that
		// compose activity directly instead of a chooser.
		shadowOf(Fixtures.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		Fixtures.click(settings, "Leavefeedback");
		assertEquals("com.google.android.gm.ComposeActivityGmail", shadowOf(Fixtures.app()).getNextStartedActivity().getComponent().getClassName());
		Fixtures.click(settings, "Troubleshooting");
		assertEquals(Intent.ACTION_VIEW, shadowOf(Fixtures.app()).getNextStartedActivity().getAction());
		Fixtures.click(settings, "DownloadFullVersion");
		assertEquals("market://details?id=com.elnetra.notificationold", shadowOf(Fixtures.app()).getNextStartedActivity().getDataString());
	}

	static String startedFor(Class<?> cls, String extra)
	{
		// Each call takes one entry off the started-activity queue, so calls must follow the order
		// of the starts.
		Intent intent = shadowOf(Fixtures.app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra(extra);
	}

	@Test
	public void optionsMenuItemsDoTheirJobs()
	{
		AlertPopupSettingsMain_Pref settings = open();
		// Clears starts made while opening, so each startedFor call sees the menu item's own
		// start.
		shadowOf(Fixtures.app()).clearNextStartedActivities();
		// The preview item fills ServiceScreenOn.strEmails with a test message and starts
		// MainActivity with "reciever" set to "preview".
		shadowOf(settings).clickMenuItem(R.id.text);
		assertEquals("preview", startedFor(MainActivity.class, "reciever"));
		assertTrue(ServiceScreenOn.strEmails.contains("This is a test message"));
		shadowOf(settings).clickMenuItem(R.id.text7);
		assertEquals("123457", startedFor(MainActivity.class, "number"));
		shadowOf(settings).clickMenuItem(R.id.text8);
		assertEquals("123456", startedFor(MainActivity.class, "incomingphonenumber"));
		// With no account, text1 only shows a toast. Once an account exists and EmailAddress names
		// it, text1 stores that name as GmailAccountName.
		shadowOf(settings).clickMenuItem(R.id.text1);
		assertEquals("# No Gmail account found.Please setup one.", ShadowToast.getTextOfLatestToast());
		addAccount("me@gmail.com");
		utl.setStringIntoShared("EmailAddress", "me@gmail.com", Fixtures.app());
		shadowOf(settings).clickMenuItem(R.id.text1);
		assertEquals("me@gmail.com", utl.getStringFromShared("GmailAccountName", "", Fixtures.app()));

		// text5 turns personal logging on and text6 turns it off. Only the entry written in
		// between appears in the log that text3 shows.
		utl.personallogging("before", Fixtures.app());
		shadowOf(settings).clickMenuItem(R.id.text5);
		utl.personallogging("while on", Fixtures.app());
		shadowOf(settings).clickMenuItem(R.id.text6);
		utl.personallogging("after", Fixtures.app());
		shadowOf(settings).clickMenuItem(R.id.text3);
		String log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(log, log.contains("while on") && !log.contains("before") && !log.contains("after"));
		shadowOf(settings).clickMenuItem(R.id.text4);
		// text4 leaves PersonalLogging as an empty string rather than removing it, since the
		// default "x" is not returned.
		assertEquals("", utl.getStringFromShared("PersonalLogging", "x", Fixtures.app()));
		long launches = utl.getLongFromShared("launch_count", 0L, Fixtures.app());
		shadowOf(settings).clickMenuItem(R.id.text2);
		// text2 adds exactly one to launch_count.
		assertEquals(launches + 1, utl.getLongFromShared("launch_count", 0L, Fixtures.app()));
	}

	/** A whole back press, down and up, as the window hands it to the screen. */
	static boolean back(AlertPopupSettingsMain_Pref settings)
	{
		// Both the down and the up events are sent because the screen sees a back press only as
		// the pair. The result is true only once the activity is finishing.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settings.isFinishing();
	}

	@Test
	public void backWarnsOnceWhenGmailIsOnWithoutAccounts()
	{
		set("checkboxgmail", true);
		// A nonzero first-launch date is stored up front, since the first-launch test shows that
		// open starts the intro when none is stored.
		utl.setLongIntoShared("date_firstlaunch", 1L, Fixtures.app());
		AlertPopupSettingsMain_Pref settings = open();
		// Dialogs shown while opening are cleared so that the latest dialog is the back warning.
		ShadowAlertDialog.reset();
		assertFalse(back(settings));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("enabled Gmail but hasn't configured"));
		// The warning appears once, and the second back press finishes the screen.
		assertTrue(back(settings));
	}

	@Test
	public void backAfterAChangeSaysSoAndStartsTheService()
	{
		set("checkboxalertpopup", true);
		AlertPopupSettingsMain_Pref settings = open();
		Fixtures.click(settings, "checkboxsms");
		// After a change, the first back press does not finish. The second one finishes, shows the
		// update toast and starts ServiceScreenOn.
		assertFalse(back(settings));
		assertTrue(back(settings));
		assertEquals("Preference settings have been updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(ServiceScreenOn.class.getName(), shadowOf(Fixtures.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void firstLaunchShowsTheIntroOnceWhichShakesAndSwipesAway()
	{
		open();
		Intent intro = shadowOf(Fixtures.app()).getNextStartedActivity();
		assertEquals(FirrstTime.class.getName(), intro.getComponent().getClassName());
		// The first open stores a first-launch time. The second open then starts no intro.
		assertTrue(utl.getLongFromShared("date_firstlaunch", 0L, Fixtures.app()) > 0);
		open();
		assertNull(shadowOf(Fixtures.app()).getNextStartedActivity());

		FirrstTime page = Robolectric.buildActivity(FirrstTime.class, intro).setup().get();
		// The intro's animation has already started by the end of setup.
		assertTrue(page.animation.hasStarted());
		long t = SystemClock.uptimeMillis();
		// A touch down at x 10 and up at x 600 on the same row, 100 ms apart, is a 590-pixel
		// rightward swipe that sends the task to the back.
		page.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		page.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 600, 100, 0));
		assertTrue(shadowOf(page).isTaskMovedToBack());
	}

	@Test
	public void rateDialogAppearsAfterDaysAndLaunchesAndNoStopsIt()
	{
		// First launch ten days ago plus ten stored launches is enough for the rate dialog to show
		// on open.
		utl.setLongIntoShared("date_firstlaunch", System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000, Fixtures.app());
		utl.setLongIntoShared("launch_count", 10L, Fixtures.app());
		open();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle());
		Fixtures.press(rate, DialogInterface.BUTTON_NEGATIVE);
		// Clearing the dialogs means the null below shows that "No" stopped the rate dialog on the
		// next open.
		ShadowAlertDialog.reset();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
