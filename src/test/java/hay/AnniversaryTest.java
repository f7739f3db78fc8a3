/*
 * Tests the anniversary list. A contact with a lunar birthday two days ahead and a second event
 * ten days ahead appears as one row, showing the lunar date as stored and "2일 남았습니다". Tapping the
 * row of a contact without a number and choosing the dialog's first item starts no activity.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.ListView;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.DangiCalendar;

import hay.app.HayAnniversaryActivity;
import hay.app.R;
import hay.component.HayAnniversaryAdapter;
import hay.stub.Phone;

import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AnniversaryTest extends HayTest {
	@Test
	public void lunarBirthdayListedWithDaysLeft() {
		int id = Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		// Two days ahead, stored with a birth year, as the settings and modify screens store it.
		LocalDate soon = LocalDate.now().plusDays(2);
		// The epoch day times 86400000 ms gives midnight UTC, and the added 43200000 ms (12 hours)
		// keeps the instant on the same calendar day under the usual time-zone offsets.
		DangiCalendar lunar = new DangiCalendar(new Date(soon.toEpochDay() * 86400000L + 43200000L));
		// Thirty years are taken off so the stored birth year lies in the past. ICU's MONTH is
		// 0-based, hence the +1.
		int year = lunar.get(Calendar.EXTENDED_YEAR) - 30, month = lunar.get(Calendar.MONTH) + 1, day = lunar.get(Calendar.DAY_OF_MONTH);
		HayAnniversaryAdapter events = new HayAnniversaryAdapter(cr);
		events.addAnniversary(id, year, month, day, CommonDataKinds.Event.TYPE_BIRTHDAY, "", true);
		LocalDate later = LocalDate.now().plusDays(10);
		events.addAnniversary(id, later.getYear(), later.getMonthValue(), later.getDayOfMonth(), 1, "결혼", false);

		HayAnniversaryActivity a = start(HayAnniversaryActivity.class, null);
		assertEquals(1, rows(a));
		assertEquals("'홍길동'님의\n생일 ", text(row(a, 0), R.list_anniversary.Text_divid));
		assertEquals("음력 " + year + "년 " + month + "월 " + day + "일", text(row(a, 0), R.list_anniversary.Text_Date));
		assertEquals("생일 2일 남았습니다.", text(row(a, 0), R.list_anniversary.Text_Remain));
	}

	@Test
	public void callingRowWithoutNumberCallsNobody() {
		int id = Phone.addContact(cr, "임꺽정");
		LocalDate soon = LocalDate.now().plusDays(2);
		new HayAnniversaryAdapter(cr).addAnniversary(id, 1980, soon.getMonthValue(), soon.getDayOfMonth(), CommonDataKinds.Event.TYPE_BIRTHDAY, "", false);
		HayAnniversaryActivity a = start(HayAnniversaryActivity.class, null);
		shadowOf((ListView) a.findViewById(android.R.id.list)).performItemClick(0);
		// Item 0 of the row's dialog is chosen. With no number on the contact, no activity is
		// started.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
