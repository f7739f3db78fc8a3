/*
 * Drives HayModify for one contact. Adding an anniversary through the date dialog writes an Event
 * row on the contact as soon as it is confirmed. The back key followed by confirm() finishes the
 * activity and stores the typed Twitter id in the app's database. Clicking the anniversary's row
 * and confirming then deletes that event again.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import hay.app.HayModify;
import hay.app.R;
import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.database.HayDatabase;
import hay.stub.Phone;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ModifyTest extends HayTest {
	@Test
	public void savesTwitterAndEventsOnBack() {
		int id = Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		HayModify a = start(HayModify.class, new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		((EditText) a.findViewById(R.modify.EditText_Twitter)).setText("gildong");

		a.findViewById(R.modify.button_anniversary_add).performClick();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) add.findViewById(R.datepicker_anniversary.DatePicker)).updateDate(2010, 2, 4);
		((EditText) add.findViewById(R.datepicker_anniversary.EditText)).setText("결혼");
		// The event is read back right after this confirm(), before back is pressed, so it is
		// stored without waiting for the rest of the form.
		confirm();
		List<HayAnniversary> events = new HayAnniversaryAdapter(cr).getBirthdays(id);
		assertEquals(1, events.size());
		assertEquals("결혼", events.get(0).getText());
		// DatePicker months are zero-based, so updateDate(2010, 2, 4) is 4 March; the stored
		// fields give 2010*10000 + 3*100 + 4 = 20100304.
		assertEquals(2010 * 10000 + 304, events.get(0).getYear() * 10000 + events.get(0).getMonth() * 100 + events.get(0).getDay());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The Twitter id is checked only after back plus confirm(), when the activity is
		// finishing.
		confirm();
		assertTrue(a.isFinishing());
		HayDatabase db = new HayDatabase(app);
		db.open();
		Cursor c = db.fetchAddtionID(id);
		assertTrue(c.moveToNext());
		// Column 3 of the contact's addition row holds the Twitter id.
		assertEquals("gildong", c.getString(3));
		c.close();
		db.close();

		((LinearLayout) a.findViewById(R.modify.anni_layout)).getChildAt(0).performClick();
		confirm();
		assertEquals(0, new HayAnniversaryAdapter(cr).getBirthdays(id).size());
	}
}
