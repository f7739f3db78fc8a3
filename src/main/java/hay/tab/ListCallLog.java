/*
 * Shows recent calls and text messages in one list and feeds per-contact interaction scores into a
 * local database. onCreate starts a worker thread that loads call entries, merges text messages in
 * by time, posts DOUpdate so the handler attaches the adapter, and then runs calculationScore over
 * the same list. onResume schedules a one-second delayed refresh that adds entries dated after
 * lasttime and then moves lasttime forward. Tapping a row opens a dialog to call, text, or view or
 * add the contact for that number. cateList is shared by the worker thread, the refresh and the
 * adapter.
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
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hay.app.HayDetail;
import hay.app.HaySmsDetail;
import hay.app.R;
import hay.component.HayChange;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.component.HayLookup;
import hay.database.HayDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class ListCallLog extends ListActivity {
	private ListAdapter cAdapter;
	/**
	 * Backing list for cAdapter, which holds this same object, so rows added here show up once the
	 * adapter is attached or notified.
	 */
	private ArrayList<Call_Log> cateList;
	private boolean passOncreate;
	/**
	 * Cutoff in epoch milliseconds: the onResume refresh stops reading at the first entry dated at
	 * or before it.
	 */
	private long lasttime;
	/**
	 * Numbers offered by the click dialog; kept as a field because the nested dialog listeners
	 * read it after onListItemClick returns.
	 */
	private String[] selectNumber;
	/**
	 * Set to -1 when the tapped number has no contact, which makes the third dialog option offer
	 * to add one instead of opening details.
	 */
	int contact_id;
	public static boolean isend = false;
	
	private HayDatabase mDbHelper = new HayDatabase(this);
	// 통화기록  DB처리할 쓰레드 처리를 위한 Runnable 선언
	private Runnable doBackgroundcalculation = new Runnable() {
		// Calls are loaded before texts because SmsProcessing merges into the list that
		// CallLogProcessing builds; DOUpdate is sent before scoring so the list appears without
		// waiting for the database work.
		public void run() {
			CallLogProcessing();
			SmsProcessing();
			mHandler.sendMessage(mHandler.obtainMessage(DOUpdate));
			calculationScore();
		}
	};

	private final int DOUpdate = 1;
	private Handler mHandler; // UI업데이트 다루기 위한 핸들러선언

	// Handler 생성
	{
		// Created in an instance initializer, so the Handler binds to the thread that constructs
		// the activity; handleMessage then runs there, where setListAdapter may be called.
		mHandler = new Handler() {
			// Handler 메세지큐에 들어온 메세지의 take, handle 처리 method 재정의
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 통화기록 Adapter 삽입처리 결과 update list
				case DOUpdate:
					setListAdapter(cAdapter);
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_list);
		cateList = new ArrayList<Call_Log>();
		cAdapter = new ListAdapter(cateList);

		// 통화기록/문자 처리 및 점수 계산을 위한 쓰레드 생성 및 시작
		Thread thread = new Thread(doBackgroundcalculation);
		thread.start();

		Calendar cal = Calendar.getInstance();
		// Starting the cutoff at launch time means the first refresh picks up only entries newer
		// than the start of this activity.
		lasttime = cal.getTimeInMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// When the flag is set, one resume skips the refresh and clears it.
		if (passOncreate == true) {
			passOncreate = false;
			return;
		}
		final Handler handler = new Handler();
	
		// The Runnable runs one second later on the thread that created this Handler, so it can
		// update the adapter directly.
		handler.postDelayed(new Runnable() {

			public void run() {

				Cursor Call_cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
						new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE },
						null, null, null);
				Cursor Sms_cursor = getContentResolver().query(Uri.parse("content://sms/"),
						new String[] { "address", "date", "type" }, null, null, null);
				startManagingCursor(Call_cursor);
				startManagingCursor(Sms_cursor);

				// 통화기록 조회
				int first = 0;
				if (Call_cursor.moveToLast()) {
					do {

						long longtypetime = Call_cursor.getLong(Call_cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
						if (longtypetime <= lasttime)
							break;

						Call_Log call_log = new Call_Log();
						String name = Call_cursor.getString(Call_cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
						String number = Call_cursor.getString(Call_cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
						long date = Call_cursor.getLong(Call_cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
						int type = Call_cursor.getInt(Call_cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));

						// Only call types 1 to 3 are kept; the same numbers pick the call icons in
						// getView and the call points in calculationScore.
						if (type < 4) {
							call_log.setName(name);
							call_log.setNumber(number);
							call_log.setString_time(HayChange.long2String(date));
							call_log.setLong_Time(date);
							call_log.setState(type);
							// New calls go in newest first, in front of everything already listed.
							cateList.add(first++, call_log);
						}

					} while (Call_cursor.moveToPrevious());
				}
				// 문자 기록 조회
				int location = 0;
				boolean isadd = false;
				while (Sms_cursor.moveToNext()) {
					long longtypetime = Sms_cursor.getLong(Sms_cursor.getColumnIndexOrThrow("date"));
					// The first message at or before the cutoff ends the loop, treating the
					// remaining rows as already listed.
					if (longtypetime <= lasttime)
						break;
					String number = Sms_cursor.getString(Sms_cursor.getColumnIndexOrThrow("address"));
					if (number == null) // a draft has no address, and is listed as an empty number
						number = "";
					long date = Sms_cursor.getLong(Sms_cursor.getColumnIndexOrThrow("date"));
					int type = Sms_cursor.getInt(Sms_cursor.getColumnIndexOrThrow("type"));
					Call_Log call_log = new Call_Log();

					HayLookup lookup = new HayLookup(getContentResolver());
					if (!number.equals("")) {
						if (lookup.open(number)) {
							call_log.setName(lookup.getName());
						} else {
							String str = number;
							// Only the text before the first ';' is kept as the name, e.g.
							// "111;222" gives "111".
							int flag = str.indexOf(";");
							if (flag != -1)
								str = str.substring(0, flag);
							
							call_log.setName(str);
						}
					} else {
						call_log.setName("");
					}
					call_log.setNumber(number);
					call_log.setString_time(HayChange.long2String(date));
					call_log.setLong_Time(date);
					// Type 1 maps to state 4 and any other type to state 5; these states choose
					// the SMS icons and give 2 points each in calculationScore.
					if (type == 1) {
						call_log.setState(4);
					} else {
						call_log.setState(5);
					}

					// With an empty list there is nothing to compare against, so the message goes
					// in at location and the merge scan is skipped.
					if (cateList.size() == 0) {
						cateList.add(location, call_log);
						continue;
					}

					// Finds the first entry older than this message and inserts in front of it;
					// e.g. times [50, 30, 10] and a message at 40 stop at location 1, giving [50,
					// 40, 30, 10].
					for (; cateList.size() > location; location++) {

						if (cateList.get(location).getLong_time() < date) {
							cateList.add(location, call_log);
							isadd = true;
							break;
						}
					}

					// No older entry was found, so the message is appended at the end.
					if (!isadd) {
						cateList.add(call_log);
						continue;
					}
					// Reset so the next message starts with no insertion recorded.
					isadd = false;

				}

				// The refresh runs on the handler's thread, so the adapter can be notified
				// directly.
				cAdapter.notifyDataSetChanged();

				Calendar cal = Calendar.getInstance();
				// The next refresh takes entries dated after one second before now.
				lasttime = cal.getTimeInMillis() - 1000;
			}
		}, 1000);
	}

	/**
	 * Appends up to 70 call entries of types 1 to 3, reading from the last row backwards, and
	 * stops earlier if the cursor runs out.
	 */
	private void CallLogProcessing() {
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE }, null, null, null);
		if (cursor.moveToLast()) {
			// The counter only goes down for kept rows; a skipped row's i++ cancels the loop's
			// i--, so 70 means 70 added entries.
			for (int i = 70; i != 0; i--) {
				String number = cursor.getString(0);
				long date = cursor.getLong(1);
				int type = cursor.getInt(2);
				if (type < 4) {
					Call_Log call_log = new Call_Log();
					call_log.setNumber(number);
					call_log.setString_time(HayChange.long2String(date));
					call_log.setLong_Time(date);
					call_log.setState(type);
					cateList.add(call_log);
				} else {
					i++;
				}
				if (!cursor.moveToPrevious())
					break;

			}
		}
		cursor.close();
	}

	/**
	 * Merges up to 70 text messages into cateList by time, using the same location scan as the
	 * onResume refresh.
	 */
	private void SmsProcessing() {

		int location = 0;
		boolean isadd = false;

		Cursor cursor = getContentResolver().query(Uri.parse("content://sms/"), new String[] { "address", "date", "type" },
				null, null, null);
		if (cursor != null) {
			// i starts at 70 and the i == 0 check ends the loop before a 71st row, so messages are
			// processed while i runs from 70 to 1.
			for (int i = 70; cursor.moveToNext(); i--) {
				if (i == 0)
					break;

				String number = cursor.getString(0);
				if (number == null) // a draft has no address, and is listed as an empty number
					number = "";
				long date = cursor.getLong(1);
				int type = cursor.getInt(2);
				Call_Log call_log = new Call_Log();
				call_log.setNumber(number);
				call_log.setString_time(HayChange.long2String(date));
				call_log.setLong_Time(date);
				if (type == 1) {
					call_log.setState(4);
				} else {
					call_log.setState(5);
				}
				if (cateList.size() == 0) {
					cateList.add(location, call_log);
					continue;
				}
				for (; cateList.size() > location; location++) {

					if (cateList.get(location).getLong_time() < date) {
						cateList.add(location, call_log);
						isadd = true;
						break;
					}
				}
				if (!isadd)
					cateList.add(call_log);
				isadd = false;

			}
			cursor.close();
		}
	}

	/**
	 * Decays every stored score by 5 points per elapsed day, adds points for entries newer than
	 * the previous run, and records the run time in lastTime.txt. Calls to mDbHelper happen
	 * between open and close.
	 */
	private void calculationScore() {
		mDbHelper.open();

		long lastProcessTime = 0;
		try {

			// 마지막으로 처리한 시간 얻어오기

			FileInputStream fis = openFileInput("lastTime.txt");

			// The file holds 8 bytes written by the end of this method.
			byte[] data = new byte[8];

			fis.read(data);

			fis.close();

			ByteBuffer byte_buf = ByteBuffer.allocate(8);

			byte[] change = new byte[8];

			for (int i = 0; i < 8; i++) {

				change[i] = 0;

			}

			// Copies the bytes right-aligned into change; with an 8-byte array this is a straight
			// copy, and big-endian decoding matches the order used when writing.
			for (int i = 0; i < data.length; i++) {

				change[7 - i] = data[data.length - 1 - i];

			}

			byte_buf = ByteBuffer.wrap(change);

			byte_buf.order(ByteOrder.BIG_ENDIAN);

			lastProcessTime = byte_buf.getLong();

		} catch (Exception e) {

		}

		// Any failure, such as a missing file, leaves lastProcessTime at 0, so every listed entry
		// counts as new and days is large.
		Calendar now = Calendar.getInstance();

		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(lastProcessTime);
		last.set(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DATE));
		// Whole days between the two dates; integer division truncates, e.g. 36 hours gives 1.
		int days = (int) ((now.getTimeInMillis() - last.getTimeInMillis()) / 1000 / 60 / 60 / 24);
		// Decay is applied only when at least one full day has passed since the last run.
		if (days > 0) {
			Cursor cursor = mDbHelper.fetchAddtion();

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Columns are read as 0 contact id, 1 score and 2 last time; this local
					// lasttime shadows the field.
					long lasttime = cursor.getLong(2);
					Calendar save = Calendar.getInstance();
					save.setTimeInMillis(lasttime);
					save.set(save.get(Calendar.YEAR), save.get(Calendar.MONTH), save.get(Calendar.DATE));

					int day = (int) ((now.getTimeInMillis() - save.getTimeInMillis()) / 1000 / 60 / 60 / 24);
					int minus = 0;
					int count = days;
					// Adds 5 per day while both counters remain, giving 5 times the smaller of day
					// and days; e.g. day 3 and days 10 give 15.
					for (; day > 0 && count > 0; day--, count--) {
						minus += 5;
					}
					if (minus > 0) {
						int score = cursor.getInt(1) - minus;
						// Scores never decay below 1.
						if (score < 1)
							score = 1;
						mDbHelper.updateScore(cursor.getInt(0), score);
					}

				}

				cursor.close();
			}

		}
		// Groups entries newer than the last run by number, with a point total, an entry count and
		// a time.
		ArrayList<cal_Info> Infos = new ArrayList<ListCallLog.cal_Info>();
		for (int i = 0; i < cateList.size(); i++) {
			long calltime = cateList.get(i).getLong_time();
			// Stops at the first entry not newer than lastProcessTime, treating the rest of the
			// list as already counted.
			if (calltime <= lastProcessTime)
				break;
			boolean find = false;
			for (int x = 0; x < Infos.size(); x++) {
				if (Infos.get(x).getNumber().equals(cateList.get(i).getNumber())) {
					find = true;
					// Points per entry: incoming or outgoing call 10, missed call 5, either kind
					// of text message 2.
					switch (cateList.get(i).getState()) {
						case 1:
							Infos.get(x).setScore(Infos.get(x).getScore() + 10);
							break;
						case 2:
							Infos.get(x).setScore(Infos.get(x).getScore() + 10);
							break;
						case 3:
							Infos.get(x).setScore(Infos.get(x).getScore() + 5);
							break;
						case 4:
							Infos.get(x).setScore(Infos.get(x).getScore() + 2);
							break;
						case 5:
							Infos.get(x).setScore(Infos.get(x).getScore() + 2);
							break;
					}

					// The list runs newest first, so the time set by the first match is kept.
					Infos.get(x).setCount(Infos.get(x).getCount() + 1);
				}
			}
			if (!find) {
				cal_Info info = new cal_Info();
				info.setNumber(cateList.get(i).getNumber());
				switch (cateList.get(i).getState()) {
					case 1:
						info.setScore(10);
						break;
					case 2:
						info.setScore(10);
						break;
					case 3:
						info.setScore(5);
						break;
					case 4:
						info.setScore(2);
						break;
					case 5:
						info.setScore(2);
						break;
				}
				info.setCount(1);
				info.setLastTime(cateList.get(i).getLong_time());
				Infos.add(info);
			}
		}
		// Numbers without a matching contact get no score.
		for (int i = 0; i < Infos.size(); i++) {
			HayLookup lookup = new HayLookup(getContentResolver());
			if (!Infos.get(i).getNumber().equals("")) {
				if (lookup.open(Infos.get(i).getNumber())) {
					int contact_id = lookup.getContact_id();
					int thisscore = mDbHelper.fetchScore(contact_id);

					// fetchScore returns -1 when the contact has no row yet; a row is inserted and
					// the score starts at 100.
					if (thisscore == -1) {
						mDbHelper.insertAddtion(contact_id);
						thisscore = 100;
					}

					thisscore += Infos.get(i).getScore();
					// Scores are capped at 500; e.g. 100 plus three calls gives 130, while 495
					// plus 10 gives 500.
					if (thisscore > 500) {
						thisscore = 500;
					}
					mDbHelper.fetchScore(contact_id);
					mDbHelper.updateScore(contact_id, thisscore);
					mDbHelper.updateLastTime(contact_id, Infos.get(i).getLastTime());
					mDbHelper.updateIncrementContactNumber(contact_id, Infos.get(i).getCount());

				}
			}

		}

		mDbHelper.close();

		// Stores the current time as 8 big-endian bytes, the layout the read at the top of this
		// method expects; a failure is ignored, leaving the old time in place.
		try {
			Calendar calendar = Calendar.getInstance();

			byte[] bArray = new byte[8];
			ByteBuffer bBuffer = ByteBuffer.wrap(bArray);
			LongBuffer lBuffer = bBuffer.asLongBuffer();
			lBuffer.put(0, calendar.getTimeInMillis());

			FileOutputStream fos = openFileOutput("lastTime.txt", Context.MODE_PRIVATE);
			fos.write(bArray);
			fos.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Looks up the tapped number and offers Call, SMS and either details or add-to-contacts,
	 * depending on whether a contact matches.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		String selectString[];
		ArrayList<String> phoneNumber = new ArrayList<String>();
		// Reset on every tap so a previous row's contact cannot carry over to the third option.
		contact_id = -1;
		// Rows with an empty number open no dialog.
		if (!cateList.get(position).getNumber().equals("")) {
			HayLookup lookup = new HayLookup(getContentResolver());
			if (lookup.open(cateList.get(position).getNumber())) {
				contact_id = lookup.getContact_id();

				HayContactAdapter contactAdapter = new HayContactAdapter(getContentResolver());
				HayContact contact = contactAdapter.getContact(contact_id);
				selectString = new String[] { "Call", "SMS", "상세정보 " };

				if (contact.isHasPhone()) {
					// Copies every number of the contact, iterating over the phone type list size.
					for (int i = 0; i < contact.getPhone_type().size(); i++) {
						phoneNumber.add(contact.getPhone_number().get(i));

					}
					selectNumber = new String[phoneNumber.size()];
					for (int i = 0; i < phoneNumber.size(); i++) {
						selectNumber[i] = phoneNumber.get(i);
					}
				}
			} else {
				// With no matching contact, only the row's own number is offered.
				selectString = new String[] { "Call", "SMS", "주소록추가 " };
				selectNumber = new String[1];
				selectNumber[0] = cateList.get(position).getNumber();
			}
			AlertDialog.Builder ad = new AlertDialog.Builder(this).setTitle("선택하세요").setIcon(R.drawable.icon).setItems(selectString,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int what) {
							// what is the position in selectString: 0 call, 1 SMS, 2 details or
							// add.
							switch (what) {
								case 0: {
									Intent i;
									// When the contact has more than one number, a second dialog
									// lets the user choose which one to use.
									if (selectNumber.length > 1) {
										new AlertDialog.Builder(ListCallLog.this).setTitle("선택하세요").setIcon(R.drawable.icon)
												.setItems(selectNumber, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														Intent i = new Intent(Intent.ACTION_CALL,
																Uri.parse("tel:" + selectNumber[which]));
														startActivity(i);
													}
												}).setNegativeButton("취소", null).show();
									} else {
										i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectNumber[0]));
										startActivity(i);
									}

								}
									break;
								case 1: {
									Intent i;
									if (selectNumber.length > 1) {
										new AlertDialog.Builder(ListCallLog.this).setTitle("선택하세요")
												.setIcon(R.drawable.icon).setItems(selectNumber,
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																// HaySmsDetail receives the chosen number in the
																// "contact_number" extra.
																Intent i=new Intent(ListCallLog.this,HaySmsDetail.class);
																i.putExtra("contact_number", selectNumber[which]);
																startActivity(i);
																
															}
														}).setNegativeButton("취소", null).show();
									} else {
										i = new Intent(ListCallLog.this,HaySmsDetail.class);
										i.putExtra("contact_number", selectNumber[0]);
										startActivity(i);
									}

								}
									break;
								case 2: {
									// -1 means no contact was found, so the user is asked to
									// confirm before the contacts insert screen opens.
									if (contact_id == -1) {
										AlertDialog.Builder alert = new AlertDialog.Builder(ListCallLog.this);
										alert.setIcon(R.drawable.icon);
										alert.setTitle(cateList.get(position).getName() + "를 추가하시겠습니까?");
										alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
														ContactsContract.Contacts.CONTENT_URI);
												intent.putExtra(ContactsContract.Intents.Insert.PHONE, cateList.get(position).getNumber());
												startActivity(Intent.createChooser(intent, "Select Contact"));
											}
										});

										alert.setNegativeButton("취소", null);

										AlertDialog ad = alert.create();

										ad.show();
									} else {
										// HayDetail receives the contact id in the "contact_id"
										// extra.
										Intent intent = new Intent(ListCallLog.this, HayDetail.class);
										intent.putExtra("contact_id", contact_id);
										startActivity(intent);

									}

								}
									break;
							}
						}
					}).setNegativeButton("취소", null);
			ad.show();
		}
	}

	/**
	 * One list row: states 1 to 3 are call types, 4 is a received text and 5 any other text; a
	 * null name means getView has not yet resolved it.
	 */
	private class Call_Log {
		private String name;
		private String number;
		private String string_time;
		/**
		 * Epoch milliseconds used for the merge order and for the lasttime and lastProcessTime
		 * cutoffs.
		 */
		private long long_time;
		private int state;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getString_time() {
			return string_time;
		}

		public void setString_time(String string_time) {
			this.string_time = string_time;
		}

		public long getLong_time() {
			return long_time;
		}

		public void setLong_Time(long long_Time) {
			this.long_time = long_Time;
		}

	}

	/**
	 * Works directly on cateList, so rows added or reordered there are seen after
	 * notifyDataSetChanged.
	 */
	private class ListAdapter extends ArrayAdapter<Call_Log> {

		private ArrayList<Call_Log> items;

		public ListAdapter(ArrayList<Call_Log> list) {
			// The resource id 0 is never inflated because getView inflates list_calllog itself.
			super(ListCallLog.this, 0, list);
			items = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			View v = view;
			// Recycled row views are reused, so only a null view is inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_calllog, null);
			}

			TextView name = (TextView) v.findViewById(R.list_content.name);
			TextView number = (TextView) v.findViewById(R.list_content.number);
			TextView time = (TextView) v.findViewById(R.list_content.time);
			ImageView state = (ImageView) v.findViewById(R.list_content.state);

			// Resolves the name only once per item and stores it on the item, so later redraws
			// skip the lookup; an empty number gets " ".
			if (items.get(position).getName() == null) {
				if (!items.get(position).getNumber().equals("")) {
					HayLookup lookup = new HayLookup(getContentResolver());
					if (lookup.open(items.get(position).getNumber())) {
						items.get(position).setName(lookup.getName());
					} else {
						String str = items.get(position).getNumber();
						int flag = str.indexOf(";");
						if (flag != -1)
							str = str.substring(0, flag);
						
						items.get(position).setName(str);
					}
				} else {
					items.get(position).setName(" ");
				}
			}
			name.setText("" + items.get(position).getName());
			number.setText("" + items.get(position).getNumber());
			time.setText("" + items.get(position).getString_time());
			int selectImg = items.get(position).getState();
			// State picks the icon: 1 to 3 the call icons and 4 and 5 the received and sent text
			// icons.
			switch (selectImg) {

				case 1:
					state.setImageResource(R.drawable.callin);
					break;
				case 2:
					state.setImageResource(R.drawable.callsend);
					break;
				case 3:
					state.setImageResource(R.drawable.callno);
					break;
				case 4:
					state.setImageResource(R.drawable.sms_in);
					break;
				case 5:
					state.setImageResource(R.drawable.sms_send);
					break;

			}
			return v;
		}
	}

	/**
	 * Per-number totals for one scoring run: point sum, entry count and the time of the last
	 * matching entry.
	 */
	private class cal_Info {

		long lastTime;
		int count;
		int score;
		String number;

		public long getLastTime() {
			return lastTime;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}

}
