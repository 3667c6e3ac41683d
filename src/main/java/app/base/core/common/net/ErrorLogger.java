package app.base.core.common.net;

import android.util.Log;

/**
 * The app's one exception logger. Its log method also serves as Volley's error listener
 * ({@code ErrorLogger::log}).
 */
public class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    public static void log(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
