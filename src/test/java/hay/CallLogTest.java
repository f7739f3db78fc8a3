/*
 * Tests the call-log tab. Calls and SMS are merged newest first, with names for known numbers, and
 * each entry is scored once per contact in HayDatabase. A contact's score decays over days without
 * contact. Entries added while the tab is open appear on resume, and a later start scores only
 * what is newer than the stamp in lastTime.txt.
 */
package hay;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import hay.app.R;
import hay.database.HayDatabase;
import hay.stub.Phone;
import hay.tab.ListCallLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class CallLogTest extends HayTest {
	private static final long HOUR = 3600000L;

	/**
	 * Returns columns 1, 5 and 2 of the contact's row: score, count and last time. The time is
	 * divided by 1000 so it compares with the expected value in seconds.
	 */
	private int[] scoreAndCount(HayDatabase db, int id) {
		Cursor c = db.fetchAddtionID(id);
		c.moveToNext();
		int[] r = { c.getInt(1), c.getInt(5), (int) (c.getLong(2) / 1000) };
		c.close();
		return r;
	}

	@Test
	public void listsMergedNewestFirstAndScoresOnce() throws Exception {
		long now = System.currentTimeMillis();
		int hong = Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		int kim = Phone.addContact(cr, "김영희", "010-2222-3333:2");
		Phone.call(cr, "010-1234-5678", now - 2 * HOUR, 1);
		Phone.call(cr, "010-1234-5678", now - HOUR, 3);
		Phone.sms(cr, "010-1234-5678", now - HOUR / 2, 1, "hi");
		Phone.sms(cr, null, now - 3 * HOUR, 3, "초안"); // a draft has no address
		Phone.call(cr, "010-9999-8888", now - HOUR / 6, 2);
		HayDatabase db = new HayDatabase(app).open();
		db.insertAddtion(kim);
		db.updateScore(kim, 200);
		db.updateLastTime(kim, now - 72 * HOUR);

		ListCallLog list = start(ListCallLog.class, null);
		File last = new File(app.getFilesDir(), "lastTime.txt");
		// The tab's background work has finished once lastTime.txt holds 8 bytes.
		waitFor(() -> last.length() == 8);
		waitFor(() -> list.getListAdapter() != null);
		assertEquals(5, rows(list));
		// Newest first: the unknown number at −10 min shows the number itself; then Hong's SMS at
		// −30 min and calls at −1 h and −2 h; then the draft at −3 h, shown as " ".
		String[] names = { "010-9999-8888", "홍길동", "홍길동", "홍길동", " " };
		for (int i = 0; i < 5; i++)
			assertEquals(names[i], text(row(list, i), R.list_content.name));
		// 100 to start, 10 for the call, 5 for the missed call, 2 for the SMS; the newest time kept
		assertEquals(Arrays.toString(new int[] { 117, 3, (int) ((now - HOUR / 2) / 1000) }), Arrays.toString(scoreAndCount(db, hong)));
		// 5 points a day for three days
		assertEquals(185, scoreAndCount(db, kim)[0]);

		// the refresh on resume adds what came after the start, newest first, with its name
		long back = System.currentTimeMillis();
		// The four entries are stamped 200 to 500 ms after back. After idling the looper for 1500
		// ms, they make 5 + 4 = 9 rows, listed newest first, so Kim's SMS and call come before the
		// draft and Hong's call.
		Phone.call(cr, "010-1234-5678", back + 200, 2);
		Phone.sms(cr, null, back + 300, 3, "초안");
		Phone.call(cr, "010-2222-3333", back + 400, 1);
		Phone.sms(cr, "010-2222-3333", back + 500, 1, "new");
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(9, rows(list));
		names = new String[] { "김영희", "김영희", "", "홍길동" };
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], text(row(list, i), R.list_content.name));

		// The stamp is kept so the second start can be seen to rewrite the file before its scores
		// are checked.
		byte[] stamp = Files.readAllBytes(last.toPath());
		ListCallLog again = start(ListCallLog.class, null);
		waitFor(() -> {
			try {
				return !Arrays.equals(stamp, Files.readAllBytes(last.toPath())) && again.getListAdapter() != null;
			} catch (Exception e) {
				return false;
			}
		});
		// only the out-call that came after the stamp is scored again
		assertEquals(127, scoreAndCount(db, hong)[0]);
		db.close();
	}
}
