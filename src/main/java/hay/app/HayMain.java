/*
 * Main screen with four tabs, each hosting its own list activity, plus an options menu that opens
 * settings, contact exchange, contact creation or anniversaries, or exits. The "prefa" preferences
 * link launches: onCreate opens the settings screen while "myname" is empty and otherwise restores
 * the tab saved there, and finish stores the current tab index under "tab".
 */
package hay.app;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import hay.tab.HaySearch;
import hay.tab.ListCallLog;
import hay.tab.ListFew;
import hay.tab.ListMany;

public class HayMain extends TabActivity {
	/**
	 * Menu item ids start at Menu.FIRST and rise by one; onOptionsItemSelected switches on them,
	 * so they must stay distinct.
	 */
	private static final int Setting_ID = Menu.FIRST;
	private static final int Exchange_ID = Menu.FIRST + 1;
	private static final int Add_ID = Menu.FIRST + 2;
	private static final int Exit_ID = Menu.FIRST + 3;
	private static final int Anniversary_ID = Menu.FIRST + 4;

	byte select;

	public static byte is3g;


	public static byte isrecieve;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the title bar; this must come before any content is attached, so it precedes
		// adding the tabs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TabHost tabHost = getTabHost();

		// Tab indices follow the order of addTab: 0 ListCallLog, 1 ListMany, 2 ListFew, 3
		// HaySearch.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("최근 기록", getResources().getDrawable(R.drawable.tab_latest)).setContent(new Intent(this, ListCallLog.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("연락 많은순", getResources().getDrawable(R.drawable.tab_frequent)).setContent(new Intent(this, ListMany.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("연락 적은순", getResources().getDrawable(R.drawable.tab_infrequent)).setContent(new Intent(this, ListFew.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("주소록 검색", getResources().getDrawable(R.drawable.tab_search)).setContent(new Intent(this, HaySearch.class)));

		// 이름이 설정되지 않았으면 설정창을 띄우고, 아니면 마지막으로 보던 탭을 선택한다.

		SharedPreferences pref = getSharedPreferences("prefa", MODE_PRIVATE);
		String myname = pref.getString("myname", "");
		// An empty name, including a missing key, counts as not set up. In that case the settings
		// screen starts with first set to true and the saved tab is not restored. Otherwise the
		// stored tab is selected, defaulting to 3, the HaySearch tab.
		if (myname.compareTo("") == 0) {
			Intent intent = new Intent(HayMain.this, HaySetting.class);
			intent.putExtra("first", true);
			startActivity(intent);
		} else {
			tabHost.setCurrentTab(pref.getInt("tab", 3));
		}

	}

	@Override
	public void finish() {
		// The tab is saved in finish, so it is stored only when the activity is finished, as by
		// the exit item, not when it is merely paused.
		super.finish();

		SharedPreferences pref = getSharedPreferences("prefa", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// commit writes synchronously, so the value is stored before the activity goes away.
		edit.putInt("tab", getTabHost().getCurrentTab());
		edit.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Setting_ID, 0, "설정").setIcon(R.drawable.setting);
		menu.add(0, Exchange_ID, 0, "주소록교환").setIcon(R.drawable.exchange);
		menu.add(0, Add_ID, 0, "주소록추가").setIcon(R.drawable.add);
		menu.add(0, Anniversary_ID, 0, "기념일보기").setIcon(R.drawable.anniversary);
		menu.add(0, Exit_ID, 0, "끝내기").setIcon(R.drawable.exit);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every id handled here; only unknown ids take the superclass result.
		boolean handled = true;

		switch (item.getItemId()) {

		case Setting_ID: {

			Intent intent = new Intent(HayMain.this, HaySetting.class);
			intent.putExtra("first", false);
			startActivity(intent);

			break;
		}
		case Exchange_ID: {

			new AlertDialog.Builder(this).setTitle("what dou you want?").setIcon(R.drawable.icon).
				setItems(new String[] { "전송하기", "수신하기" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both choices start HayExchange and differ only in the type extra: 0
							// for the first item, 1 for the second.
							switch (which) {
								case 0:
									Intent intent = new Intent(HayMain.this, HayExchange.class);
									intent.putExtra("type", 0);
									startActivity(intent);
									break;

								case 1:
									intent = new Intent(HayMain.this, HayExchange.class);
									intent.putExtra("type", 1);
									startActivity(intent);
									break;
							}
						}
				}).setNegativeButton("취소", null).show();
			
			break;
		}

		case Add_ID:
			
			// Asks the system to create a new contact, letting the user choose which app handles
			// the insert.
			Intent i = new Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI);
			startActivity(Intent.createChooser(i, "Select Contact"));
			
			break;

		case Anniversary_ID: {
			Intent intent = new Intent(HayMain.this, HayAnniversaryActivity.class);
			startActivity(intent);

			break;
		}
		case Exit_ID:
			// Goes through the overridden finish, so the current tab is saved as well.
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
