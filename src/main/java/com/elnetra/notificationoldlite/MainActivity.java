/*
 * Each alert arrives as an intent. takeIntent turns its extras into record strings, adds new ones
 * to the shared ServiceScreenOn.msgList and re-sorts it into msgListSorted. It then redraws the
 * styled list and plays sound, vibrates and may arm the reminder alarm. Records are plain strings
 * whose markers record, recordTime and part write and read, so sorting, typing and display all
 * work from the string alone. The lists and the numbers map are static and outlive the activity
 * until Close clears them.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The popup: takes the records its intent brings into ServiceScreenOn.msgList, orders them by
 * "messagesorder" and lists header, body and date of each until Close.
 */
public class MainActivity extends Activity {
	/**
	 * Per popupstyle value: header, body and footer background, then their text colours.
	 */
	static final HashMap<String, String[]> STYLES = new HashMap<String, String[]>();
	static {
		STYLES.put("black", new String[] { "#000000", "#212121", "#000000", "#FFFFFF", "#FFFFFF", "#BDBDBD" });
		STYLES.put("default", new String[] { "#424242", "#000000", "#424242", "#FFFFFF", "#E0E0E0", "#BDBDBD" });
		STYLES.put("white", new String[] { "#E0E0E0", "#FFFFFF", "#E0E0E0", "#000000", "#000000", "#424242" });
		STYLES.put("colored", new String[] { "#6A1B9A", "#E1BEE7", "#6A1B9A", "#FFFFFF", "#000000", "#FFFFFF" });
		STYLES.put("yellow", new String[] { "#F9A825", "#FFF9C4", "#F9A825", "#000000", "#000000", "#000000" });
		STYLES.put("red", new String[] { "#C62828", "#FFCDD2", "#C62828", "#FFFFFF", "#000000", "#FFFFFF" });
	}
	/** The number each pending record can be answered on. */
	static HashMap<String, String> numbers = new HashMap<String, String>();

