/*
 * Lets the user edit their profile and settings (name, a three-part phone number, email, twitter
 * and me2day fields, two yes/no radio options, an optional birthday with a lunar flag, and a list
 * of named anniversaries) and stores them in two SharedPreferences files, "prefa" and "anni".
 * onCreate binds the views and wires the buttons. On a first run it shows a notice and hides
 * Cancel; otherwise it restores the radio choices and calls init() to fill the form. Dates are
 * kept as year, two-digit month and two-digit day strings. They are concatenated on save and split
 * back by fixed substring offsets on load. save() writes everything on a worker thread behind a
 * progress dialog, then finishes the activity.
 */
package hay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class HaySetting extends Activity{

	/**
	 * 1 when the birthday was picked with the lunar checkbox ticked, 0 otherwise; loaded from and
	 * saved under "lunar" and shown as a prefix on the birthday label.
	 */
	private int lunar;
	private EditText  edittext_twitter,
						edittext_me2day,
						edittext_name,
						edittext_email,
						number_front,
						number_back,
						number_phone;
	private Button button_cancel,button_save;
	private Button button_birthday,button_anniversary;
	private RadioGroup check_receive,check_3g;
	/**
	 * Read from the launching intent's "first" extra; when true, Cancel is hidden and the back
	 * dialog's leave button only shows a toast instead of finishing.
	 */
	private boolean first;
	private ProgressDialog mProgressDialog;
	/**
	 * Dialog id passed to showDialog in save() and matched in onCreateDialog to build the spinner.
	 */
	private static final int SaveProgress = 0x01;
	private LinearLayout anni_layout;
 
	/**
	 * Parallel to the TextViews added to anni_layout: a view's position in the layout is used as
	 * the index into this list on delete, so both must gain and lose entries in the same order.
	 */
	private ArrayList<Date> anni_List;
	
	
	/**
	 * Only read by save() when the birthday button's text differs from the placeholder label,
	 * which is how a set birthday is detected.
	 */
	private Date birthday;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		lunar=0;
		// getExtras() is dereferenced directly, so the starting intent must carry an extras
		// bundle.
		first = getIntent().getExtras().getBoolean("first");
		
		button_save = (Button)findViewById(R.setting.button_save);
		button_cancel = (Button)findViewById(R.setting.button_cancel);
		
		check_receive = (RadioGroup)findViewById(R.setting.RadioGroup);
		check_3g = (RadioGroup)findViewById(R.setting.RadioGroup2);
		number_front = (EditText)findViewById(R.setting.number_front);
		number_back = (EditText)findViewById(R.setting.number_back);
		number_phone = (EditText)findViewById(R.setting.number_phone);
		button_birthday = (Button) findViewById(R.setting.button_birthday_add);
		button_anniversary = (Button) findViewById(R.setting.button_anniversary_add);
		anni_layout = (LinearLayout)findViewById(R.setting.anni_layout);
		
		edittext_twitter = (EditText) findViewById(R.setting.EditText_Twitter);
		edittext_me2day = (EditText) findViewById(R.setting.EditText_Me2day);
		edittext_name = (EditText) findViewById(R.setting.EditText_Myname);
		edittext_email = (EditText) findViewById(R.setting.EditText_Email);
		
		
		anni_List = new ArrayList<Date>();
		
		
		// The button's own text doubles as the "no birthday" flag; save() compares against this
		// exact string.
		button_birthday.setText("저장안함");
		
		if(first){
			button_cancel.setVisibility(View.GONE);
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("반드시 읽으세요");
			ab.setMessage("HAY어플은 twitter,me2day를 3G망을 통해 사용할 경우 추가적으로 데이터요금이 발생할 수 있습니다." +
					" 첫 설정화면에 3G망을 사용을 할 것인지 반드시 선택해주십시오.");
			ab.setIcon(R.drawable.icon);
			ab.setNegativeButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ab.create().show();
		}
		else{
			
			// Defaults when nothing is stored yet: receive option off (radio2) and 3G option on
			// (radio3).
			SharedPreferences pref = getSharedPreferences("prefa", Activity.MODE_PRIVATE);
			boolean op = pref.getBoolean("save_option_receive", false);
			boolean op2 = pref.getBoolean("save_option_3g",true);
			
			if(op)	check_receive.check(R.setting.radio1);
			else	check_receive.check(R.setting.radio2);
		
			
			if(op2)	check_3g.check(R.setting.radio3);
			else	check_3g.check(R.setting.radio4);

			
			init();
		}
		
		button_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Name and all three phone parts are required; if any is empty only a toast is
				// shown and nothing is saved.
				if (edittext_name.getText().toString().equals("")
						|| number_phone.getText().toString().equals("")
						|| number_front.getText().toString().equals("")
						|| number_back.getText().toString().equals(""))
					Toast.makeText(HaySetting.this,
							"필수 사항은 꼭 입력해주세요", Toast.LENGTH_LONG).show();
				else
					save();
			}
		});
		
		button_birthday.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(HaySetting.this);
				final View datepickerView = inflater.inflate(
						R.layout.datepicker_birthday, null);

				new AlertDialog.Builder(HaySetting.this).setIcon(
						R.drawable.icon).setTitle("생일 날짜 설정").setView(
						datepickerView).setCancelable(false).setPositiveButton(
						"저장", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									@SuppressWarnings("unused")
									int whichButton) {

								DatePicker dp = (DatePicker) datepickerView
										.findViewById(R.datepicker_birthday.DatePicker);
								CheckBox cb = (CheckBox) datepickerView
										.findViewById(R.datepicker_birthday.CheckBox);
								Date date = new Date();
								// DatePicker months are 0-based, so one is added and single digits
								// are zero-padded: March gives getMonth() 2, stored as "03".
								date.setYear(dp.getYear() + "");
								if ((dp.getMonth() + 1) < 10)
									date.setMonth("0" + (dp.getMonth() + 1));
								else
									date.setMonth((dp.getMonth() + 1) + "");

								if (dp.getDayOfMonth() < 10)
									date.setDay("0" + dp.getDayOfMonth());
								else
									date.setDay(dp.getDayOfMonth() + "");
								// The lunar flag is only updated when a date is saved from this
								// dialog.
								if (cb.isChecked())
									lunar = 1;
								else
									lunar = 0;

								birthday = date;
								button_birthday.setText((lunar == 1 ? "음력 "
										: " ")
										+ date.getYear() + "년 "
										+ date.getMonth() + "월 "
										+ date.getDay() + "일");
							}
						}).setNegativeButton("삭제",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Delete only restores the placeholder label; birthday and lunar
								// keep their values, but save() then writes an empty "birth"
								// because it checks the label.
								button_birthday.setText("저장안함");
							}
						}).create().show();
			}
		});

		
		button_anniversary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(HaySetting.this);
				final View datepickerView = inflater.inflate(R.layout.datepicker_setting, null);

				new AlertDialog.Builder(HaySetting.this)
				.setIcon(R.drawable.icon)
				.setTitle("기념일 날짜 설정")
				.setView(datepickerView)
				.setCancelable(false)
				.setPositiveButton("추가", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, @SuppressWarnings("unused")int whichButton) {
						
						DatePicker dp = (DatePicker)datepickerView.findViewById(R.datepicker_setting.DatePicker);
						EditText et = (EditText)datepickerView.findViewById(R.datepicker_setting.EditText);
						
						// An anniversary without a name is not added; the dialog just closes with
						// a toast.
						if(et.getText().toString().equals("")){
							Toast.makeText(HaySetting.this, "이름을 입력하지않아 취소되었습니다.", Toast.LENGTH_SHORT).show();
						}
						else{
							Date date = new Date();
							date.setYear(dp.getYear()+"");
							if( (dp.getMonth()+1)<10)
								date.setMonth("0"+(dp.getMonth()+1));
							else
								date.setMonth((dp.getMonth()+1)+"");
							
							if( (dp.getDayOfMonth())<10)
								date.setDay("0"+(dp.getDayOfMonth()));
							else
								date.setDay((dp.getDayOfMonth())+"");
							
							date.setName(et.getText().toString());
							TextView text = new TextView(HaySetting.this);
							// The id is the list size at the moment of adding; removal does not
							// use it and finds the view's position instead.
							text.setId(anni_List.size());
							text.setText("+"+date.getName()+"     "+date.getYear()+"년 "+date.getMonth()+"월 "+date.getDay()+"일");
							text.setTextColor(Color.BLACK);
							text.setTextSize(14);
							text.setPadding(10,5,0,5);
							text.setOnClickListener(new OnClickListener() {
								public void onClick(final View v) 
								{
									new AlertDialog.Builder(HaySetting.this).setTitle("삭제하시겠습니까?")
									.setMessage(((TextView)v).getText()).setIcon(R.drawable.icon)
									.setPositiveButton("예",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
														// the view's current position, since earlier removals shift the rest
														int index = anni_layout.indexOfChild(v);
														// A negative index means the view is already gone
														// from the layout, so neither the layout nor the
														// list is touched.
														if (index >= 0) {
															anni_layout.removeViewAt(index);
															anni_List.remove(index);
														}
													}
											})
											.setNegativeButton("아니오", null).show();
											
								}
							});
							
							// View and Date are appended together so their positions stay aligned
							// for the delete handler.
							anni_layout.addView(text);
							anni_List.add(date);
							Toast.makeText(HaySetting.this, "아래에 추가되었습니다.\n터치하시면 삭제하실 수 있습니다.", Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(@SuppressWarnings("unused")DialogInterface dialog, @SuppressWarnings("unused")int whichButton) {
						}
					})
					.create()
					.show();
			}
		});
		
		
		button_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills the form from stored preferences and rebuilds the anniversary rows. Every non-empty
	 * "birth" and each "anyday" value must be at least eight characters, or the substring calls
	 * throw.
	 */
	private void init(){
		SharedPreferences pref = getSharedPreferences("prefa", Activity.MODE_PRIVATE);
		SharedPreferences pref2 = getSharedPreferences("anni", Activity.MODE_PRIVATE);
		
		String myname = pref.getString("myname","");
		String one = pref.getString("one","");
		String two = pref.getString("two","");
		String three = pref.getString("three","");
		String email = pref.getString("email","");
		lunar = pref.getInt("lunar",0);
		String db_birthday = pref.getString("birth", "");
		String db_twitter = pref.getString("twitter", "");
		String db_me2day = pref.getString("me2day", "");
		
		edittext_name.setText(myname);
	   	number_phone.setText(one);
     	number_front.setText(two);
       	number_back.setText(three);
       	
       	edittext_email.setText(email);
       	edittext_twitter.setText(db_twitter);
       	edittext_me2day.setText(db_me2day);
       	
		// Only a non-empty stored birthday is parsed; otherwise the placeholder label is kept.
		if(db_birthday == null) button_birthday.setText("저장안함");
		else if(db_birthday.equals(""))	button_birthday.setText("저장안함");
		else{			
			birthday = new Date();
			// Split by fixed offsets: "19900315" becomes year "1990", month "03", day "15".
			birthday.setYear(db_birthday.substring(0, 4));
			birthday.setMonth(db_birthday.substring(4,6));
			birthday.setDay(db_birthday.substring(6,8));
			
			button_birthday.setText((lunar==1?"음력 ": " ") + birthday.getYear() + "년 " + birthday.getMonth() + "월 " + birthday.getDay()+ "일");
		}
		Log.d("qqq",Integer.toString(pref2.getInt("anycount", 0)));
		// Reads entries "anyname0"/"anyday0" up to "anyname(n-1)"/"anyday(n-1)", with n taken from
		// "anycount"; a missing name loads as an empty string.
		for( int i=0;i<pref2.getInt("anycount", 0);i++){
			String anny_name = pref2.getString("anyname"+i, "");
			String anny_day = pref2.getString("anyday"+i, "");
			
			Date date = new Date();
			date.setName(anny_name);
			date.setYear(anny_day.subSequence(0, 4).toString());
			date.setMonth(anny_day.subSequence(4, 6).toString());
			date.setDay(anny_day.subSequence(6, 8).toString());
			
			TextView text = new TextView(this);
			text.setId(anni_List.size());
			// Loaded rows use a bracketed name and text size 12, while rows added in this session
			// use a "+" prefix and size 14.
			text.setText("["+date.getName()+"]     "+date.getYear()+"년 "+date.getMonth()+"월 "+date.getDay()+"일");		
			text.setTextColor(Color.BLACK);
			text.setTextSize(12);
			text.setPadding(10,5,0,5);
			text.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) 
				{
					new AlertDialog.Builder(HaySetting.this).setTitle("삭제하시겠습니까?")
					.setMessage(((TextView)v).getText()).setIcon(R.drawable.icon)
					.setPositiveButton("예",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
										// the view's current position, since earlier removals shift the rest
										int index = anni_layout.indexOfChild(v);
										if (index >= 0) {
											anni_layout.removeViewAt(index);
											anni_List.remove(index);
										}
									}
							})
							.setNegativeButton("아니오", null).show();
							
				}
			});
			anni_layout.addView(text);
			anni_List.add(date);
		}
	}
	/**
	 * Shows the progress dialog, then reads the widgets and writes both preference files on a new
	 * thread, finishing the activity after both commits.
	 */
	private void save(){
		showDialog(SaveProgress);
		Thread trd = new Thread(new Runnable(){
			public void run () {
				
				// Both options default to true if neither radio button in a group is checked.
				boolean receive=true; 
				boolean use3g=true; 
				
				switch (check_receive.getCheckedRadioButtonId()) {
				case R.setting.radio1:
					receive=true;
					break;
				case R.setting.radio2:
					receive=false;
					break;
				}
				switch (check_3g.getCheckedRadioButtonId()) {
				case R.setting.radio3:
					use3g=true;
					break;
				case R.setting.radio4:
					use3g=false;
					break;
				}
				
				SharedPreferences pref = getSharedPreferences("prefa",	Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("save_option_receive", receive);
				edit.putBoolean("save_option_3g", use3g);
				
				SharedPreferences pref2 = getSharedPreferences("anni", Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit2 = pref2.edit();
				
				String date ;
				
				
				// The birthday is stored as a plain concatenation of year, month and day, the same
				// layout init() splits back apart.
				if(button_birthday.getText().toString().equals("저장안함"))
					date = "";
				else
					date = birthday.getYear() + birthday.getMonth() + birthday.getDay() ;
				
				String email = edittext_email.getText().toString();
				String twitter = edittext_twitter.getText().toString();
				String me2day = edittext_me2day.getText().toString();
				String myname = edittext_name.getText().toString();
				String one = number_phone.getText().toString();
				String two = number_front.getText().toString();
				String three = number_back.getText().toString();
					

				edit.putString("email", email);
				edit.putString("twitter", twitter);
				edit.putString("me2day", me2day);
				edit.putString("myname", myname);
				edit.putString("one", one);
				edit.putString("two", two);
				edit.putString("three", three);
				edit.putString("birth", date);
				edit.putInt("lunar", lunar);
				
				// The count is rewritten each time, and init() reads only that many entries, so
				// higher-numbered keys left by an earlier, longer list are ignored.
				edit2.putInt("anycount", anni_List.size());
				for(int i=0;i<anni_List.size();i++){
					edit2.putString("anyname"+i, anni_List.get(i).getName());
					edit2.putString("anyday"+i, anni_List.get(i).getYear()+anni_List.get(i).getMonth()+anni_List.get(i).getDay());
				}
				
				// Commits both editors synchronously before finishing.
				edit.commit();
				edit2.commit();
				
				finish();
			}
		});
		trd.start();
}

	/**
	 * Intercepts Back to offer save or leave. It returns false for every key and never calls
	 * super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK){
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setTitle("저장하시겠습니까?");
					ab.setIcon(R.drawable.icon);
					
					ab.setPositiveButton("저장", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (edittext_name.getText().toString().equals("")
									|| number_phone.getText().toString().equals("")
									|| number_front.getText().toString().equals("")
									|| number_back.getText().toString().equals(""))
								Toast.makeText(HaySetting.this,
										"필수 사항은 꼭 입력해주세요",Toast.LENGTH_LONG).show();
							else {
								// Same required-field check as the Save button before saving.
								save();
							}
						}
					});
					ab.setNegativeButton("뒤로가기", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// On a first run the user cannot back out without saving.
							if(first) Toast.makeText(HaySetting.this, "처음이므로 꼭 입력해주세요.", Toast.LENGTH_LONG).show();
							else finish();
						}
					});
					ab.create().show();
		}
		return false;
	}

	
	/**
	 * A string-only date record with an optional name; callers always set month and day as
	 * two-character zero-padded strings, which the storage format depends on.
	 */
	private class Date{
		private String name,year,month,day;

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
	
	@Override
	protected Dialog onCreateDialog(int id) {  
		switch (id) {
		case SaveProgress:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(" 저장중... ");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			break;
		default:
			break;
		} return mProgressDialog; 
	}
}
