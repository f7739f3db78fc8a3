/*
 * Checks the two score-ordered contact lists against the app's own score table. The setup stores
 * scores for two real contacts and for id 999, which has no contact on the phone. Each test opens
 * a list, checks the row names in order, and confirms that 999's score row is deleted once the
 * rows are drawn. After a pause-to-resume cycle, ListMany shows the same two names from highest
 * score down. ListFew, which runs from lowest score up, keeps an empty row for 999 until it
 * reloads.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hay.app.R;
import hay.database.HayDatabase;
import hay.stub.Phone;
import hay.tab.ListFew;
import hay.tab.ListMany;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListsTest extends HayTest {
	private HayDatabase db;

	@Before
	public void scores() {
		int hong = Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		int kim = Phone.addContact(cr, "김영희", "010-2222-3333:2");
		db = new HayDatabase(app).open();
		// Id 999 has no contact, so it is the row the lists must drop; its score of 100 falls
		// between 50 and 300, placing its row second in ListFew.
		int[][] scores = { { hong, 300 }, { kim, 50 }, { 999, 100 } };
		for (int[] s : scores) {
			db.insertAddtion(s[0]);
			db.updateScore(s[0], s[1]);
		}
	}

	private void assertNames(Activity list, String... names) {
		for (int i = 0; i < names.length; i++) // drawing a row is what drops a gone contact
			text(row(list, i), R.list_content.name);
		assertEquals(names.length, rows(list));
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(row(list, i), R.list_content.name));
	}

	@Test
	public void manyInScoreOrderDropsGoneContactsAndShowsAgain() {
		ActivityController<ListMany> controller = Robolectric.buildActivity(ListMany.class).setup();
		assertNames(controller.get(), "홍길동", "김영희");
		assertTrue(text(row(controller.get(), 0), R.list_content.number).contains("010-1234-5678"));
		// A result of -1 from fetchScore shows that drawing the rows already deleted 999's score
		// row.
		assertEquals(-1, db.open().fetchScore(999));
		// Running the activity from pause back through resume must leave the same two rows.
		controller.pause().stop().restart().start().resume();
		assertNames(controller.get(), "홍길동", "김영희");
	}

	@Test
	public void fewInRisingScoreOrderDropsGoneContactsOnReload() {
		ActivityController<ListFew> controller = Robolectric.buildActivity(ListFew.class).setup();
		// a gone contact leaves the database at once and the list on the next reload
		assertNames(controller.get(), "김영희", "", "홍길동");
		assertEquals(-1, db.open().fetchScore(999));
		controller.pause().stop().restart().start().resume();
		assertNames(controller.get(), "김영희", "홍길동");
	}
}
