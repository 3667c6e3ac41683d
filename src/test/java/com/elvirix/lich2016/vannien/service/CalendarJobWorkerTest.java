/*
 * Runs CalendarJobWorker against a local CalendarBackend, whose port reaches the app through the
 * RequestQueueManager.BACKEND_SETTING system property. One test schedules the hourly unique work
 * twice, forces its initial delay and checks that today's message becomes a notification whose tap
 * intent carries the message's url. The other test stops the backend first, then checks that the
 * worker fails, logs a ConnectException and shows nothing.
 */
package com.elvirix.lich2016.vannien.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.base.core.common.net.ErrorLogger;
import app.base.core.common.net.RequestQueueManager;
import backend.CalendarBackend;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobWorkerTest {
    private Context context;
    private CalendarBackend backend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Port 0 lets the system pick a free port; getPort then reads the one actually bound.
        backend = new CalendarBackend(0);
        System.setProperty(RequestQueueManager.BACKEND_SETTING, "http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing the property keeps a later test from pointing at this test's stopped server.
        System.clearProperty(RequestQueueManager.BACKEND_SETTING);
    }

    @Test
    public void scheduledHourlyWorkShowsTodaysNotification() throws Exception {
        // Matches the backend's "yyyy-MM-dd" key, which it looks up before the month-day and
        // "default" entries.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        backend.messages.put(today, new String[]{"Rằm tháng Giêng", "Tết Nguyên Tiêu",
                "https://lunar-calendar.example/ram"});

        CalendarJobWorker.schedule(context);
        // Scheduling twice must still leave a single entry under "calendar_fetcher", which the
        // size check below proves.
        CalendarJobWorker.schedule(context);
        List<WorkInfo> work = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("calendar_fetcher").get();
        assertEquals(1, work.size());
        assertEquals(TimeUnit.HOURS.toMillis(1), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        // Marks the periodic work's delay as met; with the synchronous executor the worker runs at
        // once, so its notification exists by the next lines.
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(work.get(0).getId());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Rằm tháng Giêng", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent returns the intent wrapped by the notification's content PendingIntent.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("https://lunar-calendar.example/ram", tap.getStringExtra("app_url"));
    }

    @Test
    public void runFailsAndIsLoggedWhenBackendIsDown() {
        backend.stop();
        // TestWorkerBuilder creates the worker outside WorkManager, so doWork can be called
        // directly and its Result compared.
        CalendarJobWorker worker = TestWorkerBuilder.from(context, CalendarJobWorker.class,
                Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.failure(), worker.doWork());
        // The connection failure must be logged under ErrorLogger.TAG with the ConnectException
        // attached as the throwable.
        assertTrue(ShadowLog.getLogsForTag(ErrorLogger.TAG).stream()
                .anyMatch(log -> log.throwable instanceof ConnectException));
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }
}
