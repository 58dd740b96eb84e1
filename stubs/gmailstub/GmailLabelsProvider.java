/*
 * Stand-in for the Gmail app's public labels provider (content://com.google.android.gm/<account>/labels),
 * which isn't on this host. It answers with the labels (column "canonicalName") a test or run
 * gives it and notifies the labels URI's observers when they change. Register it with
 * Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm").
 */
package gmailstub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GmailLabelsProvider extends ContentProvider {
	static final Map<String, List<String>> labelsByAccount = new HashMap<>();

	/** Sets an account's labels and tells the observers of its labels URI. */
	public static void setLabels(Context context, String account, String... canonicalNames)
	{
		synchronized (labelsByAccount)
		{
			labelsByAccount.put(account, Arrays.asList(canonicalNames));
		}
		context.getContentResolver().notifyChange(Uri.parse("content://com.google.android.gm/" + account + "/labels"), null);
	}

	@Override
	public boolean onCreate()
	{
		synchronized (labelsByAccount)
		{
			labelsByAccount.clear();
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 2 || !"labels".equals(segments.get(1)))
			return null;
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "canonicalName" });
		synchronized (labelsByAccount)
		{
			List<String> labels = labelsByAccount.get(segments.get(0));
			for (int i = 0; labels != null && i < labels.size(); i++)
				cursor.addRow(new Object[] { i, labels.get(i) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { return null; }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
