/*
 * Wraps a ProgressDialog in a DialogFragment, so the spinner is shown and dismissed through the
 * fragment manager; it shows no progress value.
 */
package com.elnetra.notificationoldlite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * An indeterminate "Please wait" spinner.
 */
public class MySpinnerDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");
		dialog.setIndeterminate(true);
		return dialog;
	}
}
