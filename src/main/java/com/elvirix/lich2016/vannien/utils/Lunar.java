package com.elvirix.lich2016.vannien.utils;

import android.content.Context;

import com.elvirix.lich2016.vannien.R;

/**
 * Vietnamese lunar calendar computed from astronomy: Julian day numbers, mean new moons with the
 * main periodic terms, and the sun's apparent longitude (major terms only). Lunar month 11 is the
 * month containing the winter solstice; in a 13-month year the first month without a major term
 * (sun entering a new 30° sector) is the leap month. timeZone is in hours, 7.0 for Vietnam.
 */
public class Lunar {
    private static final double EPOCH = 2415021.076998695; // new moon k = 0, 1 January 1900
    private static final double SYNODIC = 29.530588853;

    /** Julian day number of a Gregorian date (Julian calendar before 15 October 1582). */
    private static int jdFromDate(int dd, int mm, int yy) {
        int a = (14 - mm) / 12, y = yy + 4800 - a, m = mm + 12 * a - 3;
        int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        return jd < 2299161 ? dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083 : jd;
    }

    /** {day, month, year} of a Julian day number. */
    private static int[] jdToDate(int jd) {
        int b = 0, c = jd + 32082;
        if (jd > 2299160) {
            int a = jd + 32044;
            b = (4 * a + 3) / 146097;
            c = a - b * 146097 / 4;
        }
        int d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
        int day = e - (153 * m + 2) / 5 + 1;
        return new int[]{day, m + 3 - 12 * (m / 10), b * 100 + d - 4800 + m / 10};
    }

    /** Julian day (UT, fractional) of the k-th new moon after 1 January 1900. */
    private static double newMoon(int k) {
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, dr = Math.PI / 180;
        double jd = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
                + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
        double m = (359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3) * dr; // sun
        double mp = (306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3) * dr; // moon
        double f = (21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3) * dr; // latitude
        double c = (0.1734 - 0.000393 * t) * Math.sin(m) + 0.0021 * Math.sin(2 * m)
                - 0.4068 * Math.sin(mp) + 0.0161 * Math.sin(2 * mp) - 0.0004 * Math.sin(3 * mp)
                + 0.0104 * Math.sin(2 * f) - 0.0051 * Math.sin(m + mp) - 0.0074 * Math.sin(m - mp)
                + 0.0004 * Math.sin(2 * f + m) - 0.0004 * Math.sin(2 * f - m)
                - 0.0006 * Math.sin(2 * f + mp) + 0.0010 * Math.sin(2 * f - mp)
                + 0.0005 * Math.sin(m + 2 * mp);
        double deltaT = t < -11
                ? 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
                : -0.000278 + 0.000265 * t + 0.000262 * t2;
        return jd + c - deltaT;
    }

