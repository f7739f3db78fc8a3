/*
 * Reacts to incoming message broadcasts: an MMS push only shows a toast, while an SMS has its PDUs
 * decoded into the sender, the joined body and a timestamp, all held in instance fields. It then
 * vibrates for half a second unless the ringer is silent. One second later a posted task trims the
 * number, may write the message into the SMS inbox on two device models, and opens HaySmsDetail
 * for that number unless the "save_option_receive" preference is false. The fields carry the
 * decoded data from onReceive into that delayed task.
 */
package hay.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.gsm.SmsMessage;
import android.util.Log;
import android.widget.Toast;

public class SmsReceiver extends BroadcastReceiver {
 /**
  * Sender number of the last PDU; the delayed task cuts it at the first ';' before passing it on.
  */
 String str ="";
 String body;
 long date;
 int data;
    SoundPool pool;
 /** Intent Action : MMS 수신 */
 private static final String ACTION_MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";

  public static final Uri MMS_SMS_CONTENT_URI = Uri.parse("content://mms-sms/");

  public static final Uri THREAD_ID_CONTENT_URI = Uri.withAppendedPath(
          MMS_SMS_CONTENT_URI, "threadID");

 
 @Override
 public void onReceive(Context context, Intent intent) {
  Bundle bundle = intent.getExtras();  // 인자로 Bundle 객체 가져옴
  SmsMessage msgs[];  // SmsMessage 배열
  String action = intent.getAction();
  intent.getType();
         
        if (ACTION_MMS_RECEIVED.equals(action)) {     // MMS
         Toast.makeText(context, "MMS 메시지가 수신되었습니다.", Toast.LENGTH_SHORT).show();
        }else{      
  if(bundle != null){
   Object[] pdus = (Object[]) bundle.get("pdus"); // PDU 배열 가져옴
   msgs = new SmsMessage[pdus.length]; //PDU의 갯수 만큼 메시지 배열 생성
   for(int i=0; i<msgs.length; i++){
       msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);   // PDU 포맷으로 만들어진 byte 배열을 SmsMessage 포맷 객체로 변환
       str = msgs[i].getOriginatingAddress();        // 발신 전화번호
       // Parts of a long message are joined in order, so parts "Hel" and "lo" give "Hello";
       // resetting at i == 0 drops any body left from an earlier broadcast on this object.
       body = (i == 0 ? "" : body) + msgs[i].getDisplayMessageBody(); // a long message comes in several parts
       // Only the timestamp of the last part is kept.
       date = msgs[i].getTimestampMillis(); 
      }    
  }
  
  // Built now, but filled and fired only inside the delayed task.
  final Intent i = new Intent(context, HaySmsDetail.class);
  AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
  // Vibrate and normal modes both give a 500 ms vibration; silent mode does nothing.
  switch(am.getRingerMode()){
     case AudioManager.RINGER_MODE_SILENT:
    	 break;   
     case AudioManager.RINGER_MODE_VIBRATE:
         Vibrator m_vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
         m_vibrator.vibrate(500);
         break;
     case AudioManager.RINGER_MODE_NORMAL:
         Vibrator m_vibrator2 = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
         m_vibrator2.vibrate(500);
         break;
     }
  Log.d("hay","aaaa");
  final Handler handler = new Handler();
  // The task runs after 1000 ms and reads str, body and date as they are at that moment.
  handler.postDelayed(new Runnable() {
      @Override
      public void run() {
          
    	  // ';' 뒤의 부분은 번호에서 잘라냄
    	  int index = str.indexOf(";");
    	  // Example: "01012345678;abc" has index 11, leaving "01012345678".
    	  if(index != -1)
    	  {
    		  str =str.substring(0,index);
    	  }
    	  
    	  i.putExtra("contact_number", str);
          // If a HaySmsDetail is already in the task's stack, the activities above it are cleared
          // and it is reused.
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // 이 기종들에서는 받은편지함의 첫 문자와 본문이 다르면 수신 문자를 직접 기록
          if(Build.MODEL.compareTo("SHW-M100S")==0 | Build.MODEL.compareTo("SHW-M110S")==0)
          {
        	  
          
          Log.d("hay", "fuck null");
              // Only on the two models checked above, the first row this inbox query returns is
              // compared with the received body.
              Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
              Log.d("hay", "if null");
                  // An empty inbox means the message is inserted as read (read 1) and received
                  // (type 1), with the kept address, date and body.
                  if(!cursor.moveToNext())
                  {
                	  Log.d("hay", "not sms");
                	  ContentValues values = new ContentValues();
      	    		  values.put("address", str);
      	    		  values.put("date", date );
      	    		  values.put("read", 1);
      	    		  values.put("status", -1);
      	    		  values.put("type", 1);
      	    		  values.put("body", body);
      	    		  context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
      	    		  cursor.close();
                  }else{
                  String sbody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                  Log.d("mytag", "1" + sbody + "=" + body);
                  // When the bodies match, nothing is written and the cursor is only closed.
                  boolean diffbody = sbody.compareTo(body) !=0;
                  if(diffbody)
                  {
                      Log.d("mytag", "2");

                	  Log.d("mytag", "3");
                	  ContentValues values = new ContentValues();
          	    		  values.put("address", str);
          	    		  values.put("date", date );
          	    		  values.put("read", 1);
          	    		  values.put("status", -1);
          	    		  values.put("type", 1);
          	    		  values.put("body", body);
          	    		  context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
          	    		  cursor.close();
                  }
                  else
                	  cursor.close();
                  }
        	  
          }
          Log.d("hay","1");
    	    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
    	    PendingIntent sender = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
    	    Log.d("hay","2");
    	    // The preference defaults to true, so the detail screen opens unless
    	    // "save_option_receive" was stored as false.
    	    if(context.getSharedPreferences("prefa", Context.MODE_PRIVATE).getBoolean("save_option_receive", true))
    	    {
    	    try {
				sender.send();
			} catch (PendingIntent.CanceledException e) {
				// A cancelled PendingIntent only prints a stack trace, and the activity is not
				// opened.
				e.printStackTrace();
			}
    	    }
      }
  }
  , 1000);
  
        }
 }
}
