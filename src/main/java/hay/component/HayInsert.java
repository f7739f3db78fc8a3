/*
 * Builds ContentValues for inserting phone, email, birthday and anniversary rows into the contacts
 * data table. Every builder assigns a fresh object to the one shared static field before filling
 * it, so an instance already returned is not changed by later calls.
 */
package hay.component;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.util.Log;

public class HayInsert {
	private static ContentValues values = null;

	/**
	 * id must parse as a long, so a non-numeric raw contact id throws NumberFormatException here.
	 */
	public static ContentValues phone(String id, int phone_type,
			String rcv_phon) {

		values = new ContentValues();
		values.clear();
		Log.d("hay", "id==" + id + "type== " + phone_type + "number==" + rcv_phon);

		values.put(
				Data.RAW_CONTACT_ID, // 위에서 읽어온 raw_contact_id값
				Long.parseLong(id));
		values.put(Data.MIMETYPE,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

		values.put(CommonDataKinds.Phone.TYPE, phone_type);
		values.put(CommonDataKinds.Phone.NUMBER, rcv_phon);
		
		Log.d("hay", "phone end");
		return values;
	}

	public static ContentValues email(String id, int email_type,
			String rcv_email) {

		values = new ContentValues();
		values.clear();

		values.put(
				Data.RAW_CONTACT_ID, // 위에서 읽어온 raw_contact_id값
				Long.parseLong(id));
		values.put(Data.MIMETYPE,
				CommonDataKinds.Email.CONTENT_ITEM_TYPE);

		values.put(CommonDataKinds.Email.TYPE, email_type);
		values.put(CommonDataKinds.Email.DATA, rcv_email);

		return values;
	}

	/**
	 * lunar goes into data15, the flag HayAnniversaryAdapter reads, where 0 means solar; the raw
	 * contact id is stored as the given text.
	 */
	public static ContentValues birth(String id, String rcv_birthday,int lunar) {
		values = new ContentValues();
		values.clear();

		values.put(
				Data.RAW_CONTACT_ID, // 위에서 읽어온 raw_contact_id값
				id);
		values.put( Data.MIMETYPE,
				"vnd.android.cursor.item/contact_event");
		values.put(CommonDataKinds.Event.START_DATE, rcv_birthday);
		values.put(CommonDataKinds.Event.TYPE,
				CommonDataKinds.Event.TYPE_BIRTHDAY);
		values.put("data15", lunar);
		return values;
	}

	public static ContentValues special(String id, String rcv_anniversary) {
		values = new ContentValues();
		values.clear();

		values.put(
				Data.RAW_CONTACT_ID, // 위에서 읽어온 raw_contact_id값
				id);
		values.put(
				Data.MIMETYPE, "vnd.android.cursor.item/contact_event");
		values.put(CommonDataKinds.Event.START_DATE, rcv_anniversary);
		values.put(CommonDataKinds.Event.TYPE,
				CommonDataKinds.Event.TYPE_ANNIVERSARY);
		// Anniversaries built here are always marked solar.
		values.put("data15", 0);
		return values;
	}

}
