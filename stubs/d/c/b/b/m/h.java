// Stand-in for the obfuscated Google Play services Tasks API: a task. The stand-ins only create
// tasks that are already complete; each completion listener added is posted on the main looper.
package d.c.b.b.m;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class h<T> {
    private final boolean successful;

    public h(boolean successful) {
        this.successful = successful;
    }

    /** Adds a completion listener scoped to the activity: not called once it is destroyed. */
    public h<T> a(final Activity activity, final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }

    /** Adds a completion listener. */
    public h<T> a(final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** Whether the task succeeded. */
    public boolean e() {
        return successful;
    }
}
