package com.elvirix.lich2016.vannien.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;

import com.elvirix.lich2016.vannien.widget.MyWidgetProvider;

/**
 * Keeps the home-screen widgets fresh while one exists: at each new minute it has
 * MyWidgetProvider update the widgets it was started for. Starting it again replaces the pending
 * refresh instead of adding one; stopping it ends the refresh.
 */
public class UpdateWidgetService extends Service {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int[] appWidgetIds;

    public final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.setClass(UpdateWidgetService.this, MyWidgetProvider.class);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(update);
            scheduleNextMinute();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        }
        scheduleNextMinute();
        return START_STICKY;
    }

    public void scheduleNextMinute() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh,
                DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
