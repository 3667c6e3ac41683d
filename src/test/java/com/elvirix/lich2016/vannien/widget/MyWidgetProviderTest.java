/*
 * Creates a MyWidgetProvider widget under Robolectric and follows it through its life. The initial
 * texts must match the current time, weekday, date and lunar date. The UpdateWidgetService it
 * starts must send one refresh broadcast per minute of looper time, and a second start must not
 * add another. Tapping the clock must open MainActivity, and disabling the widget must stop the
 * service so that no further refreshes follow. LauncherAppWidgetManager is needed so that updates
 * addressed by provider reach the created widget's view.
 */
package com.elvirix.lich2016.vannien.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elvirix.lich2016.vannien.MainActivity;
import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.service.UpdateWidgetService;
import com.elvirix.lich2016.vannien.utils.Lunar;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
// The service's System.currentTimeMillis is the looper's clock, so both move together as on a device.
@Config(shadows = MyWidgetProviderTest.LauncherAppWidgetManager.class,
        instrumentedPackages = "com.elvirix.lich2016.vannien.service")
public class MyWidgetProviderTest {

    /** The launcher's part that Robolectric lacks: an update by provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class LauncherAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the per-id update for every id of that provider, so the view from
            // getViewFor shows the provider's new text.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void showsTodayRefreshesEachMinuteOpensMainAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        Calendar created = Calendar.getInstance();
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.screen_widget);
        View view = widgets.getViewFor(id);
        String shown = "";
        // Each view's text is appended after a space, in the same order as the expected format
        // string.
        for (int text : new int[]{R.id.tvWidgetClock, R.id.tvWidgetDayOfWeek, R.id.tvWidgetDayMonthYear,
                R.id.tvWidgetLunarDateMonth, R.id.tvWidgetLunarYear}) {
            shown += " " + ((TextView) view.findViewById(text)).getText();
        }
        assertShownAround(created, now -> {
            int[] lunar = Lunar.convertSolar2Lunar(now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR), 7.0);
            // Expects 24-hour "HH:mm", the weekday in the vi locale, "dd/mm", then lunar
            // "day/month year". For example, lunar {1, 1, 2026} ends the string with " 1/1 2026".
            return String.format(new Locale("vi"), " %tR %<tA %<td/%<tm %d/%d %d", now, lunar[0], lunar[1], lunar[2]);
        }, shown);

        List<Intent> starts = shadowOf(app).getAllStartedServices();
        ServiceController<UpdateWidgetService> service =
                Robolectric.buildService(UpdateWidgetService.class, starts.get(starts.size() - 1)).create();
        TextView clock = view.findViewById(R.id.tvWidgetClock);
        // Blanking the clock proves that the text read after the minute was written by the
        // service's refresh.
        clock.setText("");
        int before = shadowOf(app).getBroadcastIntents().size();
        Calendar started = Calendar.getInstance();
        service.startCommand(0, 1);
        // Per the instrumented package in @Config, advancing the looper a minute also advances the
        // service's System.currentTimeMillis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertShownAround(started, now -> String.format("%tR", now), clock.getText().toString());
        assertEquals("one refresh a minute", before + 1, shadowOf(app).getBroadcastIntents().size());
        // A second start must replace the pending refresh: after another minute the count rises by
        // one, not two.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("a second start replaces the pending refresh", before + 2,
                shadowOf(app).getBroadcastIntents().size());

        clock.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // ACTION_APPWIDGET_DISABLED is what the system sends once the provider's last widget is
        // removed.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // With the service destroyed, two more minutes must add no broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("stopping ends the refresh", before + 2, shadowOf(app).getBroadcastIntents().size());
    }

    /** The widget shows the wall clock, which may pass a minute between the two readings. */
    private static void assertShownAround(Calendar before, Function<Calendar, String> at, String shown) {
        String then = at.apply(before);
        // If the first reading matches, the test passes. Otherwise the expected text is rebuilt
        // from a fresh clock reading, so a minute turning between render and check does not fail
        // the test.
        assertEquals(then.equals(shown) ? then : at.apply(Calendar.getInstance()), shown);
    }
}
