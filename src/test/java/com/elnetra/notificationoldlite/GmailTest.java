/*
 * Exercises the Gmail check under Robolectric: the settings' Gmail test row, the check on leaving
 * settings, the service's labels observer, token renewal and the Atom feed reader. Mail comes from
 * GmailFeedServer, a stub that serves an account's mails for a token registered to it and logs
 * every request as path plus token. Label changes come from GmailLabelsProvider under the Gmail
 * authority. setUp resets shared state and puts one account on the shadow AccountManager, and
 * token ties a token to an account in both places. Checks run off the main thread, so popups are
 * awaited with Fixtures.nextStarted and then built as MainActivity.
 */
package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import gmailstub.GmailFeedServer;
import gmailstub.GmailLabelsProvider;

@RunWith(RobolectricTestRunner.class)
public class GmailTest {
	/**
	 * The type the tokens below are stored under; the app's token requests are expected to ask for
	 * the same one.
	 */
	static final String TOKEN_TYPE = "oauth2:https://mail.google.com/mail/feed/atom";
	/**
	 * A fixed instant in ms; mails are dated a few seconds before or after it to fall on either
	 * side of the checkpoint.
	 */
	static final long NOW = 1800000000000L;
	Utilities utl = new Utilities();
	AccountManager am;
	Account me = new Account("me@gmail.com", "com.google");

	@Before
	public void setUp()
	{
		Fixtures.reset();
		am = AccountManager.get(Fixtures.app());
		shadowOf(am).addAccount(me);
	}

	void token(Account account, String token)
	{
		am.setAuthToken(account, TOKEN_TYPE, token);
		GmailFeedServer.addToken(token, account.name);
	}

