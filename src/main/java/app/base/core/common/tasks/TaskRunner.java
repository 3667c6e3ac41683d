/*
 * Runs background tasks by name; the only known name fetches today's daily message from the
 * backend and posts it as a notification. run checks the name and builds the URL with today's date
 * in the device's time zone. getJson then makes a blocking HTTP GET through
 * RequestQueueManager.rewrite, so the backend property redirects this call as well. Failures reach
 * the caller as exceptions.
 */
package app.base.core.common.tasks;

import android.content.Context;

import app.base.core.common.net.RequestQueueManager;
import app.base.core.common.notification.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the app's named background tasks. They call the backend synchronously, so run them off
 * the main thread.
 */
public class TaskRunner {
    public static final String FETCH_DAILY_NOTIFICATION = "fetch-daily-notification";
    /**
     * The URL starts with RequestQueueManager.BACKEND, which rewrite needs in order to rebase it
     * onto the backend setting.
     */
    public static final String dailyUrl = "https://api.calendar-backend.example/messaging/daily";

    /** Runs the named task; an unknown name throws IllegalArgumentException. */
    public static void run(Context context, String name) throws IOException, JSONException {
        if (!FETCH_DAILY_NOTIFICATION.equals(name)) {
            throw new IllegalArgumentException("Unknown task: " + name);
        }
        // Locale.US keeps the digits ASCII in the query: a four-digit year, then a two-digit month
        // and a two-digit day joined by hyphens.
        JSONObject message = getJson(dailyUrl + "?date="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // The title is required, because getString throws JSONException when it is missing.
        // optString gives an empty string for a missing body or url, and an empty url adds no
        // link.
        NotificationHelper.showNotification(context, message.getString("title"),
                message.optString("body"), message.optString("url"));
    }

    private static JSONObject getJson(String url) throws IOException, JSONException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(RequestQueueManager.rewrite(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the Scanner return the whole stream as one token. An
                // empty body makes next() throw NoSuchElementException rather than JSONException.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            // Runs after a success and after every throw, so the connection is released either
            // way.
            connection.disconnect();
        }
    }
}
