/*
 * Lets the user pick contacts that have a phone number and returns their ids to the calling
 * activity as a result. onResume loads the contacts into two lists that hold the same objects:
 * allList is the full set, and cateList is what the list shows through ListAdapter. Typing in the
 * search box rebuilds cateList from allList, and tapping a row toggles that contact's check flag.
 * Either button then packs ids into the result intent and finishes.
 */
package hay.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hay.component.HayChange;
import hay.component.HayInitalSearch;

import java.util.ArrayList;

public class HayExchangeSearch extends ListActivity {
	/**
	 * Contacts currently shown; ListAdapter wraps this very list, so changes made here appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<contact> cateList;
	/**
	 * Every contact with a phone number, loaded in onResume; the filter reads from it and never
	 * changes it.
	 */
	private ArrayList<contact> allList;
	private ListAdapter cAdapter;
	private EditText edittext;

	Button all;
	Button checked;

	int type;
	String name;
	
	TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Rebuilds cateList from scratch on each keystroke. It keeps the allList entries, in
		// allList order, for which isHangulInitialSound accepts the typed text against the name.
		// Because the same contact objects are reused, check marks survive filtering.
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			cateList.clear();

			for (int i = 0; i < allList.size(); i++) {
				String name = allList.get(i).getName();
				String input = edittext.getText().toString();
				HayInitalSearch initalsearch = new HayInitalSearch();

				if (initalsearch.isHangulInitialSound(name, input))
					cateList.add(allList.get(i));
			}
			cAdapter.notifyDataSetChanged();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		Log.d("hay", "start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchage_search);
		edittext = (EditText) findViewById(R.exchage_search.EditText);

		Intent intent = getIntent();
		intent.getExtras();


		cateList = new ArrayList<contact>();
		allList = new ArrayList<contact>();
		cAdapter = new ListAdapter(cateList);

		all = (Button) findViewById(R.exchage_search.btn_all);
		checked = (Button) findViewById(R.exchage_search.btn_send);

		// Returns the ids of every contact currently shown, checked or not, with clear set to 1;
		// after filtering this is only the filtered rows.
		all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HayExchangeSearch.this, HayExchange.class);
				int ids[] = new int[cateList.size()];
				int count = 0;

				for (int i = 0; i < cateList.size(); i++) {
					ids[count++] = cateList.get(i).getId();
				}

				intent.putExtra("clear", 1);
				intent.putExtra("size", ids.length);
				intent.putExtra("contact_number", ids);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		checked.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HayExchangeSearch.this, HayExchange.class);
				int ids[] = null;
				int count = 0;

				// Counts the checked rows first so the array is sized exactly; for example, three
				// checked out of ten shown gives an array of length 3, filled in display order by
				// the second pass.
				for (int i = 0; i < cateList.size(); i++) {
					if (cateList.get(i).isCheck())
						count++;
				}

				ids = new int[count];
				count = 0;

				for (int i = 0; i < cateList.size(); i++) {
					if (cateList.get(i).isCheck()) {
						ids[count++] = cateList.get(i).getId();

					}
				}

				// clear 0 marks a checked-only selection, as opposed to 1 from the all button;
				// size always equals the array length.
				intent.putExtra("clear", 0);
				intent.putExtra("size", ids.length);
				intent.putExtra("contact_number", ids);
				setResult(RESULT_OK, intent);
				Log.d("hay", "button setup");
				finish();
			}
		});

		setListAdapter(cAdapter);
		Log.d("hay", "befor wacther");

		edittext.addTextChangedListener(watcher);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Flips the flag on the shown contact; since it is the same object as the one in allList,
		// the mark is kept when the filter text changes.
		cateList.get(position).setCheck(!(cateList.get(position).isCheck()));
		cAdapter.notifyDataSetChanged();
		cAdapter.notifyDataSetInvalidated();



	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// allList is emptied here and refilled in onResume, so contacts are reloaded each time the
		// activity returns to the foreground.
		allList.clear();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();		

		// Both lists are rebuilt from the query: cateList is cleared here and allList was cleared
		// in onPause, so no contact appears twice.
		cateList.clear();

		Uri contacts = ContactsContract.Contacts.CONTENT_URI;
		String sp[] = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Contacts.LAST_TIME_CONTACTED };
		String sort = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		// 주소록 순서대로 정렬
		Cursor contactCur = managedQuery(contacts, sp, null, null, sort);

		while (contactCur.moveToNext()) {
			contact mcontact = new contact();

			// Columns 0 and 1 follow the projection order in sp: _ID, then DISPLAY_NAME.
			mcontact.setId(contactCur.getInt(0));
			mcontact.setName(contactCur.getString(1));
			int hasnumber = contactCur.getInt(contactCur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
			mcontact.setHasphone(hasnumber);
			long t = contactCur.getLong(contactCur.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
			mcontact.setTime(HayChange.long2String(t));
			mcontact.setCheck(false);

			// Contacts without a phone number are read but never listed.
			if (hasnumber != 0) {
				cateList.add(mcontact);
				allList.add(mcontact);
			}
		}

		cAdapter.notifyDataSetChanged();

	}

	/**
	 * Renders each row as a name and a check box that reflects the contact's check flag; items is
	 * the same list as cateList.
	 */
	private class ListAdapter extends ArrayAdapter<contact> {
		private ArrayList<contact> items;

		public ListAdapter(ArrayList<contact> items) {
			super(HayExchangeSearch.this, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.exchage_list, null);
				v.setFocusable(false);
			}

			contact mcontact = items.get(position);
			if (mcontact != null) {
				TextView name = (TextView) v.findViewById(R.exchage_serach_list.TextView);
				// Row widgets are made non-focusable so that a tap reaches onListItemClick instead
				// of being taken by the check box.
				name.setFocusable(false);
				CheckBox check = (CheckBox) v.findViewById(R.exchage_search_list.check);
				check.setFocusable(false);

				if (mcontact.isCheck()) {
					check.setChecked(true);
				} else {

					check.setChecked(false);
				}

				name.setText(mcontact.getName());
			}

			return v;
		}
	}

	class contact {
		int id;
		boolean check;
		String name;
		String time;
		int hasphone;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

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
}