    /** Sun's longitude in radians, 0..2π, at Julian day jd (UT). */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525, t2 = t * t, dr = Math.PI / 180;
        double m = (357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2) * dr;
        double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
        double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000290 * Math.sin(3 * m);
        double l = (l0 + dl) * dr;
        return l - 2 * Math.PI * Math.floor(l / (2 * Math.PI));
    }

    /** Local day number of the k-th new moon. */
    private static int newMoonDay(int k, double timeZone) {
        return (int) Math.floor(newMoon(k) + 0.5 + timeZone / 24);
    }

    /** Sector 0..11 of the sun's longitude at the start of a local day; 9 holds the solstice. */
    private static int sunSector(int dayNumber, double timeZone) {
        return (int) Math.floor(sunLongitude(dayNumber - 0.5 - timeZone / 24) / Math.PI * 6);
    }

    /** Index k of the new moon that starts the month beginning on day jd. */
    private static int moonIndex(int jd) {
        return (int) Math.floor((jd - EPOCH) / SYNODIC + 0.5);
    }

    /** Julian day on which lunar month 11 (the one holding the winter solstice) of yy starts. */
    public static int getLunarMonth11(int yy, double timeZone) {
        int k = (int) Math.floor((jdFromDate(31, 12, yy) - 2415021) / SYNODIC);
        int nm = newMoonDay(k, timeZone);
        return sunSector(nm, timeZone) >= 9 ? newMoonDay(k - 1, timeZone) : nm;
    }

    /** Months after a11 of the first month without a major term (1..12 in a 13-month year). */
    private static int leapOffset(int a11, double timeZone) {
        int k = moonIndex(a11), i = 1;
        int arc = sunSector(newMoonDay(k + 1, timeZone), timeZone), last;
        do {
            last = arc;
            i++;
            arc = sunSector(newMoonDay(k + i, timeZone), timeZone);
        } while (arc != last && i < 14);
        return i - 1;
    }

    /**
     * For a11 = month 11 of year Y - 1: the leap month's offset from a11, so that the leap month of
     * lunar year Y is month (offset - 2), from 3 (leap 1) to 12 (leap 10). Returns 13 when lunar
     * year Y has no leap month among months 1–10 (a 12-month span, or leap 11/12 of year Y - 1).
     */
    public static int getLeapMonthOffset(int a11, double timeZone) {
        int b11 = getLunarMonth11(jdToDate(a11)[2] + 1, timeZone);
        int off = b11 - a11 > 365 ? leapOffset(a11, timeZone) : 13;
        return off >= 3 ? off : 13;
    }

    /** {lunarDay, lunarMonth, lunarYear, leap 0/1} of a solar date. */
    public static int[] convertSolar2Lunar(int dd, int mm, int yy, double timeZone) {
        int dayNumber = jdFromDate(dd, mm, yy);
        // The mean estimate can be one month late when the true new moon falls early.
        int k = (int) Math.floor((dayNumber - EPOCH) / SYNODIC) + 1;
        while (newMoonDay(k, timeZone) > dayNumber) k--;
        int monthStart = newMoonDay(k, timeZone);
        int a11 = getLunarMonth11(yy, timeZone), b11 = a11, lunarYear;
        if (a11 >= monthStart) {
            lunarYear = yy;
            a11 = getLunarMonth11(yy - 1, timeZone);
        } else {
            lunarYear = yy + 1;
            b11 = getLunarMonth11(yy + 1, timeZone);
        }
        int diff = (monthStart - a11) / 29, lunarMonth = diff + 11, leap = 0;
        if (b11 - a11 > 365) {
            int leapDiff = leapOffset(a11, timeZone);
            if (diff >= leapDiff) {
                lunarMonth = diff + 10;
                if (diff == leapDiff) leap = 1;
            }
        }
        if (lunarMonth > 12) lunarMonth -= 12;
        if (lunarMonth >= 11 && diff < 4) lunarYear -= 1;
        return new int[]{dayNumber - monthStart + 1, lunarMonth, lunarYear, leap};
    }

    /**
     * {day, month, year} of a lunar date. A leap flag on a month that is not leap in that year is
     * ignored, giving the ordinary month.
     */
    public static int[] convertLunar2Solar(int lunarDay, int lunarMonth, int lunarYear,
                                           int lunarLeap, double timeZone) {
        int y = lunarMonth < 11 ? lunarYear : lunarYear + 1;
        int a11 = getLunarMonth11(y - 1, timeZone), b11 = getLunarMonth11(y, timeZone);
        int off = (lunarMonth + 1) % 12; // months after month 11
        if (b11 - a11 > 365) {
            int leapOff = leapOffset(a11, timeZone);
            int leapMonth = (leapOff + 9) % 12 + 1; // leapOff - 2, wrapped to 1..12
            if (off >= leapOff || (lunarLeap != 0 && lunarMonth == leapMonth)) off++;
        }
        return jdToDate(newMoonDay(moonIndex(a11) + off, timeZone) + lunarDay - 1);
    }

    /** {can, chi, can index 0..9 as a String for getLunarMonth} of a lunar year. */
    public static String[] getLunarYear(int lunarYear, Context context) {
        String[] can = context.getResources().getStringArray(R.array.arr_can);
        String[] chi = context.getResources().getStringArray(R.array.arr_chi);
        int c = (lunarYear + 6) % 10;
        return new String[]{can[c], chi[(lunarYear + 8) % 12], String.valueOf(c)};
    }

    /**
     * "can chi" of a lunar month. monthIndex is month - 1 (month 1 is Dần); yearCan is the year's
     * can index from getLunarYear, which fixes month 1's can (Giáp/Kỷ years start with Bính Dần).
     */
    public static String getLunarMonth(int monthIndex, int yearCan, Context context) {
        String[] can = context.getResources().getStringArray(R.array.arr_can);
        String[] chi = context.getResources().getStringArray(R.array.arr_chi);
        int c = (2 * yearCan + monthIndex + 2) % 10;
        return can[c] + " " + chi[(monthIndex + 2) % 12];
    }
}
