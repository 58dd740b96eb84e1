/*
 * Keeps a multi-choice preference as one string. onPrepareDialogBuilder turns the stored value
 * into the checked array, and the dialog's clicks update that array in place. onDialogClosed then
 * joins the checked entry values in entry order and stores them if the change listener accepts.
 * The array is shared between the two calls, so the dialog must be prepared before it closes.
 */
package com.elnetra.notificationoldlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A list with several choices: the checked entry values are stored joined by "|", and the stored
 * value's parts come back checked.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	static final String SEPARATOR = "|";
	boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static String[] parseStoredValue(CharSequence value)
	{
		if (value == null || value.length() == 0)
			return new String[0];
		// The separator is escaped because split takes a regex, and a bare "|" would split between
		// every character; "a|b" gives [a, b].
		return value.toString().split("\\" + SEPARATOR);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		CharSequence[] entryValues = getEntryValues();
		List<String> stored = Arrays.asList(parseStoredValue(getValue()));
		checked = new boolean[entryValues.length];
		for (int i = 0; i < entryValues.length; i++)
			checked[i] = stored.contains(entryValues[i].toString());
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton(android.R.string.ok, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// A cancel, or a close before any dialog was built, leaves the stored value unchanged.
		if (!positiveResult || checked == null)
			return;
		CharSequence[] entryValues = getEntryValues();
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < entryValues.length; i++)
		{
			if (checked[i])
			{
				if (value.length() > 0)
					value.append(SEPARATOR);
				value.append(entryValues[i]);
			}
		}
		if (callChangeListener(value.toString()))
			setValue(value.toString());
	}
}
