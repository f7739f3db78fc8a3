/*
 * Lets the user edit two extra fields (twitter, me2day) kept in the app's own HayDatabase for one
 * contact, and add or delete that contact's event rows in the system contacts Data table. onCreate
 * first works out contact_id from the launching Intent's URI. init then loads the stored fields
 * and the existing events. Each event is shown as a TextView in anni_layout, with a matching Date
 * entry in anni_List at the same position. Saving writes only the two text fields. Event inserts
 * and deletes go to the content provider at once, so Cancel does not undo them.
 */
package hay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.database.HayDatabase;

import java.util.ArrayList;

/**
 * Every helper below reads contact_id, so it must be set in onCreate before init() or any button
 * handler runs.
 */
public class HayModify extends Activity{
	
	/**
	 * Opened and closed around each use in save() and init() rather than held open for the
	 * activity's lifetime.
	 */
	private HayDatabase db = new HayDatabase(this);

	private EditText edittext_twitter;
	private EditText edittext_me2day;
	private Button button_anniversary;
	private Button button_save;
	private Button button_cancel;
	
	private int contact_id;
	private View datepickerView;
	
	private LinearLayout anni_layout;
	/**
	 * Parallel to anni_layout's children: child i and anni_List.get(i) describe the same event,
	 * which the delete handlers rely on when they remove both at one index.
	 */
	private ArrayList<Date> anni_List;
	private Date birthday;
	private int lunar = 0;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//GUI 설정
		setContentView(R.layout.modify);
		getWindow().setTitle("연락처 수정");
		button_anniversary = (Button)findViewById(R.modify.button_anniversary_add);
		button_save = (Button)findViewById(R.modify.button_save);
		button_cancel = (Button)findViewById(R.modify.button_cancel);
		edittext_twitter = (EditText)findViewById(R.modify.EditText_Twitter);
		edittext_me2day = (EditText)findViewById(R.modify.EditText_Me2day);
		anni_layout = (LinearLayout)findViewById(R.modify.anni_layout);
		anni_List = new ArrayList<Date>();

		Intent intent = this.getIntent();
		Uri uri = intent.getData();
		// Takes the first 39 characters, or the whole of a shorter URI, and compares them with
		// Contacts.CONTENT_URI.
		String noid_uri = uri.toString().substring(0,Math.min(39, uri.toString().length()));
		if(!noid_uri.equals(Contacts.CONTENT_URI.toString())){
			// Any other URI is queried and its contact_id column is read from the first row; if
			// the query returns no row, contact_id keeps its default of 0.
			Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
			if(cursor.moveToNext()){
				contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
			}
			cursor.close();
		}
		else{
			// A Contacts URI has the prefix and slash stripped and the rest parsed, so
			// ".../contacts/42" gives 42; a non-numeric tail throws NumberFormatException.
			String id = uri.toString().replace(Contacts.CONTENT_URI.toString()+"/","");
			this.contact_id = Integer.parseInt(id);
		}
		
		// Called only after contact_id is resolved, since init looks up both the stored fields and
		// the events by that id.
		init();
		
