/*
 * On each update, points the widget's button at MainMenuScreen with the fromWidget extra set to
 * true, and applies those views to every widget id passed in.
 */
package pl.dalnotro.blsen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class WidgetEmergency extends AppWidgetProvider  {

	@Override
	public void onUpdate(Context context, 
			AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
	
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		final Bundle bundle = new Bundle();
		bundle.putBoolean("fromWidget", true);
		
		Intent configIntent = new Intent(context, MainMenuScreen.class);
		configIntent.putExtras(bundle);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates and
		// replaces its extras.
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		updateViews.setOnClickPendingIntent(R.id.emergency_widget_button, configPendingIntent);
	
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
	}	

}
