/*
 * Reads contacts through a ContentResolver: getContact loads one contact's name and, when it has
 * phones, each number with a Korean type label, while loadContactPhoto decodes the contact's photo
 * into a Bitmap.
 */
package hay.component;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HayContactAdapter {
	ContentResolver cr;

	public HayContactAdapter(ContentResolver cr) {
		this.cr = cr;

	}

	// 특정 id를 가진 연락처를 가져오는 함수
	public HayContact getContact(int contact_id) {

		HayContact contact = new HayContact();

		// Queries by contact _ID; when no row comes back the method returns null rather than an
		// empty HayContact.
		Cursor c = cr.query(Contacts.CONTENT_URI,
				new String[] { Contacts.HAS_PHONE_NUMBER,
						Contacts.DISPLAY_NAME }, Contacts._ID + " = "
						+ contact_id, null, null);

		if (c.moveToNext()) {
			String hasPhone = c.getString(0);
			String name = c.getString(1);

			ArrayList<String> number = new ArrayList<String>();
			ArrayList<String> type = new ArrayList<String>();

			// HAS_PHONE_NUMBER is read as text and compared with "1"; any other value leaves both
			// phone lists empty.
			contact.setHasPhone(hasPhone.equals("1"));
			contact.setDisplay_name(name);
			if (hasPhone.equals("1")) {
				Cursor phones = cr.query(Phone.CONTENT_URI, new String[] {
						Phone.TYPE, Phone.NUMBER }, Phone.CONTACT_ID + " = "
						+ contact_id, null, null);
				while (phones.moveToNext()) {
					// Phone.TYPE 1, 2 and 3 are home, mobile and work, labelled in Korean; every
					// other type gets the label for other.
					switch (phones.getInt(0)) {
					case Phone.TYPE_HOME:
						type.add("집");
						break;
					case Phone.TYPE_MOBILE:
						type.add("모바일");
						break;
					case Phone.TYPE_WORK:
						type.add("직장");
						break;
					default:
						type.add("기타");
						break;
					}
					// Each number is added right after its type, keeping both lists index-aligned.
					number.add(phones.getString(1));

				}
				phones.close();
				contact.setPhone_number(number);
				contact.setPhone_type(type);
			}
		} else {
			contact = null;
		}
		c.close();

		return contact;
	}

	// 이미지를 bitmap 형식으로 반환한다.
	public Bitmap loadContactPhoto(long id) {
		Bitmap bm = null;
		Uri photo_uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);

		InputStream photoDataStream = Contacts.openContactPhotoInputStream(cr,
				photo_uri);

		// No photo gives null; decodeStream can also return null for data it cannot decode.
		if (photoDataStream == null) {
			return null;
		} else {
			bm = BitmapFactory.decodeStream(photoDataStream);
			try {
				photoDataStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

}
