/*
 * Stand-in for the phone around the app: registers the contacts, SMS and call-log stand-ins with
 * Robolectric and fills them (and the app's twitter and me2day ids) from seed.txt.
 */
package hay.stub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import hay.database.HayDatabase;

import org.robolectric.Robolectric;

public class Phone {
	public static void install() {
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(SmsStub.class, "sms");
		Robolectric.setupContentProvider(CallLogStub.class, CallLog.AUTHORITY);
	}

	/** Adds a contact with its name and numbers ("number:type"); returns its contact id. */
	public static int addContact(ContentResolver cr, String name, String... numbers) {
		Uri raw = cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		String rawId = raw.getLastPathSegment();
		data(cr, rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
		for (String number : numbers) {
			String[] n = number.split(":");
			data(cr, rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, n[0], n[1]);
		}
		android.database.Cursor c = cr.query(raw, new String[] { "contact_id" }, null, null, null);
		c.moveToNext();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	public static Uri data(ContentResolver cr, String rawId, String mimetype, String data1, String data2) {
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", rawId);
		v.put("mimetype", mimetype);
		v.put("data1", data1);
		v.put("data2", data2);
		return cr.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	public static void call(ContentResolver cr, String number, long date, int type) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.TYPE, type);
		cr.insert(CallLog.Calls.CONTENT_URI, v);
	}

	public static void sms(ContentResolver cr, String number, long date, int type, String body) {
		ContentValues v = new ContentValues();
		v.put("address", number);
		v.put("date", date);
		v.put("type", type);
		v.put("body", body);
		cr.insert(Uri.parse("content://sms/"), v);
	}

	/** Fills the providers from seed.txt, times counted back from now. */
	public static void seed(Context context) throws Exception {
		ContentResolver cr = context.getContentResolver();
		HayDatabase db = new HayDatabase(context);
		db.open();
		long now = System.currentTimeMillis();
		BufferedReader in = new BufferedReader(new InputStreamReader(Phone.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("#") || line.isEmpty())
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("contact")) {
				int id = addContact(cr, f[1], f[2].split(","));
				String rawId = rawId(cr, id);
				if (!f[3].isEmpty())
					data(cr, rawId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, f[3], "1");
				Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				photo.eraseColor(Color.parseColor("#" + f[4]));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, png);
				ContentValues v = new ContentValues();
				v.put("raw_contact_id", rawId);
				v.put("mimetype", CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				v.put("data15", png.toByteArray());
				cr.insert(ContactsContract.Data.CONTENT_URI, v);
				for (String event : f[5].isEmpty() ? new String[0] : f[5].split(",")) {
					String[] e = event.split(":", -1);
					v = new ContentValues();
					v.put("raw_contact_id", rawId);
					v.put("mimetype", CommonDataKinds.Event.CONTENT_ITEM_TYPE);
					v.put("data1", e[0]);
					v.put("data2", e[1]);
					v.put("data15", e[2]);
					v.put("data14", e[3]);
					cr.insert(ContactsContract.Data.CONTENT_URI, v);
				}
				if (!f[6].isEmpty() || !f[7].isEmpty())
					db.insertAddtionAll(id, f[6], f[7]);
			} else if (f[0].equals("call")) {
				call(cr, f[1], now - Long.parseLong(f[2]) * 60000, Integer.parseInt(f[3]));
			} else if (f[0].equals("sms")) {
				sms(cr, f[1], now - Long.parseLong(f[2]) * 60000, Integer.parseInt(f[3]), f[4]);
			}
		}
		db.close();
	}

	public static String rawId(ContentResolver cr, int contactId) {
		android.database.Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" },
				"contact_id = " + contactId, null, null);
		c.moveToNext();
		String id = c.getString(0);
		c.close();
		return id;
	}
}
