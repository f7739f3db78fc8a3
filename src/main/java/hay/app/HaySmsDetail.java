/*
 * Shows the SMS conversation with one phone number and lets the user send, delete or resend
 * messages. Each onResume reads the "contact_number" extra, looks up the contact's display name
 * and rebuilds the static cateList from the SMS provider, and ListAdapter renders that list. A
 * text watcher keeps a byte counter for the draft up to date. The send button and the resend
 * option both go through sendSms, which writes a sent row to the provider and starts HaySms with
 * the number and text. onActivityResult handles request codes 1000 and 2000, which load and clear
 * an image and reset the draft.
 */
package hay.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class HaySmsDetail extends ListActivity {
	/**
	 * Both fields are static and shared: onCreate replaces them, and onResume clears and refills
	 * the same cateList object, so the adapter sees each refill once notifyDataSetChanged runs.
	 */
	private static ListAdapter cAdapter;
	private static ArrayList<Sms> cateList;

	String number = null;
	String sms_body = null;
	String contact_name = null;
	String contact_number = null;

	Uri imgpath;
	/**
	 * size holds the draft's EUC-KR byte count as set by the watcher, and max_size is the 80-byte
	 * limit shown after the slash; size starts at 0 for the empty draft.
	 */
	int size = 0;
	int max_size = 80;
	int _id;
	TextView txt;
	EditText body;
	ImageButton send;
	ImageView name;
	String path;
	String id;
	/**
	 * Set to true after a send, a cancelled pick or request 2000, and set to false after an image
	 * result comes back OK.
	 */
	boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_detail);
		cateList = new ArrayList<Sms>();

		cAdapter = new ListAdapter(cateList);
		setListAdapter(cAdapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing first keeps each resume from appending a second copy of every message.
		cateList.clear();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		contact_number = bundle.getString("contact_number");
		// Dashes are stripped so that "010-1234-5678" becomes "01012345678", because the address
		// check below needs an exact string match.
		contact_number = contact_number.replaceAll("-", "");

		try {
			Cursor contacts = getContentResolver().query(
					Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(contact_number)), new String[] { "display_name" },
					null, null, null);
			// When several contacts match, the loop keeps the last name; on any failure
			// contact_name stays null, and concatenation then prints it as the word null.
			while (contacts.moveToNext()) {
				contact_name = contacts.getString(contacts
						.getColumnIndexOrThrow("display_name"));
			}
			contacts.close();

		} catch (Exception e) {
			contact_name = null;
		}

		getWindow().setTitle(contact_name + " - " + contact_number);

		Cursor cursor = getContentResolver().query(Uri.parse("content://sms/"),
				null, null, null, null);

		// 마지막 행부터 거꾸로 읽는다
		if (cursor.moveToLast()) {
			// Moving from moveToLast back with moveToPrevious reverses the provider's row order;
			// an empty cursor skips the loop entirely.
			do {
				number = cursor.getString(cursor
						.getColumnIndexOrThrow("address"));
				// compareTo equal to 0 is an exact match, so a stored address with dashes or a
				// country prefix is left out.
				if (number != null && number.compareTo(contact_number) == 0) {
					_id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					long time2 = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(time2);
					// MONTH counts from 0, hence the +1, and HOUR_OF_DAY is the 24-hour field,
					// so 15:05:09 is printed as "15시5분9초".
					String time = cal.get(Calendar.YEAR) + "년"
							+ (cal.get(Calendar.MONTH) + 1) + "월"
							+ cal.get(Calendar.DAY_OF_MONTH) + "일"
							+ " " + cal.get(Calendar.HOUR_OF_DAY) + "시"
							+ cal.get(Calendar.MINUTE) + "분"
							+ cal.get(Calendar.SECOND) + "초";
					sms_body = cursor.getString(cursor
							.getColumnIndexOrThrow("body"));
					Sms sms_log = new Sms();
					sms_log.setName(contact_name);
					sms_log.setNumber(contact_number);
					
					// Type 1 marks a received message, which is labelled with the contact name;
					// every other type is labelled 나.
					if(type == 1){
						sms_log.setBody(contact_name + "\n(" + time + ")\n"
								+ sms_body);
					}else{
						sms_log.setBody("나\n( " + time + ")\n" + sms_body);
					}
					sms_log.setTime2(time2);
					sms_log.setType(type);
					sms_log.setId(_id);
					sms_log.text = sms_body;
					cateList.add(sms_log);

				}

			} while (cursor.moveToPrevious());

		}
		cursor.close();

		TextWatcher watch = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int size1 = 0;
				try {
					// The count uses EUC-KR bytes: a Hangul syllable takes 2 and an ASCII
					// character 1, so "안녕hi" counts 6 and shows "6/80".
					size1 = body.getText().toString().getBytes("EUC-KR").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				size = size1;

				// Above 80 bytes the counter turns red and reads "mms/80" in place of the count.
				if (size > max_size) {
					txt.setTextColor(getResources().getColor(R.color.red));
					txt.setText("mms/" + Integer.toString(max_size));
				} else {
					txt.setTextColor(getResources().getColor(R.color.black));
					txt.setText(Integer.toString(size) + "/"
							+ Integer.toString(max_size));
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};

		send = (ImageButton) findViewById(R.sms_detail.Button);
		body = (EditText) findViewById(R.sms_detail.EditText);
		txt = (TextView) findViewById(R.sms_detail.TextView);

		txt.setText(Integer.toString(size) + "/" + Integer.toString(max_size));
		body.addTextChangedListener(watch);

		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This local size hides the field; zero bytes means an empty draft, which gets a
				// toast and is not sent.
				int size = 0;
				try {
					size = body.getText().toString().getBytes("EUC-KR").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (size == 0) {
					Toast toast = Toast.makeText(HaySmsDetail.this,
							"텍스트가입력되지 않았습니다", Toast.LENGTH_SHORT);
					toast.show();

				} else {

					String mesg = body.getText().toString();
					sendSms(mesg);

				}
				flag = true;
			}

		});

		cAdapter.notifyDataSetChanged();
	}

	private class ListAdapter extends ArrayAdapter<Sms> {
		private ArrayList<Sms> items;

		public ListAdapter(ArrayList<Sms> items) {
			// Resource id 0 is passed because getView inflates list_sms itself.
			super(HaySmsDetail.this, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_sms, null);
			}

			Sms sms = items.get(position);
			if (sms != null) {
				TextView name = (TextView) v
						.findViewById(R.list_sms.TextView);
				TextView name2 = (TextView) v
						.findViewById(R.list_sms.TextView2);
				
				// Type 2 (sent) fills the blue TextView and any other type fills the orange
				// TextView2; the other view is hidden because a recycled row may still have it
				// visible.
				if(sms.getType() == 2){
					name.setVisibility(View.VISIBLE);
					name.setBackgroundResource(R.drawable.sms_blue);
					name.setGravity(Gravity.LEFT);
					name.setText(sms.getBody());
					name2.setVisibility(View.GONE);
				}else{
							name2.setVisibility(View.VISIBLE);
							name2.setBackgroundResource(R.drawable.sms_orange);
							name2.setGravity(Gravity.LEFT);
							name2.setText(sms.getBody());
							name.setVisibility(View.GONE);
						}

			}
			return v;
		}
	}

	/**
	 * Holds one message row; body stores the full display text (label, time line and message),
	 * text the message alone, time2 the raw millisecond date, and id the provider _id used for
	 * deletion.
	 */
	private class Sms {
		String name;
		String number;
		String body;
		String time;
		long time2;
		int type;
		int id;
		String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getTime2() {
			return time2;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public void setTime2(long time2) {
			this.time2 = time2;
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

		public String getBody() {
			return body;
		}

		/**
		 * Writes body exactly as setBody does.
		 */
		public void setScore(String body) {
			this.body = body;

		}

	}

	/**
	 * Inserts the draft as a sent, read row for contact_number, clears the editor, then starts
	 * HaySms with "sms_des" and "sms_body"; cateList only gains the row when onResume reloads from
	 * the provider.
	 */
	public void sendSms(String mesg) {
		// 주소값을 넘겨준다.
		Intent intent = new Intent(HaySmsDetail.this, HaySms.class);
		intent.putExtra("sms_des", contact_number);
		intent.putExtra("sms_body", mesg);
		// Clearing the text fires the watcher, so the counter falls back to "0/80".
		body.setText("");

		long MyTime = Calendar.getInstance().getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put("address", contact_number);
		values.put("date", MyTime);
		values.put("read", 1);
		values.put("status", -1);
		// 1:받은 메시지 , 2 : 보낸 메시지함
		values.put("type", 2);
		// 내용
		values.put("body", mesg);
		   
		getContentResolver().insert(Uri.parse("content://sms/"), values);

		Sms sms_log = new Sms();
		sms_log.setName(contact_name);
		sms_log.setNumber(contact_number);
		sms_log.setBody("나\n" + mesg);
		sms_log.setType(2);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(MyTime);
		String time = cal.get(Calendar.YEAR) + "년"
				+ (cal.get(Calendar.MONTH) + 1) + "월"
				+ cal.get(Calendar.DAY_OF_MONTH) + "일"
				+ " " + cal.get(Calendar.HOUR_OF_DAY)
				+ "시" + cal.get(Calendar.MINUTE) + "분"
				+ cal.get(Calendar.SECOND) + "초";

		sms_log.setTime2(MyTime);

		startActivity(intent);
	}

	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);		
		// Index 0 deletes the message and index 1 resends it, matching the switch below.
		String[] selectString = { "삭제하기", "재전송하기 " };

		new AlertDialog.Builder(this)
				.setTitle("선택하세요")
				.setIcon(R.drawable.icon)
				.setItems(selectString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							/* 메시지 삭제 */
							getContentResolver().delete(
									Uri.parse("content://sms/"+cateList.get(position).getId()),
									null, null);
							cateList.remove(position);
							cAdapter.notifyDataSetInvalidated();
							cAdapter.notifyDataSetChanged();
							break;
						case 1:
							/* 메시지 재전송 */
							sendSms(cateList.get(position).text);
							
							break;
						}
					}
				}).setNegativeButton("취소", null).show();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
		case 1000:
			// name is looked up here only, so case 2000 uses whatever view an earlier 1000 result
			// assigned.
			name = (ImageView) findViewById(R.sms_detail.ImageView01);
			if (resultCode == RESULT_OK) {
				try {
					imgpath = intent.getData();
					Cursor cursor = getContentResolver().query(imgpath,
							null, null, null, null);
					cursor.moveToNext();
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					path = cursor.getString(columnIndex);
					cursor.close();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decoding at 1/8 per side cuts memory before the final scale; for example a
					// 1600x1200 file decodes to 200x150 and is then scaled to 95x95.
					options.inSampleSize = 8;
					Bitmap src = BitmapFactory.decodeFile(path, options);
					src = Bitmap.createScaledBitmap(src, 95, 95, true);
					name.setImageBitmap(src);

				} catch (Exception e) {
					// Any failure in query, decode or scaling leaves the ImageView empty.
					name.setImageBitmap(null);
				}
				flag = false;
			} else if (resultCode == RESULT_CANCELED) {
				name.setImageBitmap(null);
				flag = true;
			}

			break;
		case 2000:
			// Request 2000 clears the image, sets flag back to true and empties the draft.
			name.setImageBitmap(null);
			flag = true;
			body.setText("");
			break;
		}
		 
	}

}
