/*
 * Creates the home-screen widget with one anniversary two days ahead and checks the name and the
 * "[M월 D일] N일 남았습니다." line. It then adds another anniversary one day ahead and presses refresh.
 * The widget toasts, reports two anniversaries on the second line of textview1, and shows the new
 * one in textview5.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;

import hay.app.R;
import hay.component.HayAnniversaryAdapter;
import hay.stub.Phone;
import hay.widget.haywidget;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class WidgetTest extends HayTest {
	private void birthdayIn(String name, int days) {
		// Dates are counted from today, so the expected text is built from the same LocalDate
		// rather than fixed.
		LocalDate d = LocalDate.now().plusDays(days);
		// Each contact's number ends in its day offset, which keeps the two numbers distinct.
		new HayAnniversaryAdapter(cr).addAnniversary(Phone.addContact(cr, name, "010-0000-000" + days + ":2"),
				1990, d.getMonthValue(), d.getDayOfMonth(), 3, "", false);
	}

	@Test
	public void showsNextAnniversariesAndRefreshes() {
		birthdayIn("홍길동", 2);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(haywidget.class, R.layout.appwidgetmain);
		View v = widgets.getViewFor(id);
		LocalDate d = LocalDate.now().plusDays(2);
		assertEquals("홍길동", text(v, R.id.Wiget_textview3));
		assertEquals("[" + d.getMonthValue() + "월 " + d.getDayOfMonth() + "일] 2일 남았습니다.", text(v, R.id.Wiget_textview4));

		birthdayIn("김철수", 1);
		// Refresh has to be clicked; the widget does not pick up 김철수 without it.
		v.findViewById(R.id.Button01).performClick();
		idle();
		assertEquals("새로고침을 완료하였습니다.", ShadowToast.getTextOfLatestToast());
		v = widgets.getViewFor(id);
		// Only the second line of textview1 holds the count.
		assertEquals("2개의 기념일이 있습니다.", text(v, R.id.Wiget_textview1).split("\n")[1]);
		assertEquals("김철수", text(v, R.id.Wiget_textview5));
	}
}