	static String listed(MainActivity popup)
	{
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < popup.listView.getAdapter().getCount(); i++)
		{
			String record = (String) popup.listView.getAdapter().getItem(i);
			all.append(MainActivity.headerText(record)).append('|').append(MainActivity.part(record, "&m")).append('\n');
		}
		return all.toString();
	}

	@Test
	public void settingsGmailTestShowsTheFeedsMailsInThePopup() throws Exception
	{
		token(me, "tok1");
		GmailFeedServer.addMail(me.name, new GmailFeedServer.Mail(GmailFeedServer.labels("All"), "Lunch", "See you at noon", NOW, "Ann", "ann@example.com"));
		utl.setStringIntoShared("EmailAddress", me.name, Fixtures.app());
		AlertPopupSettingsMain_Pref settings = SettingsTest.open();
		Fixtures.click(settings, "customPrefGmail");
		Intent intent = Fixtures.nextStarted(MainActivity.class);
		assertNotNull(intent);
		assertEquals("gmail", intent.getStringExtra("reciever"));
		MainActivity popup = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		String shown = listed(popup);
		// The message part holds the subject, then the summary on the next line.
		assertTrue(shown, shown.contains("Gmail - Ann (ann@example.com)|Lunch\nSee you at noon"));
	}

	@Test
	public void settingsGmailTestWithoutAnAccountSaysSoAndWithOneGoneFromTheDeviceReadsNothing()
	{
		AlertPopupSettingsMain_Pref settings = SettingsTest.open();
		Fixtures.click(settings, "customPrefGmail");
		// With no Google account the click shows a dialog; then an account exists but the saved
		// address isn't on the device, and no feed request is expected.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("hasn't been setup yet"));
		shadowOf(am).addAccount(new Account("other@gmail.com", "com.google"));
		utl.setStringIntoShared("EmailAddress", "gone@gmail.com", Fixtures.app());
		Fixtures.click(settings, "customPrefGmail");
		assertTrue(GmailFeedServer.requests.isEmpty());
	}

	void mail(Account account, String label, String subject, long time)
	{
		// Mails from this helper all come from Bob with text "text"; only label, subject and time
		// vary.
		GmailFeedServer.addMail(account.name, new GmailFeedServer.Mail(GmailFeedServer.labels(label), subject, "text", time, "Bob", "bob@example.com"));
	}

	/** The popup the next check opens, built as Android would start it; null when none opens. */
	static MainActivity popup() throws Exception
	{
		Intent intent = Fixtures.nextStarted(MainActivity.class);
		// nextStarted waits up to 10 s, so null means no popup opened in that time.
		return intent == null ? null : Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void leavingSettingsAfterAGmailChangeReadsTheUntouchedLabelsForNewerMail() throws Exception
	{
		token(me, "tok1");
		mail(me, "Inbox", "Old one", NOW - 5000);
		mail(me, "Inbox", "New in inbox", NOW + 1000);
		utl.setStringIntoShared("listPref", me.name, Fixtures.app());
		utl.setStringIntoShared("EmailAddress", me.name, Fixtures.app());
		utl.setBooleanIntoShared("checkboxalertpopup", true, Fixtures.app());
		utl.setLongIntoShared("date_firstlaunch", 1L, Fixtures.app());
		AlertPopupSettingsMain_Pref settings = SettingsTest.open();
		// With the checkpoint at NOW, the mail at NOW+1000 is newer and shows, while the one at
		// NOW-5000 is older and doesn't.
		utl.setLongIntoShared("lastEmailChecked2", NOW, Fixtures.app());
		Fixtures.click(settings, "checkboxgmail");
		assertTrue(SettingsTest.back(settings));
		String shown = listed(popup());
		assertTrue(shown, shown.contains("New in inbox"));
		assertFalse(shown, shown.contains("Old one"));
	}

	/** Starts the service with Gmail on and slot 1 set, then changes that account's labels. */
	void labelsChange(Account account) throws Exception
	{
		Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm");
		utl.setBooleanIntoShared("checkboxgmail", true, Fixtures.app());
		utl.setStringIntoShared("EmailAddress", me.name, Fixtures.app());
		Robolectric.buildService(ServiceScreenOn.class).create().startCommand(0, 1);
		// Slot 1 is always me; the account whose labels change can differ, as in the slot-three
		// test.
		GmailLabelsProvider.setLabels(Fixtures.app(), account.name, "^i");
	}

	@Test
	public void newMailCheckWithAValidTokenShowsOnlyNewerMail() throws Exception
	{
		token(me, "tok1");
		GmailToken.authToken = "tok1";
		// With a checkpoint of NOW the first change finds only older mail and no popup is
		// expected; the second change, after a newer mail arrives, shows only that one.
		utl.setLongIntoShared("lastEmailChecked2", NOW, Fixtures.app());
		mail(me, "Inbox", "Seen before", NOW - 1000);
		labelsChange(me);
		assertNull(Fixtures.nextStarted(MainActivity.class));
		mail(me, "Inbox", "Fresh", NOW + 1000);
		GmailLabelsProvider.setLabels(Fixtures.app(), me.name, "^i");
		String shown = listed(popup());
		assertTrue(shown, shown.contains("Fresh") && !shown.contains("Seen before"));
	}

	@Test
	public void newMailCheckWithAnEmptyTokenAsksForOneFirst() throws Exception
	{
		// The held token is empty after reset, so the check must first get "tok1" from the account
		// manager, and the test expects it kept in GmailToken.authToken.
		token(me, "tok1");
		mail(me, "Inbox", "Fresh", NOW);
		labelsChange(me);
		assertTrue(listed(popup()).contains("Fresh"));
		assertEquals("tok1", GmailToken.authToken);
	}

	@Test
	public void aLabelWithASpaceIsCheckedAndReadUnderItsName() throws Exception
	{
		token(me, "tok1");
		GmailToken.authToken = "tok1";
		// A label name containing a space; the feed stub files the mail under that same name.
		utl.setStringIntoShared("gmailLabel", "My Label", Fixtures.app());
		mail(me, "My Label", "Fresh", NOW);
		labelsChange(me);
		assertTrue(listed(popup()).contains("Fresh"));
	}

	@Test
	public void aRejectedTokenIsInvalidatedAndTheCheckSucceedsWithANewOne() throws Exception
	{
		// The account manager still caches the rejected token for another account and hands
		// out a renewed one for this account.
		Account other = new Account("other@gmail.com", "com.google");
		shadowOf(am).addAccount(other);
		am.setAuthToken(other, TOKEN_TYPE, "expired");
		token(me, "renewed");
		// "expired" isn't registered on the feed stub, so the first request fails; AccountManager
		// invalidates a token by value across the account type, which clears it from other, and a
		// retry with "renewed" is expected.
		GmailToken.authToken = "expired";
		mail(me, "Inbox", "Fresh", NOW);
		labelsChange(me);
		assertTrue(listed(popup()).contains("Fresh"));
		assertNull(am.peekAuthToken(other, TOKEN_TYPE));
		assertEquals("/mail/feed/atom/Inbox expired", GmailFeedServer.requests.get(0));
		assertTrue(GmailFeedServer.requests.contains("/mail/feed/atom/Inbox renewed"));
	}

	@Test
	public void aChangeOnSlotThreeReadsThatAccountsLabelsWithItsTokenNotTheOneHeldForSlotOne() throws Exception
	{
		Account three = new Account("three@gmail.com", "com.google");
		shadowOf(am).addAccount(three);
		token(me, "tok1");
		token(three, "tok3");
		GmailToken.authToken = "tok1";
		mail(three, "Work", "Project", NOW);
		utl.setStringIntoShared("EmailAddress3", three.name, Fixtures.app());
		utl.setStringIntoShared("gmailLabel3", "Work", Fixtures.app());
		// GmailToken holds slot 1's tok1, yet the change on three's labels should read label Work
		// with tok3, and no request may carry tok1.
		labelsChange(three);
		assertTrue(listed(popup()).contains("Project"));
		assertTrue(GmailFeedServer.requests.contains("/mail/feed/atom/Work tok3"));
		assertFalse(GmailFeedServer.requests.toString(), GmailFeedServer.requests.toString().contains("tok1"));
	}

	@Test
	public void labelsListHidesSystemLabelsNamesKnownOnesAndReplacesAll()
	{
		Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm");
		// With only "^b" and "^f" the list gets no entries, so both are hidden.
		GmailLabelsProvider.setLabels(Fixtures.app(), me.name, "^b", "^f");
		utl.setStringIntoShared("listPref", me.name, Fixtures.app());
		AlertPopupSettingsMain_Pref settings = SettingsTest.open();
		settings.PopulateGmailLabel("1");
		ListPreference labels = (ListPreference) settings.findPreference("gmailLabel");
		assertEquals(0, labels.getEntries().length);
		// Of these, ^i, ^sq_ig_i_personal, ^t, ^all and Work stay, named Inbox, *PRIMARY, Starred,
		// All and Work in that order; ^b, ^f, imap-x and ^k are dropped.
		GmailLabelsProvider.setLabels(Fixtures.app(), me.name, "^i", "^b", "^sq_ig_i_personal", "^f", "imap-x", "^t", "^all", "^k", "Work");
		// The full version's label lists store "#ALL#" until they are filled.
		utl.setStringIntoShared("gmailLabel", "#ALL#", Fixtures.app());
		settings.PopulateGmailLabel("1");
		assertArrayEquals(new CharSequence[] { "Inbox", "*PRIMARY", "Starred", "All", "Work" }, labels.getEntries());
		// The stored "#ALL#" is replaced by ^sq_ig_i_personal, the value behind *PRIMARY.
		assertEquals("^sq_ig_i_personal", utl.getStringFromShared("gmailLabel", "", Fixtures.app()));
	}

	@Test
	public void gmailClassFillsTheGmailListWithFormattedMails()
	{
		token(me, "tok1");
		mail(me, "Inbox", "Hello", NOW);
		// Running AsyncTask work on the calling thread finishes the background part inside
		// execute; idling the looper then delivers the main-thread result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new GmailClass().execute("tok1");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(1, ServiceScreenOn.msgGmail.size());
		// The feed's times are UTC, whatever the device's zone.
		assertTrue(ServiceScreenOn.msgGmail.get(0).startsWith("@" + NOW + "@"));
		// In this stored record the address follows the name with no space, unlike the popup
		// header.
		assertTrue(ServiceScreenOn.msgGmail.get(0), ServiceScreenOn.msgGmail.get(0).contains("&cDDEmailDD - Bob(bob@example.com)&c\n&mHello\ntext&m"));
	}

	/** The feed rules: contributors join the sender, older entries are skipped, a bad date ends the read. */
	@Test
	public void feedReaderJoinsContributorsSkipsOlderEntriesAndStopsAtABadDate()
	{
		token(me, "tok1");
		utl.setStringIntoShared("GmailAccountName", me.name, Fixtures.app());
		// A thread with three contributors, dated newest of all.
		GmailFeedServer.addMail(me.name, new GmailFeedServer.Mail(GmailFeedServer.labels("Inbox"), "Thread", "text", NOW + 3000,
				"Ann", "ann@example.com", "Cy", "cy@example.com", "Di", "di@example.com"));
		GmailFeedServer.Mail broken = new GmailFeedServer.Mail(GmailFeedServer.labels("Inbox"), "Broken", "text", NOW + 2000, "Ed", "ed@example.com");
		// Its date can't be parsed, so reading is expected to stop here, dropping the newer mail
		// after it as well as the older one.
		broken.modified = "not a date";
		GmailFeedServer.addMail(me.name, broken);
		mail(me, "Inbox", "After the broken one", NOW + 1000);
		mail(me, "Inbox", "Too old", NOW - 1000);
		// Reading happens in the constructor, on the Inbox feed with checkpoint NOW, adding
		// records to ServiceScreenOn.strEmails.
		new GmailClassbyService_ReadGmails("tok1", NOW, Fixtures.app(), "Inbox");
		// Each record starts with "@@@@", so split leaves an empty first element, and length 2
		// means one record, the thread.
		String[] records = ServiceScreenOn.strEmails.split("@@@@");
		assertEquals(Arrays.toString(records), 2, records.length);
		// Contributor names join with commas and their addresses with semicolons.
		assertTrue(records[1], records[1].contains("DDEmailDD - Ann,Cy,Di (ann@example.com;cy@example.com;di@example.com)&c"));
	}
}
