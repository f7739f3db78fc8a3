/*
 * Shows a searchable list of device contacts that have a phone number, and lets the user call,
 * text or open details for one of them. onResume reloads from the contacts provider both allList,
 * the full set, and cateList, the list the adapter shows; onPause empties allList. Each text
 * change rebuilds cateList from allList by testing every name against the typed text with
 * HayInitalSearch. A tap looks the contact up through HayContactAdapter and stores its numbers in
 * selectNumber. It then opens a dialog whose choices start a call, HaySmsDetail or HayDetail.
 */
package hay.tab;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hay.app.HayDetail;
import hay.app.HaySmsDetail;
import hay.app.R;
import hay.component.HayChange;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.component.HayInitalSearch;

import java.util.ArrayList;

public class HaySearch extends ListActivity {

	private EditText edittext;
	/**
	 * This is the adapter's filtered backing list; allList holds every loaded contact and is the
	 * source that each filter pass copies from.
	 */
	private ArrayList<contact> cateList;
	private ArrayList<contact> allList;
	private ListAdapter cAdapter;
	String name;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		Log.d("mytag", "HaySearch");

		edittext = (EditText) findViewById(R.search.EditText);

		cateList = new ArrayList<contact>();
		allList = new ArrayList<contact>();

		// The adapter keeps this same list object, so the screen is refreshed by changing cateList
		// and then calling notifyDataSetChanged.
		cAdapter = new ListAdapter(cateList);
		setListAdapter(cAdapter);
		edittext.addTextChangedListener(watcher);
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Emptied here and refilled in onResume, so coming back to the screen does not append
		// duplicates to allList.
		allList.clear();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

	}

	@Override
	protected void onResume() {

		super.onResume();
		cateList.clear();
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.LAST_TIME_CONTACTED };
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		// Sorted by display name in ascending order using the localized collation.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, sortOrder);

		// Clearing the field fires the watcher while allList is still empty after onPause, which
		// leaves cateList empty before the loop below refills both lists.
		edittext.setText("");
		while (cursor.moveToNext()) {
			contact mcontact = new contact();
			mcontact.setId(cursor.getInt(0));
			// Index 1 is DISPLAY_NAME because of its position in the projection.
			mcontact.setName(cursor.getString(1));
			int hasnumber = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			mcontact.setHasphone(hasnumber);

			long t = cursor
					.getLong(cursor
							.getColumnIndex(ContactsContract.Contacts.LAST_TIME_CONTACTED));

			// The time is stored as text through HayChange; the list rows do not show it.
			mcontact.setTime(HayChange.long2String(t));

			// Contacts without a phone number are read but never listed.
			if (hasnumber != 0) {
				cateList.add(mcontact);
				allList.add(mcontact);
			}
		}
		cursor.close();
		cAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, final View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		ArrayList<String> phoneNumber = new ArrayList<String>();
		String[] ss = { "Call", "SMS", "\uC0C1\uC138\uC815\uBCF4 " };
		HayContactAdapter contactAdapter = new HayContactAdapter(
				getContentResolver());

		// position indexes the filtered cateList, which is what the list shows at the moment of
		// the tap.
		HayContact contact = contactAdapter.getContact(cateList.get(position)
				.getId());
		// Numbers of a previously tapped contact must not be reused
		selectNumber = new String[0];
		String[] selectString;
		// When the lookup finds the contact, the third choice opens details; otherwise a different
		// label is shown as the third choice.
		if (contact != null) {
			selectString = new String[] { "Call", "SMS",
			"\uC0C1\uC138\uC815\uBCF4 " };
			if (contact.isHasPhone()) {

				// The size of the type list bounds the index into the number list, so the two are
				// read as parallel lists.
				for (int i = 0; i < contact.getPhone_type().size(); i++) {
					phoneNumber.add(contact.getPhone_number().get(i));
				}
				// Copied to an array because setItems takes a String array and the dialog
				// listeners read it after this method returns.
				selectNumber = new String[phoneNumber.size()];

				for (int i = 0; i < phoneNumber.size(); i++) {
					selectNumber[i] = phoneNumber.get(i);
				}

			}

		} else {
			selectString = new String[] { "Call", "SMS",
			"\uC8FC\uC18C\uB85D\uCD94\uAC00 " };

		}

		new AlertDialog.Builder(this)
				.setTitle("선택하세요")
				.setIcon(R.drawable.icon)
				.setItems(selectString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int what) {
						switch (what) {

						case 0:
							// With more than one number, a second dialog lets the user pick one,
							// and the tapped index selects the number to dial.
							if (selectNumber.length > 1) {
								new AlertDialog.Builder(HaySearch.this)
										.setTitle("선택하세요")
										.setIcon(R.drawable.icon)
										.setItems(
												selectNumber,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// ACTION_CALL places the call directly instead of
														// opening the dialer.
														Intent i = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ selectNumber[which]));
														startActivity(i);
													}

												}
										).setNegativeButton("취소", null)
										.show();

							} else if (selectNumber.length == 1) {// 번호가 1개인 경우

								Intent i = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + selectNumber[0]));

								startActivity(i);

							}
							break;

						case 1:
							// Same pick-a-number step as case 0, but the chosen number goes to
							// HaySmsDetail as the contact_number extra.
							if (selectNumber.length > 1) {
								new AlertDialog.Builder(HaySearch.this)
										.setTitle("선택하세요")
										.setIcon(R.drawable.icon)
										.setItems(
												selectNumber,
												new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i2 = new Intent(
														HaySearch.this,
														HaySmsDetail.class);
												i2.putExtra("contact_number",
														selectNumber[which]);
												startActivity(i2);
											}

										}
								).setNegativeButton("취소", null)
										.show();

							} else if (selectNumber.length == 1) {//번호가 1개인 경우
								Intent i2 = new Intent(HaySearch.this,
										HaySmsDetail.class);
								i2.putExtra("contact_number", selectNumber[0]);
								startActivity(i2);

							}

							break;

						case 2: // 상세정보
							// Passes the provider id of the tapped row; this branch does not use
							// selectNumber.
							Intent intent = new Intent(HaySearch.this,
									HayDetail.class);
							intent.putExtra("contact_id", cateList.get(position)
									.getId());
							startActivity(intent);
							break;
						}
					}
				}).setNegativeButton("취소", null).show();
	}

	/**
	 * Shared between onListItemClick and its dialog listeners; it holds the numbers of the most
	 * recently tapped contact, and is empty when it has none.
	 */
	private String[] selectNumber;

	TextWatcher watcher = new TextWatcher() {
		// Runs on every edit: it clears the shown list and re-adds each contact from allList whose
		// name isHangulInitialSound accepts for the typed text, keeping allList's name order.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			cateList.clear();
			for (int i = 0; i < allList.size(); i++) {
				String name = allList.get(i).getName();
				String input = edittext.getText().toString();

				HayInitalSearch initalsearch = new HayInitalSearch();

				if (initalsearch.isHangulInitialSound(name, input)) {

					cateList.add(allList.get(i));
				}
			}
			cAdapter.notifyDataSetChanged();

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Plain holder for one row, with the provider id, display name, has-phone flag and
	 * last-contact time as text.
	 */
	class contact {
		String name;
		int hasphone;
		int id;
		String time;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getHasphone() {
			return hasphone;
		}

		public void setHasphone(int hasphone) {
			this.hasphone = hasphone;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private class ListAdapter extends ArrayAdapter<contact> {

		private ArrayList<contact> items;

		public ListAdapter(ArrayList<contact> items) {
			super(HaySearch.this, 0, items);
			// This is the same list object as cateList, so changes made elsewhere show after
			// notifyDataSetChanged.
			this.items = items;
		}

		/**
		 * Reuses a recycled row view when one is given, otherwise inflates list_search; only the
		 * name is set on the row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_search, null);
			}

			TextView name = (TextView) v.findViewById(R.serach_list.TextView);
			name.setText(items.get(position).getName());
			return v;
		}
	}

}
