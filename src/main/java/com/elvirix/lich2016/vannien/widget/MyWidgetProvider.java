/*
 * Drives a home-screen widget that shows the time, the weekday, the solar day and month, and the
 * lunar date. Adding the first widget starts UpdateWidgetService, and removing the last one stops
 * it. Each onUpdate fills a RemoteViews for every widget of this provider, makes the clock open
 * MainActivity, and pushes the views to all of them. It then starts the service again with the
 * widget ids. Any exception in onUpdate is only passed to ErrorLogger.
 */
package com.elvirix.lich2016.vannien.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.elvirix.lich2016.vannien.MainActivity;
import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.service.UpdateWidgetService;
import com.elvirix.lich2016.vannien.utils.Lunar;

import app.base.core.common.net.ErrorLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyWidgetProvider extends AppWidgetProvider {
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        final Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        // Android calls onDisabled when the last instance is removed, so the update service stops
        // with it.
        context.stopService(intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d("onEnabled", "onEnabled");
        final Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        // Android calls onEnabled when the first instance is placed.
        context.startService(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Takes every id of this provider from the manager instead of using the appWidgetIds
            // argument.
            int[] arrWidgetsId = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));

            for (int appWidgetId : arrWidgetsId) {

                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.screen_widget);
                Calendar cal = Calendar.getInstance();
                //format time
                final String SIMPLE_TIME_FORMAT = "HH:mm";
                // HH gives 24-hour time, for example 14:05, and Locale.US keeps the digits in
                // ASCII.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_TIME_FORMAT, Locale.US);
                String time = simpleDateFormat.format(cal.getTime());

                String[] days = context.getResources().getStringArray(R.array.arr_day_of_week_full);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes from
                // 0. The array therefore needs seven entries in Sunday-first order.
                String todayString = days[dayOfWeek -1];

                final String SIMPLE_DATE_FORMAT = "dd/MM";
                // dd/MM gives, for example, 05/02 for 5 February.
                DateFormat dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.US);
                String date = dateFormat.format(cal.getTime());

                // Adds 1 because Calendar.MONTH counts from 0, for example January is 0.
                int[] ngayAmLich = Lunar.convertSolar2Lunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 7.0);

                views.setTextViewText(R.id.tvWidgetClock, time);
                views.setTextViewText(R.id.tvWidgetDayOfWeek, todayString);
                views.setTextViewText(R.id.tvWidgetDayMonthYear, date);
                // Elements 0 and 1 of the result are joined with a slash, and element 2 is shown
                // on its own.
                views.setTextViewText(R.id.tvWidgetLunarDateMonth, ngayAmLich[0] + "/" + ngayAmLich[1]);
                views.setTextViewText(R.id.tvWidgetLunarYear, "" + ngayAmLich[2]);

                Intent intent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // widget.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.tvWidgetClock,  pendingIntent);

                ComponentName watchWidget = new ComponentName(context, MyWidgetProvider.class);
                AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(context);
                // Updating by ComponentName sends the same views to every widget of this provider,
                // so each pass of the loop overwrites the previous one.
                appWidgetManager1.updateAppWidget(watchWidget, views);
            }

            final Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, arrWidgetsId);
            // The service is started after every update and carries the current widget ids.
            context.startService(intent);

        } catch (Exception ex) {
            // Any failure ends this update silently after logging, and nothing is rethrown to the
            // framework.
            ErrorLogger.log(ex);
        }
    }
}
