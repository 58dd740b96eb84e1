package com.elnetra.notificationoldlite;

import android.net.Uri;

/**
 * The Gmail app's public labels provider: one row per label, with the column "canonicalName".
 */
public final class GmailContract {
	public static final String AUTHORITY = "com.google.android.gm";

	public static final class Labels {
		public static Uri getLabelsUri(String account)
		{
			return Uri.parse("content://" + AUTHORITY + "/" + account + "/labels");
		}
	}
}
