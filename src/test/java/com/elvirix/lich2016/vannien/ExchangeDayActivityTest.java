/*
 * Drives the solar-lunar converter screen through its six wheels, reading each wheel's middle
 * child and moving wheels with synthetic drags. Cases use one-based months, and the start helper
 * turns them into the zero-based extra. Each check compares both wheel sets, and sometimes the
 * item counts, which a wheel only exposes through clamping. The tests cover leap lunar months, the
 * day wheel shrinking for short solar months, year changes, and the Today and Select buttons.
 */
package com.elvirix.lich2016.vannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvirix.lich2016.vannien.utils.Lunar;
import com.elvirix.lich2016.vannien.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The converter: solar and lunar wheels follow each other (2025 leap 6, 2023 leap 2, 2024 plain). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDayActivityTest {

    /** Starts the screen as MainActivity does: zero-based month. */
    private static ExchangeDayActivity start(int day, int month, int year) {
        // month - 1 turns the one-based month of the cases into the zero-based extra the screen
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeDayActivity.class)
                .putExtra("day", day).putExtra("month", month - 1).putExtra("year", year);
        return Robolectric.buildActivity(ExchangeDayActivity.class, intent).setup().get();
    }

    /** The middle (current) item's text. */
    private static String shown(WheelView wheel) {
        // WheelView rebuilds five children around its current item and fills missing neighbours
        // near either end with blank views, so child 2 is always the current item.
        return ((TextView) wheel.getChildAt(2)).getText().toString();
    }

    private static String solar(ExchangeDayActivity a) {
        return shown(a.dayCalender) + " " + shown(a.monthCalender) + " " + shown(a.yearCalender);
    }

    private static String lunar(ExchangeDayActivity a) {
        return shown(a.dayLunar) + " " + shown(a.monthLunar) + " " + shown(a.yearLunar);
    }

    /** Item count, read by clamping a too-large index. */
    private static int count(WheelView wheel) {
        // setCurrentItem clamps to count - 1, so the landing index plus one is the count: with 31
        // days, MAX_VALUE clamps to 30, giving 31. An empty wheel also reads as 1. The
        // non-animated call notifies no scroll listeners, so linked wheels are left alone.
        int current = wheel.getCurrentItem();
        wheel.setCurrentItem(Integer.MAX_VALUE);
        int count = wheel.getCurrentItem() + 1;
        wheel.setCurrentItem(current);
        return count;
    }

    /** Drags the wheel up by the given number of items (down when negative) and lets it settle. */
    private static void drag(WheelView wheel, int items) {
        // Uses child 0's layout height, which is the wheel's item height, so the same item count
        // moves the same distance on any density. Upward drags have a negative dy.
        float dy = -items * wheel.getChildAt(0).getLayoutParams().height;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        // With items = 1 and height h, the first move leaves the offset at -h/2, which is not past
        // half an item, so nothing steps. The second move brings it to -h, which steps one item
        // and resets the offset to 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 100 + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, 100 + dy, 0));
        // ACTION_UP zeroes the offset and reports scrolling finished to the wheel's listeners.
        // Idling then runs whatever they posted.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 100 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDates(ExchangeDayActivity a, String solar, String lunar) {
        assertEquals(solar, solar(a));
        assertEquals(lunar, lunar(a));
    }

    @Test
    public void startShowsTheDateOnBothSets() {
        // Each lunar text ends in + for a leap month, and a lunar year with a leap month has 13
        // months against 12.
        Object[][] cases = {
                // day, month, year, solar shown, solar days, lunar shown, lunar months, lunar days
                {15, 8, 2025, "15 Tháng 8 2025", 31, "22 Tháng 6+ 2025", 13, 29},
                {1, 9, 2025, "1 Tháng 9 2025", 30, "10 Tháng 7 2025", 13, 30},
                {25, 3, 2023, "25 Tháng 3 2023", 31, "4 Tháng 2+ 2023", 13, 29},
                {20, 4, 2023, "20 Tháng 4 2023", 30, "1 Tháng 3 2023", 13, 29},
                {8, 4, 2024, "8 Tháng 4 2024", 30, "30 Tháng 2 2024", 12, 30},
                {29, 2, 2024, "29 Tháng 2 2024", 29, "20 Tháng 1 2024", 12, 29},
        };
        for (Object[] c : cases) {
            ExchangeDayActivity a = start((Integer) c[0], (Integer) c[1], (Integer) c[2]);
            assertDates(a, (String) c[3], (String) c[5]);
            // The messages name the case, so a failure shows which row broke.
            assertEquals(c[3] + " solar days", c[4], count(a.dayCalender));
            assertEquals(c[5] + " lunar months", c[6], count(a.monthLunar));
            assertEquals(c[5] + " lunar days", c[7], count(a.dayLunar));
        }
    }

    @Test
    public void scrollingSolarWheelsMovesLunarWheels() {
        ExchangeDayActivity a = start(15, 8, 2025);
        drag(a.monthCalender, 1); // out of leap 6 into month 7
        assertDates(a, "15 Tháng 9 2025", "24 Tháng 7 2025");
        drag(a.monthCalender, -2);
        assertDates(a, "15 Tháng 7 2025", "21 Tháng 6 2025");
        drag(a.dayCalender, 10); // 25 Jul, day 1 of leap 6
        assertDates(a, "25 Tháng 7 2025", "1 Tháng 6+ 2025");

        a = start(27, 3, 2025); // lunar day 28 of a 29-day month
        drag(a.monthCalender, 1);
        // Lunar day 30 can be shown because the lunar day wheel grew to 30 items, as the next line
        // checks.
        assertDates(a, "27 Tháng 4 2025", "30 Tháng 3 2025");
        assertEquals(30, count(a.dayLunar));

        a = start(25, 1, 2025); // month 12 of plain 2024
        drag(a.yearCalender, 1); // month 12 of 2025, behind its leap month
        assertDates(a, "25 Tháng 1 2026", "7 Tháng 12 2025");
        // Lunar year 2025 has a leap month, so its month wheel has 13 items.
        assertEquals(13, count(a.monthLunar));

        a = start(31, 1, 2025);
        drag(a.monthCalender, 1); // the day wheel shrinks for February
        // Day 31 is clamped to February's last day, 28 in a non-leap year.
        assertDates(a, "28 Tháng 2 2025", "1 Tháng 2 2025");
        assertEquals(28, count(a.dayCalender));
        drag(a.monthCalender, 1);
        // The move to March brings the day wheel back to 31 items.
        assertEquals(31, count(a.dayCalender));
    }

    @Test
    public void scrollingLunarWheelsMovesSolarWheels() {
        ExchangeDayActivity a = start(15, 8, 2025);
        drag(a.monthLunar, -1); // leap 6 back to the plain month 6
        assertDates(a, "16 Tháng 7 2025", "22 Tháng 6 2025");
        drag(a.monthLunar, 1);
        drag(a.dayLunar, 7);
        assertDates(a, "22 Tháng 8 2025", "29 Tháng 6+ 2025");

        a = start(30, 4, 2025); // a 30-day solar month
        drag(a.monthLunar, -1);
        assertDates(a, "31 Tháng 3 2025", "3 Tháng 3 2025");

        a = start(25, 3, 2023); // leap 2 to month 3
        drag(a.monthLunar, 1);
        assertDates(a, "23 Tháng 4 2023", "4 Tháng 3 2023");
    }

    @Test
    public void todayComesBackAndSelectReturnsTheSolarDate() {
        ExchangeDayActivity a = start(30, 4, 2025);
        // Select returns the solar date as year-month-day without zero padding and finishes the
        // screen.
        a.findViewById(R.id.btnSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2025-4-30", shadowOf(a).getResultIntent().getStringExtra("time"));
        assertTrue(a.isFinishing());

        a = start(15, 8, 2025);
        a.findViewById(R.id.btnToday).performClick();
        // The Today click's posted work has to run before the wheels are read.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        int d = now.get(Calendar.DAY_OF_MONTH), m = now.get(Calendar.MONTH) + 1, y = now.get(Calendar.YEAR);
        // The expected lunar date comes from the same converter called with 7. A non-zero l[3]
        // adds + after the month, matching the wheel text.
        int[] l = Lunar.convertSolar2Lunar(d, m, y, 7);
        assertDates(a, d + " Tháng " + m + " " + y,
                l[0] + " Tháng " + l[1] + (l[3] != 0 ? "+ " : " ") + l[2]);
        a.findViewById(R.id.btnSelect).performClick();
        assertEquals(y + "-" + m + "-" + d, shadowOf(a).getResultIntent().getStringExtra("time"));
    }
}
