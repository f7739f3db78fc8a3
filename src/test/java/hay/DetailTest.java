/*
 * Tests the contact detail screen. It shows the name, the number, the newest SMS from that number
 * with its time, the birthday row and the posts fetched from PostServer. Tapping the Twitter area
 * opens HayWebView with the stored id, and the delete menu with confirmation finishes the screen
 * and removes the contact. A contact without a number still opens, and its SMS area starts
 * nothing.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.ViewGroup;
import android.widget.TextView;

import hay.app.HayDetail;
import hay.app.HayWebView;
import hay.app.R;
import hay.component.HayAnniversaryAdapter;
import hay.database.HayDatabase;
import hay.stub.Phone;
import hay.stub.PostServer;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class DetailTest extends HayTest {
	@Test
	public void showsContactAndPostsThenDeletes() throws Exception {
		PostServer.start();
		int id = Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		Phone.data(cr, Phone.rawId(cr, id), CommonDataKinds.Email.CONTENT_ITEM_TYPE, "gildong@hay.kr", "1");
		new HayAnniversaryAdapter(cr).addAnniversary(id, 1990, 5, 17, CommonDataKinds.Event.TYPE_BIRTHDAY, "", false);
		// GregorianCalendar months are 0-based, so 11 is the twelfth month, as "12월" in the
		// expected text shows.
		long sent = new java.util.GregorianCalendar(2026, 11, 24, 15, 5, 9).getTimeInMillis();
		// The SMS address has no dashes while the stored number has them, yet the message is still
		// shown for this contact.
		Phone.sms(cr, "01012345678", sent, 1, "내일 봐요");
		Phone.sms(cr, null, sent, 3, "초안"); // a draft has no address
		HayDatabase db = new HayDatabase(app);
		db.open();
		db.insertAddtionAll(id, "gildong", "gildong2");
		db.close();

		HayDetail a = start(HayDetail.class, new Intent().putExtra("contact_id", id));
		android.view.View v = a.getWindow().getDecorView();
		assertEquals("홍길동", text(v, R.detail.name));
		assertTrue(text(v, R.detail.number).contains("010-1234-5678"));
		assertEquals("홍길동(2026년 12월24일 15시 5분9초)\n내일 봐요", text(v, R.detail.sms1));
		ViewGroup events = a.findViewById(R.detail.anni_layout);
		assertEquals("[ 생일 ]  1990년 5월 17일", ((TextView) events.getChildAt(1)).getText().toString());
		// The posts arrive from background work, so the main looper is run until both first lines
		// appear.
		waitFor(() -> text(v, R.detail.me2day1).equals("- 미투데이 첫 글")
				&& text(v, R.detail.tweet1).equals("- 오늘은 활빈당 회의"));
		assertEquals("- 새 신발을 샀다", text(v, R.detail.tweet3));

		a.findViewById(R.detail.twit_layout).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(HayWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("gildong", web.getStringExtra("id"));

		// Menu.FIRST + 1 is the delete item, and confirm presses the positive button of its
		// dialog.
		a.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 1));
		confirm();
		assertTrue(a.isFinishing());
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		assertFalse(c.moveToNext());
		c.close();
	}

	@Test
	public void contactWithoutNumberOpens() {
		int id = Phone.addContact(cr, "임꺽정");
		HayDetail a = start(HayDetail.class, new Intent().putExtra("contact_id", id));
		assertEquals("임꺽정", text(a.getWindow().getDecorView(), R.detail.name));
		a.findViewById(R.detail.sms_layout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
