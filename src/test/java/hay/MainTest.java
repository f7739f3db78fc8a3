/*
 * Tests HayMain's start-up and menu. With no saved name, it opens HaySetting with first=true. With
 * a name and tab index saved in "prefa", it builds four tabs tagged "1" to "4", reopens the saved
 * tab and starts nothing. Menu items 1, 2, 3 and 5 open settings, HayExchange (after a choice
 * dialog), a chooser and the anniversary screen. Item 4 saves the current tab.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import hay.app.HayAnniversaryActivity;
import hay.app.HayExchange;
import hay.app.HayMain;
import hay.app.HaySetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends HayTest {
	@Test
	public void firstRunOpensSettings() {
		// Nothing is saved in "prefa" here, so HayMain treats this as a first run.
		HayMain main = start(HayMain.class, null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HaySetting.class.getName(), next.getComponent().getClassName());
		assertEquals(true, next.getBooleanExtra("first", false));
	}

	@Test
	public void tabsRestoredAndMenu() {
		// The saved tab is a zero-based index, so 2 should reopen the third tab, tagged "3".
		app.getSharedPreferences("prefa", Context.MODE_PRIVATE).edit().putString("myname", "나").putInt("tab", 2).commit();
		ActivityController<HayMain> controller = Robolectric.buildActivity(HayMain.class).setup();
		HayMain main = controller.get();
		TabHost host = main.getTabHost();
		String[] tabs = { "ListCallLog", "ListMany", "ListFew", "HaySearch" };
		for (int t = 0; t < 4; t++)
			assertEquals("hay.tab." + tabs[t], shadowOf(shadowOf(host).getSpecByTag("" + (t + 1))).getContentAsIntent().getComponent().getClassName());
		assertEquals(2, host.getCurrentTab());
		assertEquals("3", host.getCurrentTabTag());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(HaySetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(2));
		// The index of the item picked in the dialog, here 1, arrives as the "type" extra of the
		// HayExchange intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent exchange = shadowOf(main).getNextStartedActivity();
		assertEquals(HayExchange.class.getName(), exchange.getComponent().getClassName());
		assertEquals(1, exchange.getIntExtra("type", -1));
		main.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		main.onOptionsItemSelected(new RoboMenuItem(5));
		assertEquals(HayAnniversaryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Moving to index 1 first makes the value that item 4 stores differ from the 2 saved
		// above.
		host.setCurrentTab(1);
		main.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(1, app.getSharedPreferences("prefa", Context.MODE_PRIVATE).getInt("tab", -1));
	}
}
