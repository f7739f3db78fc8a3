/*
 * Delivers one SMS_RECEIVED broadcast carrying two PDUs from the same sender. It checks that the
 * receiver stores the parts as a single inbox row with their bodies joined, and that it opens
 * HaySmsDetail for that sender.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import hay.app.HaySmsDetail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class SmsReceiverTest extends HayTest {
	/** One SMS-DELIVER PDU from 01012345678 with a UCS-2 body. */
	private static byte[] pdu(String body) {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		// The header's last byte is the body length in bytes, which is two per character in
		// UTF-16BE.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		p.writeBytes(new byte[] { 0, 0x04, 11, (byte) 0x81, 0x10, 0x10, 0x32, 0x54, 0x76, (byte) 0xF8, 0, 0x08,
				0x62, 0x21, 0x52, 0x01, 0, 0, 0x23, (byte) text.length });
		p.writeBytes(text);
		return p.toByteArray();
	}

	@Test
	public void twoPartMessageStoredWholeAndOpened() {
		ShadowBuild.setModel("SHW-M100S");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("오늘 저녁에 "), pdu("만나요") });
		app.sendBroadcast(sms);
		// Advances the main looper by one second of fake time, so work the receiver scheduled
		// within that second runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Cursor c = cr.query(Uri.parse("content://sms/inbox"), null, null, null, null);
		c.moveToNext();
		assertEquals("01012345678|오늘 저녁에 만나요", c.getString(c.getColumnIndex("address")) + "|" + c.getString(c.getColumnIndex("body")));
		// There is only one row: the two parts are stored as "오늘 저녁에 " + "만나요".
		assertFalse(c.moveToNext());
		c.close();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HaySmsDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("01012345678", opened.getStringExtra("contact_number"));
	}
}
