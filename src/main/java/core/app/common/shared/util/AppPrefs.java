/*
 * Reads and writes one boolean flag in a private preferences file named app_prefs. Both accessors
 * open the file through prefs, so they always use the same file and key.
 */
package core.app.common.shared.util;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide flags kept in shared preferences. */
public class AppPrefs {
    private static final String NAME = "app_prefs";
    private static final String REMINDER_SENT = "reminder_sent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether the promotion reminder has been shown already. */
    public static boolean isReminderSent(Context context) {
        // Returns false until setReminderSent has stored a value.
        return prefs(context).getBoolean(REMINDER_SENT, false);
    }

    public static void setReminderSent(Context context, boolean sent) {
        prefs(context).edit().putBoolean(REMINDER_SENT, sent).apply();
    }
}
