/*
 * Refreshes every placed haywidget instance when it receives the broadcast that haywidget attaches
 * to Button01. It then shows a toast saying the refresh is complete.
 */
package hay.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class widgetReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName cname = new ComponentName(context, haywidget.class);
		// Lists every placed instance of haywidget. It can be empty, and then no update runs but
		// the toast still appears.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cname);

		final int N = appWidgetIds.length;

		// Perform the operation on all the widgets and update them all
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			haywidget.onUpdateWidget(context, appWidgetManager ,appWidgetId, 0);
		}
		
		Toast.makeText(context, "새로고침을 완료하였습니다.", Toast.LENGTH_SHORT).show();
	}

}
