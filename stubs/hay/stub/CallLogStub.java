/*
 * Stand-in for the phone's call log provider (content://call_log/calls), which Robolectric lacks:
 * one SQLite table of calls in the order they were logged.
 */
package hay.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CallLogStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calls (_id integer primary key, number text, date integer, duration integer default 0,"
				+ " type integer, name text, new integer default 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Query, update and delete ignore the URI, so calls/<id> reaches every row; Android's call
		// log provider limits such a URI to that call.
		return db.query("calls", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("calls", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("calls", values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
