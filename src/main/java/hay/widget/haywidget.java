/*
 * Builds the home-screen widget that shows today's date, how many anniversaries were loaded, and
 * up to three of them with their day counts. onUpdate and widgetReceiver both call onUpdateWidget,
 * which first resets the shared static cateList and then has addAnniversary fill it from the
 * anniversary and contact adapters. It then writes that list into a RemoteViews. Tapping the
 * layout opens HayAnniversaryActivity, and Button01 broadcasts to widgetReceiver to rebuild the
 * view.
 */
package hay.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

import hay.app.HayAnniversaryActivity;
import hay.app.R;
import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.database.HayDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class haywidget extends AppWidgetProvider {

	/**
	 * Shared by every call to onUpdateWidget and rebuilt from empty on each one, so it only holds
	 * the entries of the latest refresh.
	 */
	private static ArrayList<Anniversary> cateList;
	
	//간격이 경과할때 호출되는 함수
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Get all ids
		final int N = appWidgetIds.length;
	
		// Perform the operation on all the widgets and update them all
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Each call rebuilds the view for every instance, so N ids cause N full rebuilds.
			onUpdateWidget(context, appWidgetManager, appWidgetId, 0);
		}	
	}

	/**
	 * appWidgetId and temp are not read here; the update goes to every instance of this provider
	 * through the ComponentName at the end.
	 */
	public static void onUpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int temp) {
		// Must be reset before addAnniversary runs, because addAnniversary only appends to it.
		cateList = new ArrayList<Anniversary>(); 
		Calendar calendar=Calendar.getInstance();
        String time = calendar.get(Calendar.YEAR) + "년 "
 				+ (calendar.get(Calendar.MONTH) + 1 ) + "월 "
 				+ calendar.get(Calendar.DAY_OF_MONTH) + "일 ";
        addAnniversary(context.getApplicationContext());
        Intent intent=new Intent(context,HayAnniversaryActivity.class);
        Intent callbackintent = new Intent(context, widgetReceiver.class);
        PendingIntent calbackIntent = PendingIntent.getBroadcast(context, 0,
                callbackintent, 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidgetmain);
        ComponentName watchWidget = new ComponentName(context, haywidget.class);
        
        // The count covers every loaded entry, even though no more than three are shown below.
        remoteViews.setTextViewText(R.id.Wiget_textview1, "Today - " + time + "\n" + cateList.size() + "개의 기념일이 있습니다.");
        remoteViews.setOnClickPendingIntent(R.id.Wiget_LinearLayout01, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.Button01, calbackIntent);
 
        // Blanks all six detail slots first, so slots without an entry stay empty when the try
        // block stops early.
        remoteViews.setTextViewText(R.id.Wiget_textview3, "");
        remoteViews.setTextViewText(R.id.Wiget_textview4, "");
        remoteViews.setTextViewText(R.id.Wiget_textview5, "");
        remoteViews.setTextViewText(R.id.Wiget_textview6, "");
        remoteViews.setTextViewText(R.id.Wiget_textview7, "");
        remoteViews.setTextViewText(R.id.Wiget_textview8, "");
        try{
	        // The sign of remain picks the wording: 0 means today, a positive value means days
	        // passed, and a negative value is negated into days left, so -3 shows as 3 days left.
	        int remain = cateList.get(0).getRemain();
	        String remainText ;
	        if(remain == 0){
	        	remainText = "오늘입니다.";
	        }
	        else if(remain > 0){
	        	remainText = remain + "일 지났습니다.";
	        }
	        else {
	        	remainText = -remain + "일 남았습니다.";
	        }
	        remoteViews.setTextViewText(R.id.Wiget_textview3, cateList.get(0).getDisplayname());
	        remoteViews.setTextViewText(R.id.Wiget_textview4, "[" + cateList.get(0).getMonth() + "월 " + cateList.get(0).getDay() + "일] " + remainText);
	        
	        // Entries appear in the order getBirthdays returned them, so slots two and three show
	        // its second and third results.
	        remain = cateList.get(1).getRemain();
	        if(remain == 0){
	        	remainText = "오늘입니다.";
	        }
	        else if(remain > 0){
	        	remainText = remain + "일 지났습니다.";
	        }
	        else {
	        	remainText = -remain + "일 남았습니다.";
	        }
	        remoteViews.setTextViewText(R.id.Wiget_textview5, cateList.get(1).getDisplayname());
	        remoteViews.setTextViewText(R.id.Wiget_textview6, "[" + cateList.get(1).getMonth() + "월 " + cateList.get(1).getDay() + "일] " + remainText);
	        
	        remain = cateList.get(2).getRemain();
	        if(remain == 0){
	        	remainText = "오늘입니다.";
	        }
	        else if(remain > 0){
	        	remainText = remain + "일 지났습니다.";
	        }
	        else {
	        	remainText = -remain + "일 남았습니다.";
	        }
	        remoteViews.setTextViewText(R.id.Wiget_textview7, cateList.get(2).getDisplayname());
	        remoteViews.setTextViewText(R.id.Wiget_textview8, "[" + cateList.get(2).getMonth() + "월 " + cateList.get(2).getDay() + "일] " + remainText);
        }catch(IndexOutOfBoundsException e){
        	// Reading past the end of the list ends the block. With two entries, slots 3 to 6 are
        	// filled and 7 and 8 stay blank. Only an empty list gets the no-recent-birthday text.
        	if(cateList.size() == 0)
        		remoteViews.setTextViewText(R.id.Wiget_textview3, "최근 생일인 사람이 없습니다");
        }
		appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}	

	/**
	 * One row of the widget list. Of its fields, onUpdateWidget reads only displayname, month, day
	 * and remain.
	 */
	private static class Anniversary {
		boolean lunar;
		ArrayList<String> phonenumber;
		boolean birthday;
		int contact_id;
		int remain;
		int year;
		int month;
		int day;
		String name;
		String displayname;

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
		public void setContact_id(int contact_id) {
			this.contact_id = contact_id;
		}
	}

	private static void addAnniversary(Context context){
		HayDatabase db = new HayDatabase(context.getApplicationContext());
		
		db.open();
		HayAnniversaryAdapter birthday_adapter = new HayAnniversaryAdapter(context.getContentResolver());
		// Builds one Anniversary for each result, keeping the order of getBirthdays.
		ArrayList<HayAnniversary> hayanniversaryarray = birthday_adapter.getBirthdays(8, 4);
		for( int s = 0 ; s < hayanniversaryarray.size() ; s++){
			HayAnniversary anniversary = hayanniversaryarray.get(s);
			// Maps the raw contact id to its aggregate contact id. contact_id stays -1 when no raw
			// contact row matches.
			Cursor raw_contact_cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts._ID+ "="+anniversary.getRawcontact_id(), null, null);
			int contact_id = -1;
			if(raw_contact_cursor.moveToNext()){
				contact_id = raw_contact_cursor.getInt(raw_contact_cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
			}
			raw_contact_cursor.close();
			HayContactAdapter contact_adapter = new HayContactAdapter(context.getContentResolver());
			// The name and phone numbers come from this contact record, looked up by the id found
			// above.
			HayContact contact = contact_adapter.getContact(contact_id);
			
			Anniversary anni = new Anniversary();
			anni.setYear(anniversary.getYear());
			anni.setMonth(anniversary.getMonth());
			anni.setDay(anniversary.getDay());
			anni.setRemain(anniversary.getRemain());
			anni.setLunar(anniversary.isLunar());
			// Marks the entry as a birthday only when its event type is the contacts provider's
			// birthday type.
			anni.setBirthday(anniversary.getType() == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
			anni.setContact_id(contact_id);
			anni.setDisplayname(contact.getDisplay_name());
			// The name field is always set to an empty string here.
			anni.setName("");
			anni.setPhonenumber(contact.getPhone_number());
			cateList.add(anni);
		}
		db.close();
	}
	
}
