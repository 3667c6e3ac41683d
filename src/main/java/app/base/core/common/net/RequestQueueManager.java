package app.base.core.common.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. Backend URLs are rebased onto the {@code calendar.backend.url}
 * system property when it is set (a local backend), otherwise they go out unchanged.
 */
public class RequestQueueManager {
    public static final String BACKEND = "https://api.calendar-backend.example";
    public static final String BACKEND_SETTING = "calendar.backend.url";

    private static RequestQueueManager instance;

    private final RequestQueue queue;

    private RequestQueueManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(RequestQueueManager::rewrite));
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        queue.add(request);
    }

    /** Rebases a backend URL onto the {@link #BACKEND_SETTING} base URL when that is set. */
    public static String rewrite(String url) {
        String base = System.getProperty(BACKEND_SETTING);
        if (base != null && !base.isEmpty() && url.startsWith(BACKEND)) {
            return base + url.substring(BACKEND.length());
        }
        return url;
    }
}
