/*
 * Tests HaySearch's filter and call dialog. Text typed into the search field narrows the contact
 * list. Korean initial consonants match syllables by their initials, full syllables must match
 * exactly, and Latin text matches inside a name. Matches come back in name order, and empty text
 * lists everyone. Tapping a contact offers its numbers to dial. A contact deleted since the list
 * loaded starts no call.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import hay.app.R;
import hay.stub.Phone;
import hay.tab.HaySearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends HayTest {
	/**
	 * Reads the name shown in each row, in row order.
	 */
	private List<String> names(HaySearch s) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(s); i++)
			names.add(text(row(s, i), R.serach_list.TextView));
		return names;
	}

	@Test
	public void filtersByInitialsSyllablesAndLatin() {
		for (String name : new String[] { "홍길동", "홍길순", "김홍기", "Tom" })
			Phone.addContact(cr, name, "010-0000-0000:2");
		HaySearch s = start(HaySearch.class, null);
		EditText field = s.findViewById(R.search.EditText);

		// A match need not start the name: 김홍기 passes because its syllables 홍기 have the initials ㅎ
		// and ㄱ.
		field.setText("ㅎㄱ");
		assertEquals(Arrays.asList("김홍기", "홍길동", "홍길순"), names(s));
		// The syllable 길 keeps 홍길동 and 홍길순, and the final ㄷ then drops 홍길순.
		field.setText("ㅎ길ㄷ");
		assertEquals(Arrays.asList("홍길동"), names(s));
		field.setText("순");
		assertEquals(Arrays.asList("홍길순"), names(s));
		field.setText("om");
		assertEquals(Arrays.asList("Tom"), names(s));
		field.setText("");
		assertEquals(4, rows(s));
	}

	@Test
	public void callOffersOnlyTheTappedContactsNumbers() {
		Phone.addContact(cr, "홍길동", "010-1234-5678:2");
		int kim = Phone.addContact(cr, "김철수", "010-2222-3333:2");
		HaySearch s = start(HaySearch.class, null);
		ListView list = s.findViewById(android.R.id.list);
		// Rows are in name order, with 김 before 홍, so item 1 is 홍길동.
		shadowOf(list).performItemClick(1);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("tel:010-1234-5678", shadowOf(s).getNextStartedActivity().getDataString());

		cr.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, kim), null, null); // gone since the list loaded
		// Item 0 is still 김철수 because the list has not reloaded, and choosing its number starts
		// nothing.
		shadowOf(list).performItemClick(0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
