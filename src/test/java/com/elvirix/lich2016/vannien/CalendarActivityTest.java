package com.elvirix.lich2016.vannien;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    static <T extends Activity> T start(Class<T> c, int d, int m, int y) {
        T a = Robolectric.buildActivity(c, new Intent().putExtra("day", d).putExtra("month", m).putExtra("year", y)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static View cell(Activity a, int i) {
        GridView g = a.findViewById(R.id.gridview);
        return g.getAdapter().getView(i, null, g);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertReturnsTappedDay(Activity a) {
        GridView g = a.findViewById(R.id.gridview);
        g.performItemClick(cell(a, 22), 22, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2026-02-17", shadowOf(a).getResultIntent().getStringExtra("time"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsMonthWithLunarDaysAndTodayAndReturnsTappedDay() {
        Calendar now = Calendar.getInstance();
        CalendarActivity a = start(CalendarActivity.class, now.get(Calendar.DATE), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        String today = String.format("%tF", now);
        for (int i = 0; i < 42; i++)
            assertEquals(today.equals(a.adapter.getItem(i)), ((ColorDrawable) cell(a, i).getBackground()).getColor() == 0x801774d0);

        a = start(CalendarActivity.class, 17, 1, 2026);
        assertEquals("02/2026", text(a, R.id.title));
        assertEquals("T2", ((GridView) a.findViewById(R.id.gridviewDayOfWeek)).getAdapter().getItem(0));
        assertEquals(42, a.adapter.getCount());
        String[][] want = {{"0", "2026-01-26", "8"}, {"21", "2026-02-16", "29"}, {"22", "2026-02-17", "1/1"}, {"41", "2026-03-08", "20"}};
        for (String[] w : want) {
            int i = Integer.parseInt(w[0]);
            assertEquals(w[1], a.adapter.getItem(i));
            assertEquals(w[2], ((TextView) cell(a, i).findViewById(R.id.dateLunar)).getText().toString());
        }
        assertReturnsTappedDay(a);
    }

    static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
    }

    @Test
    public void monthsWrapYearsYearDialogAndFailedBannerSlot() {
        CalendarActivity a = start(CalendarActivity.class, 1, 0, 2026);
        a.previous.performClick();
        assertEquals("12/2025", text(a, R.id.title));
        a.next.performClick();
        assertEquals("01/2026", text(a, R.id.title));
        // Gesture 3 is the banner's (3 % 5 == 3); its load failed, so it moves on instead.
        swipe(a.gridview, -300);
        assertEquals("02/2026", text(a, R.id.title));
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, a.gridview.getVisibility());
        swipe(a.gridview, 300);
        assertEquals("01/2026", text(a, R.id.title));

        a.title.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getListView().performItemClick(null, 2030 - 1970, 0);
        assertEquals("01/2030", text(a, R.id.title));
        assertEquals("2029-12-31", a.adapter.getItem(0));

        for (int id : new int[] {R.id.menu_khannom, R.id.menu_congiap}) {
            a.findViewById(id).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.elvirix."));
        }
    }

    @Test
    public void olderScreenShowsMonthReturnsDayAndOpensStore() {
        CalendarActivity1 a = start(CalendarActivity1.class, 17, 1, 2026);
        assertEquals("02/2026", text(a, R.id.title));
        a.menu_congiap.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.elvirix.congiap", store.getDataString());
        assertReturnsTappedDay(a);
    }
}