	Utilities utl = new Utilities();
	ListView listView;
	/** The ringtone the last new records played; null when none played. */
	Uri ringtonePlayed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (utl.getBooleanFromShared("checkboxoverlockscreen", false, this))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.popup);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				showOptions((String) parent.getItemAtPosition(position));
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Close empties all the shared state and cancels the reminder alarm, so the next
				// alert starts a fresh list. Leaving any other way keeps the records pending, and
				// the screen-on popup shows them again.
				ServiceScreenOn.msgList.clear();
				ServiceScreenOn.msgListSorted = null;
				numbers.clear();
				new Alarm().CancelAlarm(getApplicationContext());
				finish();
			}
		});
		takeIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the latest alert when the activity is already open
		// and receives another one.
		setIntent(intent);
		takeIntent(intent);
	}

	void takeIntent(Intent intent)
	{
		// The "reciever" extra chooses the source. Any other value, such as the screen-on
		// service's "screenon", adds nothing but still redraws the list.
		String from = intent.getStringExtra("reciever");
		ArrayList<String> records = new ArrayList<String>();
		if ("sms".equals(from))
		{
			records.add(intent.getStringExtra("msg"));
			// The record string itself is the key, so a later tap on the same row finds the
			// sender's number.
			numbers.put(intent.getStringExtra("msg"), intent.getStringExtra("number"));
		}
		else if ("missedcall".equals(from))
		{
			long now = System.currentTimeMillis();
			String number = intent.getStringExtra("incomingphonenumber");
			// Missed calls take the current time, so two calls from one number at different
			// milliseconds make distinct records.
			String record = record("DDMissedCallDD", now, number, "Missed call");
			records.add(record);
			numbers.put(record, number);
		}
		else if ("gmail".equals(from) || "preview".equals(from))
		{
			// Gmail records arrive through the static strEmails, each after a "@@@@". Empty
			// pieces, such as the one before the first separator, are skipped, and the buffer is
			// emptied so the next intent doesn't take them again.
			for (String record : ServiceScreenOn.strEmails.split("@@@@"))
				if (record.length() > 0)
					records.add(record);
			ServiceScreenOn.strEmails = "";
		}

		ArrayList<String> added = new ArrayList<String>();
		for (String record : records)
		{
			// Duplicates are dropped by exact string equality, so a record delivered twice is
			// listed and counted as new only once.
			if (!ServiceScreenOn.msgList.contains(record))
			{
				ServiceScreenOn.msgList.add(record);
				added.add(record);
			}
		}
		// For Gmail, the newest timestamp among all delivered records, not only the new ones, is
		// saved as lastEmailChecked2.
		if ("gmail".equals(from) && !records.isEmpty())
		{
			long newest = 0;
			// With records at 1000 and 2500, 2500 is stored. A record without a parsable time
			// gives 0 and never raises the value.
			for (String record : records)
				newest = Math.max(newest, recordTime(record));
			utl.setLongIntoShared("lastEmailChecked2", newest, this);
		}
		// The sort runs on a copy each time, so msgList keeps arrival order while the adapter gets
		// a new list in the current messagesorder setting.
		ServiceScreenOn.msgListSorted = sort(ServiceScreenOn.msgList, utl.getStringFromShared("messagesorder", "Grouped", this));
		show();

		// Only the presence of the extra matters; its value is ignored.
		boolean fromTimer = intent.getStringExtra("isitfromtimer") != null;
		if (!added.isEmpty() || fromTimer)
			alert(fromTimer ? "ringtonePref_reminder" : ringtoneKey(added.get(added.size() - 1)));
		if (!added.isEmpty() && !ServiceScreenOn.btimerstarted && utl.getIntFromShared("notificationreminder", 0, this) > 0)
			new Alarm().SetAlarm(this);
	}

	/**
	 * Sound unless it is quiet time; vibration when on, and in quiet time only when allowed.
	 */
	void alert(String ringtoneKey)
	{
		boolean quiet = utl.IsItQuietTime(this);
		if (!quiet)
		{
			String stored = utl.getStringFromShared(ringtoneKey, null, this);
			// A missing key plays the system default notification sound, an empty stored string
			// means silent, and anything else is parsed as the ringtone URI.
			Uri uri = stored == null ? Settings.System.DEFAULT_NOTIFICATION_URI : stored.length() == 0 ? null : Uri.parse(stored);
			if (uri != null)
			{
				ringtonePlayed = uri;
				try
				{
					Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
					if (ringtone != null)
						ringtone.play();
				}
				catch (Exception e)
				{
					utl.toast_status("Ringtone failed - " + e.getMessage());
				}
			}
		}
		if (utl.getBooleanFromShared("checkboxvibrations", false, this) && (!quiet || utl.getBooleanFromShared("checkboxallowvibquiettime", false, this)))
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
	}

	static String ringtoneKey(String record)
	{
		switch (recordType(record))
		{
		case 0: return "ringtonePref";
		case 1: return "ringtonePref_sms";
		default: return "ringtonePref_gmail";
		}
	}

	/**
	 * A record: "@" millis "@", the tagged header between &c, the text between &m and the date
	 * as the settings' samples format it between &d.
	 */
	static String record(String tag, long time, String from, String text)
	{
		// record("DDMissedCallDD", 1000, "555", "Missed call") gives "@1000@&cDDMissedCallDD -
		// 555&c\n&mMissed call&m\n&d", then the formatted date and "&d".
		return "@" + time + "@&c" + tag + " - " + from + "&c\n&m" + text + "&m\n&d"
				+ AlertPopupSettingsMain_Pref.getDate(time, "dd/MM/yyyy hh:mm aa") + "&d";
	}

	static long recordTime(String record)
	{
		try
		{
			// Reads the time between the leading "@" and the next one, so "@1000@&c..." gives
			// 1000. A missing second "@" makes substring throw, as does text that isn't a number;
			// both yield 0, which sorts as oldest.
			return Long.parseLong(record.substring(1, record.indexOf('@', 1)));
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The text between the first two markers, e.g. "&c" for the header.
	 */
	static String part(String record, String marker)
	{
		int start = record.indexOf(marker);
		// The search for the closing marker starts after the opening one, so one marker can
		// delimit both ends; "&cX&c" gives "X". A missing marker gives an empty string instead of
		// an exception.
		int end = record.indexOf(marker, start + marker.length());
		return start < 0 || end < 0 ? "" : record.substring(start + marker.length(), end);
	}

	/** 0 missed call, 1 SMS, 2 Gmail. */
	static int recordType(String record)
	{
		String header = part(record, "&c");
		// Only the header's prefix decides. Anything with neither prefix counts as Gmail,
		// including a record with no header.
		if (header.startsWith("DDMissedCallDD"))
			return 0;
		if (header.startsWith("DDSMSDD"))
			return 1;
		return 2;
	}

	static String headerText(String record)
	{
		// Swaps the tags for readable labels. A header that lacks " - " after its tag keeps the
		// raw tag.
		return part(record, "&c").replace("DDMissedCallDD - ", "Missed call - ").replace("DDSMSDD - ", "SMS - ").replace("DDEmailDD - ", "Gmail - ");
	}

	/**
	 * "Grouped": missed calls, SMS, then Gmail, each newest first; otherwise newest first.
	 */
	static ArrayList<String> sort(ArrayList<String> records, final String order)
	{
		ArrayList<String> sorted = new ArrayList<String>(records);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b)
			{
				// In Grouped order the type numbers decide first: 0, then 1, then 2. Within a
				// type, or in any other order, comparing b's time to a's puts larger times first,
				// so 2500 comes before 1000.
				if ("Grouped".equals(order) && recordType(a) != recordType(b))
					return recordType(a) - recordType(b);
				return Long.compare(recordTime(b), recordTime(a));
			}
		});
		return sorted;
	}

	void show()
	{
		// An unknown or missing popupstyle falls back to the red palette, so style is never null
		// below.
		String[] style = STYLES.get(utl.getStringFromShared("popupstyle", "red", this));
		if (style == null)
			style = STYLES.get("red");
		// Backgrounds can be overridden per part through ColorPickerDialog's keys; text colours
		// always come from the style.
		final int[] back = { color("headercolor", style[0]), color("bodycolor", style[1]), color("footercolor", style[2]) };
		final int[] text = { Color.parseColor(style[3]), Color.parseColor(style[4]), Color.parseColor(style[5]) };
		final Typeface[] fonts = { font("headerfont"), font("bodyfont"), font("datefont") };
		// Sizes default to 18, 16 and 12 when the preference is empty; the one-argument
		// setTextSize takes them as sp.
		final float[] sizes = { size("headerfontsize", 18), size("bodyfontsize", 16), size("datefontsize", 12) };
		final int[] ids = { R.id.header, R.id.body, R.id.date };

		// The adapter gets the current msgListSorted, which takeIntent replaces with a new sorted
		// list before each call here.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.popup_item, R.id.header, ServiceScreenOn.msgListSorted) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled row is reused, so every field is set again below.
				View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.popup_item, parent, false);
				String record = getItem(position);
				// Index 0, 1 and 2 line up header, body and date across values, ids, back, text,
				// fonts and sizes.
				String[] values = { headerText(record), part(record, "&m"), part(record, "&d") };
				for (int i = 0; i < 3; i++)
				{
					TextView tv = (TextView) row.findViewById(ids[i]);
					tv.setText(values[i]);
					tv.setBackgroundColor(back[i]);
					tv.setTextColor(text[i]);
					tv.setTextSize(sizes[i]);
					if (fonts[i] != null)
						tv.setTypeface(fonts[i]);
				}
				return row;
			}
		});
		Animation animation = null;
		// The setting is stored as a string and parsed here; 0 or any unlisted number leaves no
		// animation.
		switch (Integer.valueOf(utl.getStringFromShared("listviewanimation", "0", this)))
		{
		case 1: animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0); break; // Wave
		case 2: animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0); break; // Running up
		case 3: animation = new ScaleAnimation(1, 1, 0, 1); break; // Curtain down
		case 4: animation = new AlphaAnimation(0, 1); animation.setRepeatCount(2); break; // Flash
		}
		if (animation != null)
		{
			animation.setDuration(300);
			// Each row starts 0.3 of the 300 ms duration, that is 90 ms, after the one before it.
			listView.setLayoutAnimation(new LayoutAnimationController(animation, 0.3f));
		}
	}

	int color(String key, String styleColor)
	{
		String custom = utl.getStringFromShared(key, "", this);
		// An empty custom colour falls back to the style's colour for that part.
		return Color.parseColor(custom.length() > 0 ? custom : styleColor);
	}

	Typeface font(String key)
	{
		String name = utl.getStringFromShared(key, "", this);
		// A font name maps to an asset file, so "X" loads fonts/X.ttf. An empty name returns null,
		// which leaves the row's typeface as it is.
		return name.length() == 0 ? null : Typeface.createFromAsset(getAssets(), "fonts/" + name + ".ttf");
	}

	float size(String key, float defaultSize)
	{
		String size = utl.getStringFromShared(key, "", this);
		// Sizes are stored as strings, so "20" becomes 20.0f.
		return size.length() == 0 ? defaultSize : Float.parseFloat(size);
	}

	/**
	 * Reply and Call back when the record has a number, and Add to calendar.
	 */
	void showOptions(final String record)
	{
		// Only SMS and missed-call records put a number into the map, so Gmail rows get just the
		// calendar option.
		final String number = numbers.get(record);
		final boolean hasNumber = number != null && number.length() > 0;
		CharSequence[] items = hasNumber ? new CharSequence[] { "Reply", "Call back", "Add to calendar" } : new CharSequence[] { "Add to calendar" };
		new AlertDialog.Builder(this).setTitle(headerText(record)).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent;
				// which is the tapped item's index. With a number, 0 and 1 are Reply and Call back
				// and 2 is the calendar. Without one, the only item, 0, reaches the calendar
				// branch because hasNumber is false.
				if (hasNumber && which == 0)
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
				else if (hasNumber && which == 1)
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				else
					intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
							.putExtra(CalendarContract.Events.TITLE, headerText(record))
							.putExtra(CalendarContract.Events.DESCRIPTION, part(record, "&m"));
				startActivity(intent);
			}
		}).show();
	}
}
