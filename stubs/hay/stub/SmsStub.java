/*
 * Stand-in for the phone's SMS provider (content://sms), which Robolectric lacks: one SQLite table
 * of messages, newest first by default; content://sms/inbox holds type 1, content://sms/<id> is
 * one message.
 */
package hay.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Imitates the SMS provider on one in-memory table; unlike the platform provider, it leaves
 * thread_id at 0 instead of deriving it from the address.
 */
public class SmsStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table sms (_id integer primary key, thread_id integer default 0, address text, date integer,"
				+ " read integer default 0, status integer default -1, type integer, body text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("sms", projection, where(uri, selection), args, null, null, sortOrder == null ? "date desc" : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPathSegments().contains("inbox"))
			values.put("type", 1);
		return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("sms", where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("sms", values, where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static String where(Uri uri, String selection) {
		List<String> path = uri.getPathSegments();
		String own = path.isEmpty() ? null : path.get(0).equals("inbox") ? "type = 1" : "_id = " + Long.parseLong(path.get(0));
		if (own == null || selection == null)
			return own == null ? selection : own;
		return "(" + selection + ") and " + own;
	}
}
