/*
 * Reads and writes contact event rows in the platform contacts data table through one
 * ContentResolver. Both getBirthdays variants parse each START_DATE as YYYY-MM-DD, read data15 as
 * a lunar flag and data14 as label text, and convert lunar dates to solar through LunarCheck. Each
 * then gets a signed day distance between today and the event's month and day from nowMinusget.
 * addAnniversary writes the same columns in the same layout, so getBirthdays can read its rows
 * back.
 */
package hay.component;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.ibm.icu.util.DangiCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class HayAnniversaryAdapter {

	ContentResolver cr;

	public HayAnniversaryAdapter(ContentResolver cr) {
		this.cr = cr;
	}

	// 특별일을 가져오는 함수
	public ArrayList<HayAnniversary> getBirthdays(int contact_id) {
		ArrayList<HayAnniversary> birtydays = new ArrayList<HayAnniversary>();

		// Selects only Event-type rows of the given aggregate contact; the getInt and getString
		// calls below read the projection by position 0 to 5, so reordering the array breaks them.
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Event.START_DATE,
				ContactsContract.CommonDataKinds.Event.TYPE,
				"data14",
				"data15",
				ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.Event._ID
				},
				ContactsContract.CommonDataKinds.Event.MIMETYPE + "=? AND "
						+ ContactsContract.CommonDataKinds.Event.CONTACT_ID
						+ "=?",
				new String[] {
						ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
						"" + contact_id }, null);

		DangiCalendar lunar_now = new DangiCalendar();
		int lunar_year_now = lunar_now.get(DangiCalendar.EXTENDED_YEAR);
		int lunar_month_now = lunar_now.get(DangiCalendar.MONTH) + 1;
		while (cursor.moveToNext()) {

			HayAnniversary birthday = new HayAnniversary();

			// START_DATE is expected as YYYY-MM-DD; the length check below skips null and any
			// other length, such as a yearless --03-07, so the fixed substring offsets always stay
			// in range.
			String date = cursor.getString(0);

			Log.d("mytag", String.valueOf(date));
			// 날짜가 10자리수만 처리하도록 한다.
			if (date != null && date.length() == 10) {
				int type = cursor.getInt(1);

				String text = cursor.getString(2);

				if (text == null)
					text = "";

				String lunar = cursor.getString(3);

				// data15 chooses the calendar: null or "0" means solar, and any other value means
				// lunar.
				boolean lunar_flag = false;

				int month = 0;
				int day = 0;
				int lunar_year = 0;
				int lunar_month=0;
				int lunar_day=0;
				
				if (lunar != null) {
					// 만약 음력이 아니라면
					if (lunar.equals("0")) {
						month = Integer.parseInt(date.substring(5, 7));
						day = Integer.parseInt(date.substring(8, 10));
					} else { // 음력이라면 양력으로 바꾸어줘야 함
						// The stored lunar month and day, taken in the lunar year of the occurrence
						// nearest today (the year after or before when more than six months away),
						// become a day count and then a solar date string, read at the same
						// offsets, so that string must also follow YYYY-MM-DD.
						lunar_flag = true;
						LunarCheck lunarcheck = new LunarCheck();
						lunar_year = Integer.parseInt(date.substring(0, 4));
						lunar_month = Integer.parseInt(date.substring(5, 7));
						lunar_day = Integer.parseInt(date.substring(8, 10));
						long count = lunarcheck.countLunarDay(lunar_year_now
								+ (lunar_month < lunar_month_now - 6 ? 1 : lunar_month > lunar_month_now + 6 ? -1 : 0),
								lunar_month, lunar_day, false);
						String solarDate = lunarcheck.countToDateForSolar(count);
						month = Integer.parseInt(solarDate.substring(5, 7));
						day = Integer.parseInt(solarDate.substring(8, 10));
					}
				} else {
					month = Integer.parseInt(date.substring(5, 7));
					day = Integer.parseInt(date.substring(8, 10));
				}
				
				// remain comes from the solar month and day even for lunar rows; positive means
				// already passed, negative means ahead, e.g. today March 10 gives 5 for March 5 and
				// -5 for March 15.
				int remain = nowMinusget(month, day);
				int year = Integer.parseInt(date.substring(0, 4));
				int rawcontact_id=cursor.getInt(4);
				int _id= cursor.getInt(5);
				
				birthday.setRawcontact_id(rawcontact_id);
				
				birthday.setType(type); // 타입 넣기.
				birthday.setLunar(lunar_flag);
				birthday.setRemain(remain);
				birthday.setText(text);
				birthday.setId(_id);
				// Solar rows report the stored date, lunar rows the lunar year, month and day, so
				// callers must check the lunar flag to interpret them.
				if (lunar_flag==false) {
					birthday.setYear(year);
					birthday.setMonth(month);
					birthday.setDay(day);
					
				} else {
					birthday.setYear(lunar_year);
					birthday.setMonth(lunar_month);
					birthday.setDay(lunar_day);
					
				}
				birtydays.add(birthday);
			}
		}
		cursor.close();
		return birtydays;
	}
	
	// 특별일을 가져오는 함수
	public ArrayList<HayAnniversary> getBirthdays(int previous,int after) {
		ArrayList<HayAnniversary> birtydays = new ArrayList<HayAnniversary>();

		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Event.START_DATE,
				ContactsContract.CommonDataKinds.Event.TYPE,
				"data14",
				"data15",
				ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.Event._ID
				},
				ContactsContract.CommonDataKinds.Event.MIMETYPE + "=?",
				new String[] {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}
				, null);

		DangiCalendar lunar_now = new DangiCalendar();
		int lunar_year_now = lunar_now.get(DangiCalendar.EXTENDED_YEAR);
		int lunar_month_now = lunar_now.get(DangiCalendar.MONTH) + 1;
		while (cursor.moveToNext()) {

			HayAnniversary birthday = new HayAnniversary();

			String date = cursor.getString(0);


			// 날짜가 10자리수만 처리하도록 한다.
			if (date != null && date.length() == 10) {
				int type = cursor.getInt(1);

				String text = cursor.getString(2);

				if (text == null)
					text = "";

				String lunar = cursor.getString(3);

				boolean lunar_flag = false;

				int month = 0;
				int day = 0;
				int lunar_year = 0;
				int lunar_month=0;
				int lunar_day=0;
				
				if (lunar != null) {
					// 만약 음력이 아니라면
					if (lunar.equals("0")) {
						month = Integer.parseInt(date.substring(5, 7));
						day = Integer.parseInt(date.substring(8, 10));
					} else { // 음력이라면 양력으로 바꾸어줘야 함
						lunar_flag = true;
						LunarCheck lunarcheck = new LunarCheck();
						lunar_year = Integer.parseInt(date.substring(0, 4));
						lunar_month = Integer.parseInt(date.substring(5, 7));
						lunar_day = Integer.parseInt(date.substring(8, 10));
						long count = lunarcheck.countLunarDay(lunar_year_now
								+ (lunar_month < lunar_month_now - 6 ? 1 : lunar_month > lunar_month_now + 6 ? -1 : 0),
								lunar_month, lunar_day, false);
						String solarDate = lunarcheck.countToDateForSolar(count);
						month = Integer.parseInt(solarDate.substring(5, 7));
						day = Integer.parseInt(solarDate.substring(8, 10));
					}
				} else {
					month = Integer.parseInt(date.substring(5, 7));
					day = Integer.parseInt(date.substring(8, 10));
				}
				
				// The window is exclusive at both ends: previous 7 and after 3 keep remain from -6
				// to 2, that is up to six days ahead and two days past; a bound of 0 drops today
				// and that whole side.
				int remain = nowMinusget(month, day);
				// 설정한 값만 보도록 한다.
				if(remain<after && remain>-previous){
					
					int year = Integer.parseInt(date.substring(0, 4));
					int rawcontact_id=cursor.getInt(4);
					int _id= cursor.getInt(5);
					
					birthday.setRawcontact_id(rawcontact_id);
					
					birthday.setType(type); // 타입 넣기.
					birthday.setLunar(lunar_flag);
					birthday.setRemain(remain); //남은 날 수
					birthday.setText(text);
					birthday.setId(_id);
					if (lunar_flag==false) {
						birthday.setYear(year);
						birthday.setMonth(month);
						birthday.setDay(day);
						
					} else {
						birthday.setYear(lunar_year);
						birthday.setMonth(lunar_month);
						birthday.setDay(lunar_day);
						
					}
					birtydays.add(birthday);
				}
				
				
			}
		}
		cursor.close();
		return birtydays;
	}
	
	//특별일을 추가하는 함수.
	public String addAnniversary(int contact_id,int year,int month,int day,int type,String label,boolean lunar_flag){
		String id=null;
		
		
		// Finds raw contacts of the aggregate contact; only the first returned row receives the
		// event, and null is returned when none exists.
		Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
				ContactsContract.RawContacts.CONTACT_ID + "="
						+contact_id, null, null);
		if(c.moveToNext())
		{
			String raw_contact_id = c.getString(0); // raw_contact_id값을 읽어온다

			String smonth=null;
			String sday=null;
			
			// Month and day are zero-padded, e.g. 3 and 7 become 03 and 07, giving the
			// ten-character form getBirthdays accepts; the year is not padded, so only four-digit
			// years read back.
			if(month<10)
				smonth=""+'0'+Integer.toString(month);
			else{
				smonth=Integer.toString(month);
			}
			if(day<10)
				sday=""+'0'+Integer.toString(day);
			else{
				sday=Integer.toString(day);
			}
			
		ContentValues values = new ContentValues();
		values.clear();

		values.put(
				Data.RAW_CONTACT_ID, // 위에서 읽어온 raw_contact_id값
				raw_contact_id);
		values.put(
				Data.MIMETYPE, "vnd.android.cursor.item/contact_event");
		values.put(ContactsContract.CommonDataKinds.Event.START_DATE, year + "-"+smonth
				+ "-"+sday);
		values.put(ContactsContract.CommonDataKinds.Event.TYPE, type);
		// The label goes to data14 and the lunar flag to data15 as "1" or "0", the values
		// getBirthdays reads.
		values.put("data14",label);
		values.put("data15",lunar_flag?"1":"0");
	
		Uri uri= cr.insert(ContactsContract.Data.CONTENT_URI, values);
		
		id= uri.getLastPathSegment();
	
		}
		c.close();
	
		
		return id;
	}
	

	/**
	 * Returns the signed count of whole days from the nearest occurrence of the given month and day
	 * to today, in this year or the one before or after it, so the event's real year plays no part.
	 */
	private int nowMinusget(int month, int day) {
		Calendar calendar = Calendar.getInstance();

		int year_now = calendar.get(Calendar.YEAR);
		int month_now = calendar.get(Calendar.MONTH);
		int day_now = calendar.get(Calendar.DAY_OF_MONTH);

		// Both moments come from set calls on one Calendar, so the time of day carried from now is
		// equal in both and cancels out.
		calendar.set(year_now, month_now, day_now);
		long now = calendar.getTimeInMillis();
		calendar.set(year_now, month - 1, day);
		if (now - calendar.getTimeInMillis() > 183L * 24 * 60 * 60 * 1000)
			calendar.add(Calendar.YEAR, 1);
		else if (calendar.getTimeInMillis() - now > 183L * 24 * 60 * 60 * 1000)
			calendar.add(Calendar.YEAR, -1);
		long get = calendar.getTimeInMillis();

		long answer = now - get;

		answer = answer / 1000 / 60 / 60 / 24;

		return (int) answer;

	}

}
