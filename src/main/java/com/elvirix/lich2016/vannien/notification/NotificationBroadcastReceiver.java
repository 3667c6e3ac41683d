/*
 * Cancels scheduled reminders through ReminderScheduler when it receives the CANCEL action, and
 * ignores any other action. Exceptions from reading the intent or from cancelling are caught and
 * passed to ErrorLogger, so onReceive returns normally.
 */
package com.elvirix.lich2016.vannien.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.base.core.common.net.ErrorLogger;

import core.app.common.shared.reminder.ReminderScheduler;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Putting the constant first means a null action simply fails the match.
            if ("com.elvirix.lich2016.vannien.notification.CANCEL".equals(action)) {
                ReminderScheduler.cancel(context);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
