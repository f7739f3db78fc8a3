/*
 * Stand-in for the phone's contacts provider (com.android.contacts), which Robolectric lacks:
 * SQLite tables of contacts, raw contacts and data rows, answering the URIs that HAY uses
 * (Contacts, a contact's photo, RawContacts, Data, Phone, Email and PhoneLookup's filter).
 * A raw contact insert makes its contact; a contact's name is its StructuredName row and
 * has_phone_number tells whether it has a Phone row.
 */
package hay.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import java.util.List;

public class ContactsStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder("create table data (_id integer primary key, raw_contact_id integer, mimetype text");
		for (int i = 1; i <= 15; i++)
			data.append(", data").append(i);
		db.execSQL(data + ")");
		db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer)");
		db.execSQL("create table contacts (_id integer primary key, last_time_contacted integer default 0)");
		db.execSQL("create view data_view as select data.*, raw_contacts.contact_id as contact_id"
				+ " from data join raw_contacts on data.raw_contact_id = raw_contacts._id");
		db.execSQL("create view contacts_view as select _id, last_time_contacted,"
				+ " (select data1 from data_view where contact_id = contacts._id and mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' limit 1) as display_name,"
				+ " exists (select 1 from data_view where contact_id = contacts._id and mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') as has_phone_number"
				+ " from contacts");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Only contacts/<id> gets a MIME type here, and every other URI gives null; Android's
		// contacts provider types contacts, raw contacts and data URIs.
		List<String> path = uri.getPathSegments();
		return path.get(0).equals("contacts") && path.size() == 2 ? Contacts.CONTENT_ITEM_TYPE : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		switch (path.get(0)) {
		case "contacts":
			if (path.size() == 3) // contacts/#/photo
				return db.query("data_view", new String[] { Photo.PHOTO }, "contact_id = ? and mimetype = ?",
						new String[] { path.get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
			return db.query("contacts_view", projection, and(selection, path.size() == 2 ? "_id = " + path.get(1) : null), args, null, null, sortOrder);
		case "raw_contacts":
			return db.query("raw_contacts", projection, and(selection, path.size() == 2 ? "_id = " + path.get(1) : null), args, null, null, sortOrder);
		// Numbers match only with hyphens stripped, while Android's PhoneLookup compares numbers
		// loosely, ignoring formatting and country prefixes.
		case "phone_lookup":
			return db.rawQuery("select contacts_view._id as _id, display_name from contacts_view where _id in"
					+ " (select contact_id from data_view where mimetype = ? and replace(data1, '-', '') = ?)",
					new String[] { Phone.CONTENT_ITEM_TYPE, path.get(1).replace("-", "") });
		default:
			return db.query("data_view", projection, and(selection, kind(path)), args, null, null, sortOrder);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The values given for a raw contact are dropped, and each one gets a new contact of its
		// own; Android's provider keeps those columns and may join the raw contact to an existing
		// contact.
		if (uri.getPathSegments().get(0).equals("raw_contacts")) {
			long contact = db.insert("contacts", "last_time_contacted", new ContentValues());
			ContentValues raw = new ContentValues();
			raw.put("contact_id", contact);
			return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, raw));
		}
		return ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/data"), db.insert("data", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("contacts")) {
			String id = path.get(1);
			db.delete("data", "raw_contact_id in (select _id from raw_contacts where contact_id = ?)", new String[] { id });
			db.delete("raw_contacts", "contact_id = ?", new String[] { id });
			return db.delete("contacts", "_id = ?", new String[] { id });
		}
		String where = and(selection, kind(path));
		return db.delete("data", "_id in (select _id from data_view" + (where == null ? "" : " where " + where) + ")", args);
	}

	/**
	 * Every update returns 0 and changes nothing, while Android's contacts provider updates the
	 * matching rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	// data/phones and data/emails are the Data rows of their mimetype
	private static String kind(List<String> path) {
		if (path.size() < 2)
			return null;
		if (path.get(1).equals("phones"))
			return "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
		if (path.get(1).equals("emails"))
			return "mimetype = '" + Email.CONTENT_ITEM_TYPE + "'";
		return "_id = " + Long.parseLong(path.get(1));
	}

	private static String and(String a, String b) {
		if (a == null || b == null)
			return a == null ? b : a;
		return "(" + a + ") and (" + b + ")";
	}
}
