/*
 * Runs HaySetting's first-run form. Saving with the required fields empty shows a toast and writes
 * nothing. After the name, phone parts, Twitter id, a lunar birthday and one anniversary are
 * filled in, save finishes the activity. It writes the profile to "prefa" and the anniversaries to
 * "anni" as a count plus index-numbered name and day keys. HayMain then no longer opens settings.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import hay.app.HayMain;
import hay.app.HaySetting;
import hay.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends HayTest {
	private void type(HaySetting s, int id, String text) {
		((EditText) s.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the button and returns the dialog it opened, taken as the latest one recorded.
	 */
	private AlertDialog dialog(HaySetting s, int button) {
		s.findViewById(button).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void savesProfileBirthdayAndAnniversary() throws Exception {
		HaySetting s = start(HaySetting.class, new Intent().putExtra("first", true));
		SharedPreferences pref = app.getSharedPreferences("prefa", Context.MODE_PRIVATE);

		s.findViewById(R.setting.button_save).performClick();
		// Nothing is stored after the failed save, so "myname" is still absent.
		assertEquals("필수 사항은 꼭 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertFalse(pref.contains("myname"));

		type(s, R.setting.EditText_Myname, "나");
		type(s, R.setting.number_phone, "010");
		type(s, R.setting.number_front, "1111");
		type(s, R.setting.number_back, "2222");
		type(s, R.setting.EditText_Twitter, "me_t");

		AlertDialog birth = dialog(s, R.setting.button_birthday_add);
		((DatePicker) birth.findViewById(R.datepicker_birthday.DatePicker)).updateDate(1990, 2, 5);
		((CheckBox) birth.findViewById(R.datepicker_birthday.CheckBox)).setChecked(true);
		// Month 2 is March in DatePicker, so the birthday is stored as "19900305"; the checked box
		// is saved as lunar = 1.
		confirm();

		AlertDialog anni = dialog(s, R.setting.button_anniversary_add);
		((DatePicker) anni.findViewById(R.datepicker_setting.DatePicker)).updateDate(2015, 10, 20);
		((EditText) anni.findViewById(R.datepicker_setting.EditText)).setText("결혼");
		// Month 10 is November, hence anyday0 "20151120"; the first anniversary takes index 0 and
		// anycount becomes 1.
		confirm();

		s.findViewById(R.setting.button_save).performClick();
		// The prefs are read only once the activity is finishing.
		waitFor(s::isFinishing);
		assertEquals("나", pref.getString("myname", ""));
		assertEquals("me_t", pref.getString("twitter", ""));
		assertEquals("19900305", pref.getString("birth", ""));
		assertEquals(1, pref.getInt("lunar", 0));
		SharedPreferences anniPref = app.getSharedPreferences("anni", Context.MODE_PRIVATE);
		assertEquals(1, anniPref.getInt("anycount", 0));
		assertEquals("결혼", anniPref.getString("anyname0", ""));
		assertEquals("20151120", anniPref.getString("anyday0", ""));

		// With "myname" saved, HayMain starts no activity, unlike the first run in MainTest.
		assertNull(shadowOf(start(HayMain.class, null)).getNextStartedActivity());
	}
}