		button_save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// save() runs before finish() so the edited twitter and me2day values are written
				// before the activity closes.
				save();
				HayModify.this.finish();
			}
		});
		
		button_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				HayModify.this.finish();
			}
		});
		
		button_anniversary.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater.from(HayModify.this);
				// A new view is inflated on each tap, so every dialog starts with fresh picker and
				// field state.
				datepickerView = factory.inflate(R.layout.datepicker_annivarsary, null);
				RadioGroup rg = (RadioGroup) datepickerView.findViewById(R.datepicker_anniversary.RadioGroup);
				final RadioButton rb = (RadioButton) datepickerView.findViewById(R.datepicker_anniversary.RadioButton);
				final RadioButton rb2 = (RadioButton) datepickerView.findViewById(R.datepicker_anniversary.RadioButton2);
				final DatePicker dp = (DatePicker) datepickerView.findViewById(R.datepicker_anniversary.DatePicker);
				final EditText et = (EditText) datepickerView.findViewById(R.datepicker_anniversary.EditText);
				final CheckBox cb = (CheckBox) datepickerView.findViewById(R.datepicker_anniversary.CheckBox);
				// Checking the first radio button disables the text field and checking the second
				// enables it; the field's text is still stored in either case.
				rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(rb.getId() == checkedId){
							et.setEnabled(false);
						}
						else if(rb2.getId() ==checkedId){
							et.setEnabled(true);
						}
					}
				});
				
				new AlertDialog.Builder(HayModify.this)
		        .setIcon(R.drawable.icon)
		        .setTitle("기념일 추가")
		        .setView(datepickerView)
		        .setPositiveButton("추가하기", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	
		            	Date date = new Date();
		            	
		            	// DatePicker months are zero-based, hence the +1; month and day are
		            	// zero-padded to two digits, so month index 2 gives "03" and day 7 gives
		            	// "07".
		            	date.setYear(dp.getYear()+"");
		            	if(dp.getMonth()+1<10)
		            		date.setMonth("0"+(dp.getMonth()+1));
		            	else
		            		date.setMonth(""+(dp.getMonth()+1));
		            	if(dp.getDayOfMonth()<10)
		            		date.setDay("0"+dp.getDayOfMonth());
		            	else
		            		date.setDay(dp.getDayOfMonth()+"");
		            	date.setName(rb.isChecked()?"생일":"기념일");
		            	// This local shadows the lunar field; only the checkbox value is used for
		            	// the display text and the stored flag.
		            	boolean lunar = cb.isChecked();

		            	final TextView text = new TextView(HayModify.this);
		            	// The id is the list size at creation and is not renumbered after
		            	// removals, so the delete handlers find the position with indexOfChild
		            	// instead.
		            	text.setId(anni_List.size());
		            	text.setText("["+date.getName()+" "+et.getText().toString()+"] "+(lunar?"음력 ":" ")+date.getYear()+"년 "+date.getMonth()+"월 "+date.getDay()+"일");
		            	text.setTextColor(Color.BLACK);
		            	text.setTextSize(14);
		            	text.setPadding(10, 5, 0, 5);
		            	text.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								new AlertDialog.Builder(HayModify.this)
								.setTitle("삭제하시겠습니까?")
								.setMessage(((TextView)v).getText())
								.setIcon(R.drawable.icon)
								.setPositiveButton("예", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton){
								    	// position of the tapped entry, kept in step with anni_List
								    	int index = anni_layout.indexOfChild(v);
								    	if(index < 0)
								    		return;
								    	// Deletes the provider row whose _id was stored on the
								    	// matching Date, then removes the view and the list entry
								    	// at the same index so the two stay aligned.
								    	getContentResolver().delete(Data.CONTENT_URI, "_id = " + anni_List.get(index).getId(), null);
								    	anni_layout.removeViewAt(index);
								    	anni_List.remove(index);
								    }
								})
								.setNegativeButton("아니오", null)
								.show();
							}
						});
		            	
		            	
		            	// Events attach to a raw contact, so the raw contacts of this aggregate
		            	// contact are queried and only the first row's _ID is used.
		            	Cursor cursor = getContentResolver().query(RawContacts.CONTENT_URI,new String[] {RawContacts._ID},
		            							   RawContacts.CONTACT_ID + "=" + contact_id, null, null);
		            	
		            	if(cursor.moveToNext()){
			            	String raw_contact_id = cursor.getString(0);
		            
					        ContentValues values = new ContentValues();
					        values.clear();
				            values.put(Data.RAW_CONTACT_ID, raw_contact_id);
					        
				            // Stored as a contact_event row, with data1 holding the date string
				            // built just below.
				            values.put(Data.MIMETYPE, "vnd.android.cursor.item/contact_event");
				            String startDate = date.getYear()+"-"+date.getMonth()+"-"+date.getDay(); //date should be in YYYY-MM-DD format.

				            values.put("data1", startDate);
				            // event type: "3" birthday, "1" anniversary
				            values.put("data2", rb.isChecked()?"3":"1");
				            // data14 holds the free text from the dialog and data15 holds the
				            // lunar checkbox as "1" or "0".
				            values.put("data14", et.getText().toString());
				            values.put("data15", lunar?"1":"0");
				            // The returned URI ends with the new row's _id, which is parsed and
				            // kept so this entry can later be deleted.
				            Uri uri = getContentResolver().insert(Data.CONTENT_URI, values);
				            Toast.makeText(HayModify.this, "아래에 추가되었습니다.\n터치하시면 삭제할 수 있습니다.", Toast.LENGTH_LONG).show();
				            
				            date.setId(Integer.parseInt(uri.getLastPathSegment()));
				            // The view and the Date are added only after a successful insert and
				            // in the same order, keeping anni_layout and anni_List in step.
				            anni_layout.addView(text);
		            		anni_List.add(date);
		            	}
		            	else{
		            		// When no raw contact is found, nothing is inserted and no entry is
		            		// shown.
		            		Toast.makeText(HayModify.this, "실패하였습니다. 프로그램을 종료후 다시 시도해보세요.", Toast.LENGTH_LONG).show();
		            	}
		            	cursor.close();
		            }
		        })
		        .setNegativeButton("뒤로", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {

		            }
		        })
		        .create().show();
			}
			
		});
	}
	
	/**
	 * Updates the existing row for contact_id; init() inserts that row when it is missing, so an
	 * update always has a row to hit.
	 */
	private void save(){
		db.open();
    	String twitter = edittext_twitter.getText().toString();
    	String me2day = edittext_me2day.getText().toString();    	
    	db.updateAddtion(contact_id, twitter, me2day);
    	db.close();		
	}
	
	private void init(){
		db.open();
    	Cursor cursor_addtion = db.fetchAddtionID(contact_id);
    	if(cursor_addtion.moveToNext()){
    		// Columns 3 and 4 of the fetched row hold twitter and me2day, and they are copied into
    		// the edit fields.
    		String db_twitter = cursor_addtion.getString(3);
    		String db_me2day = cursor_addtion.getString(4);
    		edittext_twitter.setText(db_twitter);
    		edittext_me2day.setText(db_me2day);
    	}
    	else{
    		// With no row yet, an empty one is created so that a later save() has a row to update.
    		db.insertAddtion(contact_id);
    	}
    	cursor_addtion.close();
    	
    	//anni
//선언부분
    	HayAnniversaryAdapter birthday_adapter = new HayAnniversaryAdapter(this.getContentResolver());    	
    	
//추출
    	ArrayList<HayAnniversary> birthdays = birthday_adapter.getBirthdays(contact_id);
    	Log.d("mytag", "anniversary2");
    	// Each stored event becomes a Date plus a clickable TextView in the same form as a newly
    	// added one, but with text size 12.
    	for(int i = 0 ; i < birthdays.size() ; i ++ ){
    		HayAnniversary anniversary = birthdays.get(i);
    		Date date = new Date();
    		// type 3 is a birthday
    		date.setName(anniversary.getType()==Event.TYPE_BIRTHDAY?" 생일 ":" 기념일 ");
    		date.setYear(anniversary.getYear()+"");
    		// Unlike the add dialog, month and day are not zero-padded here, so month 3 is shown
    		// as "3".
    		date.setMonth(anniversary.getMonth()+"");
    		date.setDay(anniversary.getDay()+"");
    		date.setId(anniversary.getId());
    		
    		TextView text = new TextView(this);
    		text.setId(anni_List.size());
        	text.setText("["+date.getName()+" "+anniversary.getText()+"] "+(anniversary.isLunar()?"음력 ":" ")+date.getYear()+"년 "+date.getMonth()+"월 "+date.getDay()+"일");
        	text.setTextColor(Color.BLACK);
        	text.setTextSize(12);
        	text.setPadding(10, 5, 0, 5);
        	text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					new AlertDialog.Builder(HayModify.this)
					.setTitle("삭제하시겠습니까?")
					.setMessage(((TextView)v).getText())
					.setIcon(R.drawable.icon)
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton){
					    	// position of the tapped entry, kept in step with anni_List
					    	int index = anni_layout.indexOfChild(v);
					    	if(index < 0)
					    		return;
					    	getContentResolver().delete(Data.CONTENT_URI, "_id = " + anni_List.get(index).getId(), null);
					    	anni_layout.removeViewAt(index);
					    	anni_List.remove(index);
					    }
					})
					.setNegativeButton("아니오", null)
					.show();
				}
			});
        	// Added together so that index i in the layout matches index i in anni_List.
        	anni_layout.addView(text);
    		anni_List.add(date);
    	}
    	db.close();
	}	
	/**
	 * On Back, asks whether to save; both choices finish the activity, and the save choice calls
	 * save() first. Every key returns false without calling super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
	    	AlertDialog.Builder ab=new AlertDialog.Builder(this);
	    	ab.setTitle("저장하시겠습니까?");
	    	ab.setIcon(R.drawable.icon);
	    	ab.setPositiveButton("저장하기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	save();
					HayModify.this.finish();
				}
			});
			ab.setNegativeButton("뒤로가기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					HayModify.this.finish();
				}
			});
	    	ab.create().show();
		}
    	return false;	    	
	}
	
	/**
	 * Holds one event's label, its year, month and day as display strings, and the _id of its
	 * contacts Data row, used for deletion.
	 */
	private class Date{
		private int id;
		private String name;
		private String year;
		private String month;
		private String day;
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
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
		public String getMonth() {
			return month;
		}
		public void setMonth(String month) {
			this.month = month;
		}
		public String getDay() {
			return day;
		}
		public void setDay(String day) {
			this.day = day;
		}
		
		
	}
}
