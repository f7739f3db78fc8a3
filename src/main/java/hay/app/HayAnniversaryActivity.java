/*
 * Shows a list of contacts' birthdays and anniversaries and lets the user call, text or open
 * details for the person behind each row. Each onResume empties the shared row list, refills it
 * through addAnniversary and refreshes the adapter that wraps the same list. addAnniversary takes
 * each HayAnniversary from getBirthdays, maps its raw contact id to the aggregated contact id,
 * loads that contact, and merges both into one Anniversary row. A row tap stores that row's phone
 * numbers in selectNumber, which the dialog listeners read later.
 */
package hay.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.database.HayDatabase;

import java.util.ArrayList;

public class HayAnniversaryActivity extends ListActivity {
	/**
	 * One display row that joins the anniversary's date data with the contact's display name,
	 * phone numbers and aggregated contact id.
	 */
	private class Anniversary {
		int year;
		int month;
		int day;
		boolean lunar;
		/**
		 * Day offset from the anniversary date as getView reads it: 0 means today, positive values
		 * mean days since, negative values mean days left.
		 */
		int remain;
		boolean birthday;
		String name;
		String displayname;
		int contact_id;
		ArrayList<String> phonenumber;

		public boolean isLunar() {
			return lunar;
		}

		public void setLunar(boolean lunar) {
			this.lunar = lunar;
		}

		public String getDisplayname() {
			return displayname;
		}

		public void setDisplayname(String displayname) {
			this.displayname = displayname;
		}

		public ArrayList<String> getPhonenumber() {
			return phonenumber;
		}

		public void setPhonenumber(ArrayList<String> phonenumber) {
			this.phonenumber = phonenumber;
		}

		public int getRemain() {
			return remain;
		}

		public void setRemain(int remain) {
			this.remain = remain;
		}

		public boolean isBirthday() {
			return birthday;
		}

		public void setBirthday(boolean birthday) {
			this.birthday = birthday;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getContact_id() {
			return contact_id;
		}

		public void setContact_id(int contactId) {
			contact_id = contactId;
		}

	}

	private class ListAdapter extends ArrayAdapter<Anniversary> {
		/**
		 * Holds the same list object the activity refills, so getView always reads the current
		 * rows.
		 */
		private ArrayList<Anniversary> items;

		public ListAdapter(ArrayList<Anniversary> items) {
			// Passes resource id 0 because getView inflates its own layout and the base class
			// never inflates a row.
			super(HayAnniversaryActivity.this, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row view when one is given and inflates list_anniversary only
			// when there is none.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_anniversary, null);
			}
			TextView name_t = (TextView) v
					.findViewById(R.list_anniversary.Text_Name);
			TextView date_t = (TextView) v
					.findViewById(R.list_anniversary.Text_Date);
			TextView divid_t = (TextView) v
					.findViewById(R.list_anniversary.Text_divid);
			TextView remain_t = (TextView) v
					.findViewById(R.list_anniversary.Text_Remain);
			String what;
			String lunar;
			if (items.get(position).isBirthday()) {
				what = "생일 ";
			} else {
				what = "기념일 ";
			}

			if (items.get(position).isLunar()) {
				lunar = "음력";
			} else {
				lunar = "";
			}
			// The heading quotes the contact's display name, and the birthday or anniversary label
			// goes on a second line.
			divid_t.setText("'" + items.get(position).getDisplayname()
					+ "'님의\n" + what);
			name_t.setText(items.get(position).getName());
			// Prefixes the lunar label only for lunar dates, so a solar date's text starts with a
			// single space.
			date_t.setText(lunar + " " + items.get(position).getYear() + "년 "
					+ items.get(position).getMonth() + "월 "
					+ items.get(position).getDay() + "일");
			// For example, a remain of -3 shows that 3 days are left, 5 shows that 5 days have
			// passed, and 0 shows that the day is today.
			int remain = items.get(position).getRemain();
			if (remain == 0) {
				remain_t.setText("오늘이 " + what + "입니다.");
			} else if (remain > 0) {
				remain_t.setText(what + remain + "일 지났습니다.");
			} else {
				remain_t.setText(what + (-remain) + "일 남았습니다.");
			}
			return v;
		}
	}

	private ArrayList<Anniversary> cateList;
	private ListAdapter cAdapter;

