/*
 * Runs ReminderWorker twice for each state from 0 to 2 through a test WorkManager and checks what
 * is shown. State 0 must show nothing. States 1 and 2 must each show exactly one notification,
 * titled by the matching string resource and carrying the reason as its text. Before each state,
 * the reminder-sent preference and all shown notifications are reset, so an earlier state cannot
 * suppress or add to the count.
 */
package com.elvirix.lich2016.vannien.inapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.elvirix.lich2016.vannien.R;

import core.app.common.shared.util.AppPrefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderWorkerTest {

    @Test
    public void eachStateShowsItsReminderOnceOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs enqueued work on the calling thread, so getResult().get()
        // returns only after the worker has finished.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Indexed by state. Slot 0 is null because state 0 expects no notification, and the second
        // title is formatted with "3", the same value sent as hourRemain.
        String[] titles = {null, context.getString(R.string.promotion_reminder_title_first),
                context.getString(R.string.promotion_reminder_title_second, "3")};

        for (int state = 0; state <= 2; state++) {
            AppPrefs.setReminderSent(context, false);
            manager.cancelAll();
            // The second run with identical input tests the once-only rule: the count below must
            // still be one.
            for (int run = 0; run < 2; run++) {
                Data input = new Data.Builder().putInt("state", state).putInt("hourRemain", 3)
                        .putString("reason", "Giảm 50%").build();
                WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(ReminderWorker.class)
                        .setInputData(input).build()).getResult().get();
            }

            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(state == 0 ? 0 : 1, shown.size());
            if (state > 0) {
                Notification reminder = shown.get(0);
                assertEquals(titles[state], reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                assertEquals("Giảm 50%", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        }
    }
}
