/*
 * Sends one SMS, using the "sms_des" extra as the destination and "sms_body" as the text. It then
 * listens for the result of the send. The sent callback is a broadcast whose action string is
 * matched by the receiver registered at the end of onCreate. On success or failure it shows a
 * toast and finishes. On failure it also cancels the delivery-report PendingIntent.
 */
package hay.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

public class HaySms extends Activity{
	
	BroadcastReceiver rcvMsgSent = null;	//CallBack 수신
	BroadcastReceiver rcvMsgReceipt = null; 
	protected static final int RESULT_FAIL = 0;
	public void onCreate(Bundle savedInstanceState){
		//Sms 보낸다
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sms_content);
		Bundle data = getIntent().getExtras();
		
		String des = data.getString("sms_des");
		String body = data.getString("sms_body");
		SmsManager sms = SmsManager.getDefault();
		
		Intent msgSent = new Intent("content://sms/sent");
		Intent msgReceipt = new Intent("ACTION_MSG_RECEIPT");
	
		// Both PendingIntents use request code 0 and no flags; they differ by action, so they are
		// separate intents.
		PendingIntent pendingMsgSent = PendingIntent.getBroadcast( this, 0 , msgSent, 0 );
		PendingIntent pendingMsgReceipt = PendingIntent.getBroadcast( this, 0, msgReceipt, 0 );
		// A recreated activity, after a rotation, only waits for the result of the first send.
		if (savedInstanceState == null)
			sms.sendTextMessage(des,null, body, pendingMsgSent, pendingMsgReceipt);
		
		if (rcvMsgSent != null) {
		    unregisterReceiver(rcvMsgSent);
		    rcvMsgSent = null;
		}
		
		
		rcvMsgSent = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			    	// Only Activity.RESULT_OK counts as sent; every other result code is treated
			    	// as a failure.
			    	switch(getResultCode()) 
			    { 
			    	case Activity.RESULT_OK: 
			    		Log.i("telephony", "SMS message sent!");
			    		Toast.makeText(HaySms.this, "문자를 전송했습니다." , Toast.LENGTH_SHORT).show();
			    		finish();
			    		break; 
			    	default: 
			    		Toast.makeText(HaySms.this, "문자 전송에 실패했습니다." , Toast.LENGTH_SHORT).show();
			    		pendingMsgReceipt.cancel();
			    		finish();
			    		break; 
			    } 
		    }



	};
// Registered after sendTextMessage returns; the sent broadcast arrives asynchronously afterwards.
registerReceiver(rcvMsgSent, new IntentFilter("content://sms/sent"));
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rcvMsgSent);
	}
}
