/*
 * Tests the conversation screen, HaySmsDetail, and its sender, HaySms. Of four seeded messages,
 * only the two with the contact's number are shown, oldest first. The received one carries the
 * contact's name. Sending empty text gives a toast. Sending text writes a sent row and starts
 * HaySms, which sends through SmsManager once, not again on recreate, and on a successful sent
 * result toasts and finishes. Item 1 of a message's dialog forwards its body.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import hay.app.HaySms;
import hay.app.HaySmsDetail;
import hay.app.R;
import hay.stub.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SmsTest extends HayTest {
	@Test
	public void conversationSendAndResend() throws Exception {
		Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		long now = System.currentTimeMillis();
		// The SMS types are Telephony's: 1 is received, 2 is sent and 3 is a draft.
		Phone.sms(cr, "01012345678", now - 60000, 1, "어디야?");
		Phone.sms(cr, "01099998888", now - 30000, 1, "다른 사람");
		Phone.sms(cr, null, now - 20000, 3, "초안"); // a draft has no address
		Phone.sms(cr, "01012345678", now - 1000, 2, "집이야");
		// The number arrives with hyphens while the rows store 01012345678, and the two rows shown
		// prove that the two forms match.
		HaySmsDetail a = start(HaySmsDetail.class, new Intent().putExtra("contact_number", "010-1234-5678"));
		// Row 0 is 어디야? (60 s ago) and row 1 is 집이야 (1 s ago); the other sender's message and the
		// draft are left out.
		assertEquals(2, rows(a));
		assertTrue(text(row(a, 0), R.list_sms.TextView2).startsWith("홍길동\n("));
		assertTrue(text(row(a, 0), R.list_sms.TextView2).endsWith("\n어디야?"));
		assertTrue(text(row(a, 1), R.list_sms.TextView).endsWith("\n집이야"));

		a.findViewById(R.sms_detail.Button).performClick();
		assertEquals("텍스트가입력되지 않았습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		((EditText) a.findViewById(R.sms_detail.EditText)).setText("곧 갈게");
		// The count 7 fits two per Korean syllable plus one for the space in "곧 갈게" (3 × 2 + 1),
		// against a limit of 80.
		assertEquals("7/80", text(a.getWindow().getDecorView(), R.sms_detail.TextView));
		a.findViewById(R.sms_detail.Button).performClick();
		// The sent message is already in the provider, as type 2 with the plain number, before
		// HaySms runs.
		Cursor c = cr.query(Uri.parse("content://sms/"), new String[] { "address", "type", "body" }, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("01012345678|2|곧 갈게", c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2));
		c.close();
		Intent send = shadowOf(a).getNextStartedActivity();
		ActivityController<HaySms> sending = Robolectric.buildActivity(HaySms.class, send).setup();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("01012345678", sent.getDestinationAddress());
		assertEquals("곧 갈게", sent.getText());
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		sending.recreate(); // turning the phone does not send again
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		HaySms sms = sending.get();
		// Firing the sent PendingIntent with RESULT_OK reports success, which leads to the toast
		// and to HaySms finishing.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		idle();
		assertEquals("문자를 전송했습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(sms.isFinishing());

		ListView list = a.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// The forward intent carries the tapped message's body as sms_body.
		assertEquals("어디야?", shadowOf(a).getNextStartedActivity().getStringExtra("sms_body"));
	}
}
