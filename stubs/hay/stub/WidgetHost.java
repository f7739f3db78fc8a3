/*
 * Stand-in for the home screen's widget service: Robolectric's AppWidgetManager keeps the placed
 * widgets but drops an update addressed to a provider's ComponentName, which haywidget sends; this
 * hands it to each widget of that provider, as the service does.
 */
package hay.stub;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
