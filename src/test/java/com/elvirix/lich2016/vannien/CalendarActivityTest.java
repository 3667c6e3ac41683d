/*
 * Drives the month calendar screens with intents carrying a day, a zero-based month and a year;
 * month 1 shows as 02. Grid cells are read straight from the grid's adapter. The tests check the
 * 42-cell grid, lunar labels and today's marking. They also cover month and year navigation by
 * buttons, swipes and a year dialog, and store links behind confirmation dialogs.
 * CalendarActivity1 is checked for the same tap result and for a store link with no dialog.
 */
package com.elvirix.lich2016.vannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /**
     * Idles the main looper after setup, so work posted while the screen starts has run before any
     * assertion.
     */
    private static <T extends Activity> T start(Class<T> screen, int day, int month, int year) {
        Intent intent = new Intent().putExtra("day", day).putExtra("month", month).putExtra("year", year);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Asks the adapter for a fresh view at the position instead of looking for a laid-out child,
     * so any of the 42 positions can be read.
     */
    private static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Expects the month started in the tests, where the 1st sits at position 6, so position 22 is
     * the 17th. The 17th comes back as yyyy-MM-dd with RESULT_OK, and the screen finishes.
     */
    private static void tapReturnsDay(Activity activity) {
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(cell(activity, 22), 22, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2026-02-17", shadowOf(activity).getResultIntent().getStringExtra("time"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends down, move and up events 20 ms apart at x = 200, 200 + dx/2 and 200 + dx, with y fixed
     * at 100. A negative dx swipes left.
     */
    private static void swipe(View view, float dx) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 3; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * k, actions[k], 200 + dx * k / 2, 100, 0));
        }
    }

    @Test
    public void monthGridLunarDaysTodayAndTap() {
        Calendar now = Calendar.getInstance();
        CalendarActivity activity = start(CalendarActivity.class, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        // Only the cell whose date string equals today's %tF form (yyyy-MM-dd) may carry the
        // marking colour; every other one of the 42 cells must not.
        for (int i = 0; i < 42; i++) {
            boolean marked = ((ColorDrawable) cell(activity, i).getBackground()).getColor() == 0x801774d0;
            assertEquals(String.format("%tF", now).equals(activity.adapter.getItem(i)), marked);
        }

        // The grid always holds 42 cells, six rows of seven, and its first cell falls in the
        // previous month when the 1st isn't at the start of a row.
        activity = start(CalendarActivity.class, 17, 1, 2026);
        assertEquals("02/2026", title(activity));
        assertEquals("T2", ((GridView) activity.findViewById(R.id.gridviewDayOfWeek)).getAdapter().getItem(0));
        assertEquals(42, activity.adapter.getCount());
        assertEquals("2026-01-26", activity.adapter.getItem(0));
        assertEquals("8", ((TextView) cell(activity, 0).findViewById(R.id.dateLunar)).getText());
        // Cell 0 shows only a lunar day number, while cell 22, the first day of lunar month 1,
        // shows day/month.
        assertEquals("1/1", ((TextView) cell(activity, 22).findViewById(R.id.dateLunar)).getText());
        tapReturnsDay(activity);
    }

    @Test
    public void wrapsYearsYearDialogBannerSlotAndStoreLinks() {
        CalendarActivity activity = start(CalendarActivity.class, 1, 0, 2026);
        // Previous from month 0 wraps to month 12 of the year before, and next wraps back.
        activity.previous.performClick();
        assertEquals("12/2025", title(activity));
        activity.next.performClick();
        assertEquals("01/2026", title(activity));
        // Gesture 3 is the banner's (remote config 5 and 3); its load failed, so the month moves on.
        swipe(activity.gridview, -300);
        assertEquals("02/2026", title(activity));
        // A right swipe goes back one month.
        swipe(activity.gridview, 300);
        assertEquals("01/2026", title(activity));

        activity.title.performClick();
        // The year list starts at 1970, so item 60 is 2030. The month is kept, and that grid opens
        // on the last day of the year before.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2030 - 1970, 0);
        assertEquals("01/2030", title(activity));
        assertEquals("2029-12-31", activity.adapter.getItem(0));

        for (int id : new int[]{R.id.menu_khannom, R.id.menu_congiap}) {
            activity.findViewById(id).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles so the work posted by the click runs before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                    .startsWith("market://details?id=com.elvirix."));
        }
    }

    @Test
    public void olderScreenReturnsDayAndOpensStore() {
        CalendarActivity1 activity = start(CalendarActivity1.class, 17, 1, 2026);
        assertEquals("02/2026", title(activity));
        // The older screen starts the store link with no confirmation dialog, and the intent is
        // read from the application's record of started activities.
        activity.menu_congiap.performClick();
        assertEquals("market://details?id=com.elvirix.congiap",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        tapReturnsDay(activity);
    }
}
