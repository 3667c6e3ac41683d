/*
 * Lets the user pick a date on two linked sets of wheels, solar day/month/year and lunar
 * day/month/year, and returns the chosen solar date to the caller. onCreate reads the starting
 * date from the intent. getPropertiesFromUI binds views and fills both wheel sets (creatLunar,
 * then creatCalendar), and setElementFromLayout wires clicks and scroll listeners. When a scroll
 * stops on one set, that set's day range is rebuilt and the other set is moved to the matching
 * date through the Lunar conversions. The lunar month slots and arrMonth, which maps each slot to
 * its month number, are rebuilt for each lunar year and shared by these methods; ads load at start
 * and an interstitial may show on stop.
 */
package com.elvirix.lich2016.vannien;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvirix.lich2016.vannien.utils.Lunar;
import com.elvirix.lich2016.vannien.wheel.ArrayWheelAdapter;
import com.elvirix.lich2016.vannien.wheel.NumericWheelAdapter;
import com.elvirix.lich2016.vannien.wheel.OnWheelScrollListener;
import com.elvirix.lich2016.vannien.wheel.WheelView;

import app.base.core.common.net.ErrorLogger;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class ExchangeDayActivity extends BaseActivity implements IBase, View.OnClickListener {

    public ImageView bgImage;
    public AdView publisherAdView;
    public InterstitialAd mPublisherInterstitialAd;
    /**
     * One shared generator, used here to pick a random background image each time the views are
     * bound.
     */
    public static final Random random = new Random();
    // Calendar
    public WheelView monthCalender, yearCalender, dayCalender;
    /**
     * Shared by all three solar wheels; when scrolling ends it rebuilds the solar day range and
     * resyncs the lunar wheels.
     */
    public OnWheelScrollListener scrollListenerCalendar;

    // Lunar
    public LinearLayout menu_vankhan, menu_congiap;
    public WheelView monthLunar, yearLunar, dayLunar;
    /**
     * Shared by all three lunar wheels; when scrolling ends it rebuilds the lunar months and days
     * and resyncs the solar wheels.
     */
    public OnWheelScrollListener scrollListenerLunar;

    /**
     * Maps each lunar month wheel slot to its lunar month number. creatLunar and updateDaysLunar
     * rebuild it for the year shown, so it has to match the slots of the current month adapter. In
     * a leap year the leap slot repeats the number of the month before it.
     */
    public ArrayList<Integer> arrMonth;
    public Button btnToday; //Hom nay
    public Button btnSelect; //Xong
    /**
     * Starting solar date from the launching intent; monthIntent is stored 1-based although the
     * extra is 0-based.
     */
    public int dayIntent;
    public int monthIntent;
    public int yearIntent;
    public boolean first = false;
    /**
     * Set by updateDaysLunar to the time of its latest call; only its month is read, for
     * highlighting.
     */
    public Calendar today;

    /**
     * Only builds and loads the interstitial; onStop decides whether it is shown.
     */
    private void showInterstitial() {

        mPublisherInterstitialAd = new InterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        AdRequest.Builder builder = new AdRequest.Builder();

        builder.addTestDevice("");
        AdRequest adRequest = builder.build();
        mPublisherInterstitialAd.loadAd(adRequest);
    }

    /**
     * Moves the lunar wheels to the lunar date of the current solar selection. Wheel indices are
     * offsets (day 1 and year 1900 are index 0), hence the +1 and +1900 before converting.
     */
    public void changeLunarFromSolar(WheelView yearSolarView,
                                        WheelView monthSolarView, WheelView daySolarView) {
        int[] lunarDate = Lunar.convertSolar2Lunar(
                daySolarView.getCurrentItem() + 1,
                monthSolarView.getCurrentItem() + 1,
                yearSolarView.getCurrentItem() + 1900, 7.00);
        // The year is set and the month slots are rebuilt first, because the slot layout depends
        // on whether that lunar year has a leap month.
        yearLunar.setCurrentItem(lunarDate[2] - 1900, true);
        updateDaysLunar(yearLunar, monthLunar, dayLunar);
        int leapMonth = Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(lunarDate[2] - 1, 7), 7);
        // Slot for the converted month, with leapMonth 6 (leap slot 4): leap month 4 goes to slot
        // 4, ordinary month 4 to slot 3, and month 5 (above the leap slot) to slot 5. When
        // leapMonth is above 12 there is no leap slot and the index is month - 1.
        if (lunarDate[3] != 0) {
            monthLunar.setCurrentItem(lunarDate[1]);
        } else if (leapMonth > 12) {
            monthLunar.setCurrentItem(lunarDate[1] - 1);
        } else {
            if (lunarDate[1] > (leapMonth - 2)) {
                monthLunar.setCurrentItem(lunarDate[1]);
            } else monthLunar.setCurrentItem(lunarDate[1] - 1);
        }
        // Rebuilt again now that the month is chosen, so the day wheel has that month's length
        // before the day is placed.
        updateDaysLunar(yearLunar, monthLunar, dayLunar);
        dayLunar.setCurrentItem(lunarDate[0] - 1);
    }

    /**
     * Inverse of changeLunarFromSolar. The leap slot at index leapMonth - 2 is read as the leap
     * copy of the month before it; from that slot on, the month number equals the index rather
     * than index + 1.
     */
    public void changeSolarFromLunar(WheelView yearLunarView,
                                        WheelView monthLunarView, WheelView dayLunarView) {
        int leapNumberMonth = Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(
                yearLunarView.getCurrentItem() + 1900 - 1, 7), 7);

        // Only the slot at exactly leapMonth - 2 is the leap month; a year whose leapMonth is
        // above 12 has none.
        boolean isLeapMonth = (leapNumberMonth <= 12) && (monthLunarView.getCurrentItem() == (leapNumberMonth - 2));

        int lunarMonth;

        // Example with leapMonth 6: slot 3 is month 4, slot 4 is leap month 4, slot 5 is month 5.
        if (leapNumberMonth <= 12 && monthLunarView.getCurrentItem() >= leapNumberMonth - 2) {
            lunarMonth = monthLunarView.getCurrentItem();
        } else {
            lunarMonth = monthLunarView.getCurrentItem() + 1;
        }
        int[] solarDate = Lunar.convertLunar2Solar(dayLunarView.getCurrentItem() + 1,
                lunarMonth, yearLunarView.getCurrentItem() + 1900, isLeapMonth ? 1
                        : 0, 7);
        // Year and month are set before updateDays so the day range is computed for the new month;
        // only then is the day placed inside it.
        yearCalender.setCurrentItem(solarDate[2] - 1900, true);
        monthCalender.setCurrentItem(solarDate[1] - 1, true);
        updateDays(yearCalender, monthCalender, dayCalender);
        dayCalender.setCurrentItem(solarDate[0] - 1, true);
    }

    /**
     * Fills the solar wheels and positions them on the intent date. The highlighted entries mark
     * today's month, year and day, not the selected ones.
     */
    public void creatCalendar() {
        final Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        String[] monthName = getResources().getStringArray(R.array.arr_month);
        DateArrayAdapter adapterDate = new DateArrayAdapter(this, monthName, month);
        monthCalender.setViewAdapter(adapterDate);
        monthCalender.setCurrentItem(monthIntent - 1);

        int year = calendar.get(Calendar.YEAR);

        yearCalender.setViewAdapter(new DateNumericAdapter(this, 1900, 2100,
                year - 1900));
        yearCalender.setCurrentItem(yearIntent - 1900);

        // The day is set to 1 before year and month so that a current day such as 31 cannot roll
        // the calendar into the next month before the maximum is read.
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.DAY_OF_MONTH, 1);
        temp.set(Calendar.YEAR, yearIntent);
        temp.set(Calendar.MONTH, monthIntent - 1);
        int maxDays = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
        int todayIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        dayCalender.setViewAdapter(new DateNumericAdapter(this, 1,
                maxDays, todayIndex));
        dayCalender.setCurrentItem(dayIntent - 1);
    }

    /**
     * Fills the lunar wheels for the lunar year of the intent date and positions them on that
     * date, highlighting today's lunar date. Its month slot building follows the same rules as
     * updateDaysLunar, keyed on the intent's lunar year.
     */
    public void creatLunar() {

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int[] intentDate = Lunar.convertSolar2Lunar(dayIntent, monthIntent,
                yearIntent, 7.00);
        int[] todayDate = Lunar.convertSolar2Lunar(calendar.get(Calendar.DAY_OF_MONTH), month + 1, year, 7.00);
        int leapMonth = Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(intentDate[2] - 1, 7), 7);
        String[] monthLunarName;
        arrMonth = new ArrayList<Integer>();
        // A value above 12 means this lunar year has no leap month, so the twelve plain names map
        // to months 1 to 12. Otherwise 13 slots are built: before slot leapMonth - 2 slot i is
        // month i + 1, the leap slot copies the previous name with a plus sign, and later slots
        // shift names back by one.
        if (leapMonth > 12) {
            monthLunarName = getResources().getStringArray(R.array.arr_month);
            for (int i = 0; i < monthLunarName.length; i++) {
                arrMonth.add(i + 1);
            }
        } else {
            monthLunarName = getResources().getStringArray(R.array.arr_month_lunar);
            String[] tempName = getResources().getStringArray(R.array.arr_month);

            for (int i = 0; i < 13; i++) {
                if ((leapMonth - 2) == i) {
                    monthLunarName[i] = tempName[i - 1] + "+";
                    arrMonth.add(i);
                } else {
                    if ((leapMonth - 2) < i) {
                        monthLunarName[i] = tempName[i - 1];
                        arrMonth.add(i);
                    } else {
                        monthLunarName[i] = tempName[i];
                        arrMonth.add(i + 1);
                    }
                }

                System.out.println(monthLunarName[i]);
            }
        }
        DateArrayAdapter adapterDate = new DateArrayAdapter(this, monthLunarName,
                todayDate[1] - 1 + todayDate[3]);
        monthLunar.setViewAdapter(adapterDate);
        Log.d("time", todayDate[0] + " " + todayDate[1] + " " + todayDate[2] + " " + todayDate[3]);

        yearLunar.setViewAdapter(new DateNumericAdapter(this, 1900, 2100, todayDate[2] - 1900));
        yearLunar.setCurrentItem(intentDate[2] - 1900);
        // indexOf finds the first slot holding the month, which is the regular one, and adding the
        // leap flag (0 or 1) steps to the leap slot right after it. With leap month 4, regular 4
        // is slot 3 and leap 4 is slot 3 + 1 = 4.
        monthLunar.setCurrentItem(arrMonth.indexOf(intentDate[1]) + intentDate[3]);

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, temp.get(Calendar.YEAR) + yearLunar.getCurrentItem());
        temp.set(Calendar.MONTH, monthLunar.getCurrentItem());
        int month1 = monthLunar.getCurrentItem();
        boolean isLeapMonth = (leapMonth <= 12) && (month1 == (leapMonth - 2));
        // Length of the chosen lunar month: convert its day 1 to solar, step 29 days and convert
        // back. A lunar month has 29 or 30 days, so landing on day 30 means 30 days; otherwise the
        // step reached day 1 of the next month and the month has 29.
        int[] date_solar1 = Lunar.convertLunar2Solar(1, arrMonth.get(monthLunar.getCurrentItem()), yearLunar.getCurrentItem() + 1900, isLeapMonth ? 1 : 0, 7);
        Calendar temp1 = Calendar.getInstance();

        temp1.set(Calendar.YEAR, date_solar1[2]);
        temp1.set(Calendar.MONTH, date_solar1[1] - 1);
        temp1.set(Calendar.DAY_OF_MONTH, date_solar1[0]);
        temp1.add(Calendar.DAY_OF_MONTH, 29);
        int[] date_lunar = Lunar.convertSolar2Lunar(temp1.get(Calendar.DAY_OF_MONTH),
                temp1.get(Calendar.MONTH) + 1, temp1.get(Calendar.YEAR), 7.00);
        int maxDaysLunar = 29;
        if (date_lunar[0] == 30) {
            maxDaysLunar = 30;
        }
        System.out.println("lunerTime " + intentDate[3]);
        // The day wheel highlights today's lunar day and starts on the intent's lunar day.
        dayLunar.setViewAdapter(new DateNumericAdapter(this, 1, maxDaysLunar, todayDate[0] - 1));
        dayLunar.setCurrentItem(intentDate[0] - 1);
        Log.d("time", intentDate[0] + " " + intentDate[1] + " " + intentDate[2] + " " + intentDate[3]);
    }

    /**
     * Binds views and fills the lunar and solar wheels; it has to run before setElementFromLayout,
     * which attaches listeners to these same views.
     */
    @Override
    public void getPropertiesFromUI() {
        bgImage = findViewById(R.id.imgPackThumb);
        monthCalender = findViewById(R.id.monthCalender);
        yearCalender = findViewById(R.id.yearCalender);
        dayCalender = findViewById(R.id.dayCalender);
        menu_vankhan = findViewById(R.id.menu_khannom);
        menu_congiap = findViewById(R.id.menu_congiap);
        monthLunar = findViewById(R.id.monthLunar);
        yearLunar = findViewById(R.id.yearLunar);
        dayLunar = findViewById(R.id.dayLunar);
        btnToday = findViewById(R.id.btnToday);
        btnSelect = findViewById(R.id.btnSelect);
        // A random entry of the background array is applied. A failure is logged, and the array is
        // still recycled after the try.
        TypedArray typeImage = this.getResources().obtainTypedArray(R.array.arr_image_bg);
        try {
            int index = random.nextInt(typeImage.length());
            final int resID = typeImage.getResourceId(index,
                    -1);
            bgImage.setBackgroundResource(resID);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        typeImage.recycle();
        creatLunar();
        creatCalendar();

        // The banner ad is requested here, and the interstitial is preloaded so onStop can show
        // it.
        publisherAdView = findViewById(R.id.adView);
        AdRequest.Builder builder1 = new AdRequest.Builder();
        builder1.addTestDevice("");
        AdRequest adRequest = builder1.build();
        publisherAdView.loadAd(adRequest);

        showInterstitial();
    }

    /**
     * Opens the given package if it is installed, otherwise its store page. The activity is
     * started from the application context, which is why the store intent carries
     * FLAG_ACTIVITY_NEW_TASK. An ActivityNotFoundException, for example when no app handles the
     * market link, is logged instead of thrown.
     */
    public void gotoOtherApp(String packageName) {
        try {
            PackageManager pk = getApplicationContext().getPackageManager();

            Intent i = pk.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("market://details?id=" + packageName));
            }
            getApplicationContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_khannom:
                gotoOtherApp(getString(R.string.package_khannom));
                getAppEventControler().log( "onclick_vankhan");
                break;
            case R.id.menu_congiap:
                gotoOtherApp(getString(R.string.package_congiap));
                getAppEventControler().log( "onclick_congiap");
                break;
            case R.id.btnToday:
                setToday();
                break;
            // Returns the solar wheel selection as year-month-day without zero padding, e.g.
            // indices 124, 2, 4 give "2024-3-5", then closes the screen.
            case R.id.btnSelect:
                Intent intent = new Intent();
                intent.putExtra("time", (yearCalender.getCurrentItem() + 1900)
                        + "-" + (monthCalender.getCurrentItem() + 1) + "-"
                        + (dayCalender.getCurrentItem() + 1));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_day);
        // Absent extras default to 0; the month extra is 0-based, so it is made 1-based here.
        dayIntent = getIntent().getIntExtra("day", 0);
        monthIntent = getIntent().getIntExtra("month", 0) + 1;
        yearIntent = getIntent().getIntExtra("year", 0);
        // Order matters: the views and wheel contents must exist before listeners are attached to
        // them.
        getPropertiesFromUI();
        setElementFromLayout();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows the preloaded interstitial on a 1-in-4 draw (nextInt(4) == 1), and only if it has
        // finished loading.
        int n = new Random().nextInt(4);
        if (n == 1) {
            if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
            }
        }
    }

    @Override
    public void setElementFromLayout() {
        menu_vankhan.setOnClickListener(this);
        menu_congiap.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        // Rebuilds the month slots and day range for the lunar year shown, then moves the solar
        // wheels to the matching date.
        scrollListenerLunar = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                updateDaysLunar(yearLunar, monthLunar, dayLunar);
                changeSolarFromLunar(yearLunar, monthLunar, dayLunar);
            }
        };

        scrollListenerCalendar = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                updateDays(yearCalender, monthCalender, dayCalender);
                // Indices 0, 0 and below 30 mean 1 to 30 January 1900; for these the lunar wheels
                // are reset to their first entries instead of being converted.
                if (yearCalender.getCurrentItem() == 0
                        && monthCalender.getCurrentItem() == 0
                        && dayCalender.getCurrentItem() < 30) {
                    yearLunar.setCurrentItem(0);
                    dayLunar.setCurrentItem(0);
                    monthLunar.setCurrentItem(0);
                } else {
                    changeLunarFromSolar(yearCalender, monthCalender, dayCalender);
                }
            }
        };

        monthCalender.addScrollingListener(scrollListenerCalendar);
        yearCalender.addScrollingListener(scrollListenerCalendar);
        dayCalender.addScrollingListener(scrollListenerCalendar);

        monthLunar.addScrollingListener(scrollListenerLunar);
        yearLunar.addScrollingListener(scrollListenerLunar);
        dayLunar.addScrollingListener(scrollListenerLunar);

        // Sends a VIEW_CONTENT tag to OneSignal; any failure is printed and otherwise ignored.
        try {
            JSONObject appViewed = new JSONObject();
            appViewed.put("APP_ACTION", "VIEW_CONTENT");
            OneSignal.sendTags(appViewed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the solar wheels to today, setting year and month first so updateDays sizes the day
     * wheel before the day is placed.
     */
    public void setToday() {
        Calendar calendar = Calendar.getInstance();
        yearCalender.setCurrentItem(calendar.get(Calendar.YEAR) - 1900, true);
        monthCalender.setCurrentItem(calendar.get(Calendar.MONTH), true);
        updateDays(yearCalender, monthCalender, dayCalender);
        dayCalender.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1, true);

    }

    /**
     * Rebuilds the day wheel for the selected solar month and clamps the current day into it, e.g.
     * day 31 with February 2023 selected becomes 28 (index 27). The new adapter highlights today's
     * day of the month.
     */
    public void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int todayIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Setting day 1 first stops a current date of 29 to 31 from overflowing into the next
        // month while year and month change.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The year wheel starts at 1900
        calendar.set(Calendar.YEAR, 1900
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays,
                todayIndex));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Rebuilds the lunar month slots and arrMonth for the lunar year on the year wheel. It then
     * sizes the day wheel to the selected lunar month and clamps the current day, e.g. day 30
     * becomes 29 in a 29-day month. The month adapter highlights today's solar month index.
     */
    public void updateDaysLunar(WheelView year, WheelView month, WheelView day) {

        today = Calendar.getInstance();
        int month_today = today.get(Calendar.MONTH);
        int leapMonth = Lunar.getLeapMonthOffset(Lunar.getLunarMonth11(
                year.getCurrentItem() + 1900 - 1, 7), 7);
        String[] monthLunarName;
        arrMonth = new ArrayList<Integer>();
        if (leapMonth > 12) {
            monthLunarName = getResources().getStringArray(R.array.arr_month);
            for (int i = 0; i < monthLunarName.length; i++) {
                arrMonth.add(i + 1);
            }
        } else {
            monthLunarName = getResources().getStringArray(R.array.arr_month_lunar);
            String[] tempName = getResources().getStringArray(R.array.arr_month);

            for (int i = 0; i < 13; i++) {
                if ((leapMonth - 2) == i) {
                    monthLunarName[i] = tempName[i - 1] + "+";
                    arrMonth.add(i);
                } else {
                    if ((leapMonth - 2) < i) {
                        monthLunarName[i] = tempName[i - 1];
                        arrMonth.add(i);
                    } else {
                        if (i < 12) monthLunarName[i] = tempName[i];
                        // Cong them 1 vi ta ko quan tam đến thang nhuan
                        arrMonth.add(i + 1);
                    }
                }
            }
        }
        DateArrayAdapter adapterLunar = new DateArrayAdapter(this, monthLunarName, month_today);
        monthLunar.setViewAdapter(adapterLunar);

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, temp.get(Calendar.YEAR) + year.getCurrentItem());
        temp.set(Calendar.MONTH, month.getCurrentItem());
        int currentMonth = monthLunar.getCurrentItem();
        boolean isLeapMonth = (leapMonth <= 12) && (currentMonth == (leapMonth - 2));
        // Same 29-day step as in creatLunar, used to tell a 29-day month from a 30-day one.
        int[] date_solar1 = Lunar.convertLunar2Solar(1, arrMonth.get(monthLunar.getCurrentItem()), year.getCurrentItem() + 1900, isLeapMonth ? 1 : 0, 7);
        Calendar temp1 = Calendar.getInstance();

        temp1.set(Calendar.YEAR, date_solar1[2]);
        temp1.set(Calendar.MONTH, date_solar1[1] - 1);
        temp1.set(Calendar.DAY_OF_MONTH, date_solar1[0]);
        temp1.add(Calendar.DAY_OF_MONTH, 29);
        int[] date_lunar = Lunar.convertSolar2Lunar(temp1.get(Calendar.DAY_OF_MONTH),
                temp1.get(Calendar.MONTH) + 1, temp1.get(Calendar.YEAR), 7.00);
        int maxDaysLunar = 29;
        if (date_lunar[0] == 30) {
            maxDaysLunar = 30;
        }

        // Here the highlight marks the last day of the month rather than today.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDaysLunar, maxDaysLunar - 1));
        int curDay = Math.min(maxDaysLunar, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);

    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        public int currentItem;
        // Index of item to be highlighted
        public int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            // The index that configureTextView highlights, such as today's day or year offset.
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);

            // currentItem holds the index last passed to getItem, so only the item at the
            // highlighted index is drawn in the highlight colour.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Recorded before delegating, so a configureTextView call made while this item is
            // built compares the right index.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Adapter for string based wheel. Highlights the current value.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        public int currentItem;
        // Index of item to be highlighted
        public int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            // The index to highlight, such as today's month slot.
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            // Same highlight rule as the numeric adapter, keyed on the latest index passed to
            // getItem.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Recorded before delegating so the highlight check sees this item's index.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
