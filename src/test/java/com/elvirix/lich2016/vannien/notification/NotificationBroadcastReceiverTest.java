/*
 * Enqueues a ReminderWorker with a one-hour delay so it stays pending, sends the app's CANCEL
 * broadcast to its own package, and checks that the broadcast moves the work to CANCELLED.
 */
package com.elvirix.lich2016.vannien.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.elvirix.lich2016.vannien.inapp.ReminderWorker;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void cancelBroadcastCancelsPendingReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        WorkManager workManager = WorkManager.getInstance(context);
        OneTimeWorkRequest reminder = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInitialDelay(1, TimeUnit.HOURS).build();
        workManager.enqueue(reminder).getResult().get();

        context.sendBroadcast(new Intent("com.elvirix.lich2016.vannien.notification.CANCEL")
                .setPackage(context.getPackageName()));
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled
        // before the work state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(reminder.getId()).get().getState());
    }
}