	private TextView textview;
	/**
	 * Overwritten on every row tap and read by the nested dialog listeners, so they always act on
	 * the most recently tapped row.
	 */
	String[] selectNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anniversary);
		// Created once and wrapped by the adapter, so later refills only need notifyDataSetChanged
		// and no new adapter.
		cateList = new ArrayList<Anniversary>();
		cAdapter = new ListAdapter(cateList);
		textview = (TextView) findViewById(R.anniversary.text);
		setListAdapter(cAdapter);
		getWindow().setTitle("기념일보기");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the old rows first, so returning to the screen rebuilds the list instead of
		// appending duplicates.
		cateList.clear();
		addAnniversary();
		// The header text depends on whether the refill produced any rows.
		if (cateList.size() == 0) {
			textview.setText("최근에는 생일, 기념일이 없습니다.");
		} else {
			textview.setText("최근 생일, 기념일입니다.");
		}
		// Runs after addAnniversary has filled the list, so the ListView redraws with the new
		// rows.
		cAdapter.notifyDataSetChanged();
	}

	private void addAnniversary() {
		HayDatabase hd = new HayDatabase(this);
		hd.open();

		HayAnniversaryAdapter haa = new HayAnniversaryAdapter(
				getContentResolver());
		// Each returned item holds a raw contact id rather than an aggregated contact id, so the
		// loop resolves the aggregated id before it loads the contact.
		ArrayList<HayAnniversary> aniArray = haa.getBirthdays(8, 4);
		for (int i = 0; i < aniArray.size(); i++) {
			HayAnniversary anniversary = aniArray.get(i);
			int rawContact_id = anniversary.getRawcontact_id();
			// Stays -1 when no raw contact row matches, and that value then goes to getContact and
			// to the row.
			int contact_id = -1;
			// Resolve the aggregated contact id from the raw contact id
			Cursor cursor = getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, null,
					ContactsContract.RawContacts._ID + "=" + rawContact_id, null, null);
			// _ID is the table's key, so at most one row matches and only the first row is read.
			if (cursor.moveToNext()) {
				contact_id = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
			}
			// Closed on every pass, so the loop does not keep one cursor open per anniversary.
			cursor.close();

			HayContactAdapter hca = new HayContactAdapter(
					getContentResolver());
			HayContact contact = hca.getContact(contact_id);
			Anniversary aniClass = new Anniversary();
			aniClass.setYear(anniversary.getYear());
			aniClass.setMonth(anniversary.getMonth());
			aniClass.setDay(anniversary.getDay());
			aniClass.setRemain(anniversary.getRemain());
			aniClass.setLunar(anniversary.isLunar());
			// Only type 3 is flagged as a birthday, and every other type is labelled as an
			// anniversary.
			aniClass.setBirthday(anniversary.getType() == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
			aniClass.setContact_id(contact_id);
			aniClass.setDisplayname(contact.getDisplay_name());
			aniClass.setName(anniversary.getText());
			aniClass.setPhonenumber(contact.getPhone_number());
			cateList.add(aniClass);
		}
		hd.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String[] selectString = { "Call", "SMS", "상세정보 " };
		// Copies the row's phone list into an array because AlertDialog.setItems takes an array of
		// items.
		selectNumber = new String[cateList.get(position).getPhonenumber()
				.size()];
		for (int i = 0; i < selectNumber.length; i++) {
			selectNumber[i] = cateList.get(position).getPhonenumber().get(i);
		}
		new AlertDialog.Builder(this)
				.setTitle("선택하세요")
				.setIcon(R.drawable.icon)
				.setItems(selectString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						switch (index) {
						case 0:
							// With more than one number, a second dialog asks which one to call,
							// a single number at index 0 is used directly, and none does nothing.
							if (selectNumber.length > 1) {
								new AlertDialog.Builder(
										HayAnniversaryActivity.this)
										.setTitle("선택하세요")
										.setIcon(R.drawable.icon)
										.setItems(
												selectNumber,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// ACTION_CALL places the call at once without
														// showing the dialer, and Android requires the
														// CALL_PHONE permission for this.
														Intent i = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ selectNumber[which]));
														startActivity(i);
													}

												}).setNegativeButton("취소",
												null).show();
							} else if (selectNumber.length == 1) {
								Intent i = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:" + selectNumber[0]));
								startActivity(i);
							}
							break;
						case 1:
							if (selectNumber.length > 1) {
								new AlertDialog.Builder(
										HayAnniversaryActivity.this)
										.setTitle("선택하세요")
										.setIcon(R.drawable.icon)
										.setItems(
												selectNumber,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Texting opens HaySmsDetail and passes the chosen
														// number in the contact_number extra instead of
														// sending a message here.
														Intent smsIntent = new Intent(
																HayAnniversaryActivity.this,
																HaySmsDetail.class);
														smsIntent
																.putExtra(
																		"contact_number",
																		selectNumber[which]);
														startActivity(smsIntent);
													}

												}).setNegativeButton("취소",
												null).show();
							} else if (selectNumber.length == 1) {
								Intent smsIntent = new Intent(
										HayAnniversaryActivity.this,
										HaySmsDetail.class);
								smsIntent.putExtra("contact_number",
										selectNumber[0]);
								startActivity(smsIntent);
							}
							break;
						case 2:
							Intent intent = new Intent(
									HayAnniversaryActivity.this,
									HayDetail.class);
							// Passes the aggregated contact id stored for the tapped row, which is
							// -1 when addAnniversary could not resolve it.
							intent.putExtra("contact_id", cateList
									.get(position).getContact_id());
							startActivity(intent);
							break;
						}
					}
				}).setNegativeButton("취소", null).show();

	}
}
