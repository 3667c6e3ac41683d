/*
 * Checks Lunar's conversions at fixed points, using time zone 7. It tests the first lunar day of
 * several years against solar dates, the edges of a leap sixth month in both directions, and the
 * can-chi names of two years and their first months. getLeapMonthOffset is also checked on a year
 * with a leap month and a year without one.
 */
package com.elvirix.lich2016.vannien.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LunarTest {

    @Test
    public void tetFallsOnKnownDates() {
        // Arguments are lunar day, month, year, leap flag and time zone; the result is the solar
        // {day, month, year}.
        assertArrayEquals(new int[]{22, 1, 2023}, Lunar.convertLunar2Solar(1, 1, 2023, 0, 7));
        assertArrayEquals(new int[]{10, 2, 2024}, Lunar.convertLunar2Solar(1, 1, 2024, 0, 7));
        assertArrayEquals(new int[]{29, 1, 2025}, Lunar.convertLunar2Solar(1, 1, 2025, 0, 7));
        // The reverse conversion returns {day, month, year, leap flag} and takes the zone as a
        // double.
        assertArrayEquals(new int[]{1, 1, 2026, 0}, Lunar.convertSolar2Lunar(17, 2, 2026, 7.0));
    }

    @Test
    public void leapMonth6Of2025() {
        // These four checks bracket the leap month: the last day of the regular sixth month, the
        // first and last days of the leap sixth month (flag 1), then the first day of the seventh
        // month.
        assertArrayEquals(new int[]{30, 6, 2025, 0}, Lunar.convertSolar2Lunar(24, 7, 2025, 7.0));
        assertArrayEquals(new int[]{1, 6, 2025, 1}, Lunar.convertSolar2Lunar(25, 7, 2025, 7.0));
        assertArrayEquals(new int[]{29, 6, 2025, 1}, Lunar.convertSolar2Lunar(22, 8, 2025, 7.0));
        assertArrayEquals(new int[]{1, 7, 2025, 0}, Lunar.convertSolar2Lunar(23, 8, 2025, 7.0));
        // Round trip of the leap month's first day.
        assertArrayEquals(new int[]{25, 7, 2025}, Lunar.convertLunar2Solar(1, 6, 2025, 1, 7));
        // Read by the converter as leap month = offset - 2, and above 12 as no leap month.
        assertEquals(8, Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(2024, 7), 7));
        assertTrue(Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(2023, 7), 7) > 12);
    }

    @Test
    public void canChiOfYearAndFirstMonth() {
        Context context = RuntimeEnvironment.getApplication();
        // The first two entries form the year's name, and the third is passed as an integer into
        // getLunarMonth.
        String[] y2025 = Lunar.getLunarYear(2025, context);
        String[] y2026 = Lunar.getLunarYear(2026, context);
        assertEquals("Ất Tỵ", y2025[0] + " " + y2025[1]);
        assertEquals("Bính Ngọ", y2026[0] + " " + y2026[1]);
        // Month index 0 with that year's third value names the first month, which differs from
        // year to year.
        assertEquals("Mậu Dần", Lunar.getLunarMonth(0, Integer.parseInt(y2025[2]), context));
        assertEquals("Canh Dần", Lunar.getLunarMonth(0, Integer.parseInt(y2026[2]), context));
    }
}
