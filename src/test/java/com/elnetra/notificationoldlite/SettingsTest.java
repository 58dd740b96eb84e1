package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the launcher activity as LaunchApp does: resolved from the manifest. */
	static AlertPopupSettingsMain_Pref open()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try
		{
			return (AlertPopupSettingsMain_Pref) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	static ListPreference list(AlertPopupSettingsMain_Pref settings, String key)
	{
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
			assertEquals(21, sizes.length);
			assertEquals("10", sizes[0]);
			assertEquals("30", sizes[20]);
		}
		assertArrayEquals(new CharSequence[] { "black", "default", "white", "colored", "yellow", "red" }, list(settings, "popupstyle").getEntryValues());
		assertArrayEquals(new CharSequence[] { "No Animation", "Wave", "Running up", "Curtain down", "Flash" }, list(settings, "listviewanimation").getEntries());
		assertArrayEquals(new CharSequence[] { "Grouped", "LastOneOnTop" }, list(settings, "messagesorder").getEntryValues());
		for (String key : new String[] { "listPref", "listPref2", "listPref3", "listPref4", "listPref5" })
		{
			assertArrayEquals(new CharSequence[] { "Not Available" }, list(settings, key).getEntries());
			assertFalse(list(settings, key).isEnabled());
		}
		for (String key : new String[] { "checkboxquiettime", "checkboxallowvibquiettime", "customPrefStartTime", "customPrefEndTime",
				"customPrefExclusion", "popupstyle", "checkboxroundpic", "listviewanimation", "bodycolor", "headercolor", "bodyfont",
				"bodyfontsize", "changeicon" })
			assertFalse(key, settings.findPreference(key).isEnabled());
	}

	@Test
	public void accountSlotsListTheDevicesGoogleAccounts()
	{
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(am).addAccount(new Account("one@gmail.com", "com.google"));
		shadowOf(am).addAccount(new Account("two@gmail.com", "com.google"));
		AlertPopupSettingsMain_Pref settings = open();
		for (String key : new String[] { "listPref", "listPref5" })
			assertArrayEquals(new CharSequence[] { "one@gmail.com", "two@gmail.com" }, list(settings, key).getEntryValues());
	}
}
