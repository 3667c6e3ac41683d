package core.app.common.shared.reminder;

import android.content.Context;

import androidx.work.WorkManager;

import com.elvirix.lich2016.vannien.inapp.ReminderWorker;

/** Reminder work: WorkManager tags every request with its worker's class name. */
public class ReminderScheduler {
    public static final String TAG = ReminderWorker.class.getName();

    /** Cancels all pending ReminderWorker work. */
    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }
}
