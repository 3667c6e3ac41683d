/*
 * Shows a swipeable day calendar and links out to web pages and other screens, with interstitial
 * ads between them. The pager holds 100 consecutive days with the chosen day at index 50. Every
 * page change calls refreshView, which writes the month/year title and the lunar date and stores
 * currentSelectDate for the web link. Several paths open URLs in a Custom Tab with
 * CHROME_CLOSE_CODE: the app_url extra, http(s) deep links and the menu_gieoque button. When the
 * tab returns, onActivityResult shows a loaded interstitial and tags the reading time. onCreate
 * must bind views in getPropertiesFromUI before setElementFromLayout builds the pager.
 */
package com.elvirix.lich2016.vannien;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.elvirix.lich2016.vannien.adapter.PagerAdapter;
import com.elvirix.lich2016.vannien.model.PagerDTO;
import com.elvirix.lich2016.vannien.service.CalendarJobWorker;
import com.elvirix.lich2016.vannien.utils.Lunar;
import com.elvirix.lich2016.vannien.utils.Util;
import com.elvirix.lich2016.vannien.widget.CustomDialog;

import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements OnClickListener,
        IBase {

    /**
     * Static, so the drag count lives for the whole process and keeps counting across activity
     * instances; the ad rule in onPageScrollStateChanged reads it.
     */
    public static final AtomicInteger pageCounter = new AtomicInteger();
    public ViewPager mViewPager;
    public PagerAdapter adapter;
    public LinearLayout menu_calender, menu_exchange, menu_tuvi,
            menu_gieoque;
    public TextView mTextViewCalendar;
    public TextView mTextViewLabelYearLunar, mTextViewYearLunar,
            mTextViewDayLunar, mTextViewMonthLunar, mTextViewLabelMonthLunar;
    public TextView mTextViewTimer;
    public ArrayList<PagerDTO> items;

    /**
     * Overwritten by refreshView from the shown page through Util.getCurrentDate; menu_gieoque
     * puts it into the web page URL.
     */
    public String currentSelectDate = "01-07-2019";
    public Animation rotation;
    /**
     * True while the today icon is rotating, so onPageSelected starts the animation only once
     * while the user stays away from index 50.
     */
    public boolean isAnimation;
    public AppEventsLogger logger;
    public InterstitialAd mInterstitialAd;
    public FrameLayout flToday;
    public ImageView imgToday;

    public static final int CHROME_CLOSE_CODE = 1988;
    /**
     * Epoch millis when openAppUrl opened a tab; onActivityResult subtracts it to measure how long
     * the page was open.
     */
    public long start = 0;

    /**
     * Publishes the home screen to Firebase App Indexing, using the launcher icon as an
     * android.resource URI built from the package name and the drawable id.
     */
    private void indexHome() {

        Uri appUri = Uri.parse(String.format("android.resource://%s/%d", getApplicationContext().getPackageName(),
               R.drawable.ic_launcher));
        Indexable indexable = new Indexable.Builder()
                .setName(getString(R.string.app_title))
                .setUrl(getString(R.string.app_homepage))
                .setImage(appUri.toString())
                .setDescription(getString(R.string.app_desc))
                .setKeywords(getResources().getStringArray(R.array.arr_keywords))
                .build();
        FirebaseAppIndex.getInstance().update(indexable);
    }

    /**
     * A one-shot one-second timer that restarts itself in onFinish, so the clock text updates
     * about once a second until onDestroy cancels it.
     */
    public CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String formattedDate = df.format(c.getTime());
            mTextViewTimer.setText(formattedDate);
            timer.start();
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Must run after setContentView and before setElementFromLayout, which uses these views.
     */
    @Override
    public void getPropertiesFromUI() {

        menu_tuvi = this.findViewById(R.id.menu_tuvi);
        menu_calender = this.findViewById(R.id.menu_calender);
        menu_exchange = this.findViewById(R.id.menu_exchange);
        menu_gieoque = this.findViewById(R.id.menu_gieoque);
        mViewPager = this.findViewById(R.id.pager);

        mTextViewCalendar = this.findViewById(R.id.titleCalenđar);
        mTextViewLabelYearLunar = this
                .findViewById(R.id.txt_year_lunar);
        mTextViewYearLunar = this
                .findViewById(R.id.txt_number_year_lunar);
        mTextViewDayLunar = this
                .findViewById(R.id.txt_number_day_lunar);
        mTextViewMonthLunar = this
                .findViewById(R.id.txt_number_month_lunar);
        mTextViewLabelMonthLunar = this
                .findViewById(R.id.txt_month_lunar);
        mTextViewTimer = this.findViewById(R.id.timeNow);
        flToday = findViewById(R.id.flToday);
        imgToday = findViewById(R.id.imgToday);
        logger = AppEventsLogger.newLogger(this);

    }

    /**
     * Passes the shown page's date as separate extras; month is Calendar's zero-based value, so
     * July arrives as 6.
     */
    public void gotoOtherActivity(Class<?> activityClass, int requestCode) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("day", items.get(mViewPager.getCurrentItem()).calendar
                .get(Calendar.DAY_OF_MONTH));
        intent.putExtra("month", items.get(mViewPager.getCurrentItem())
                .calendar.get(Calendar.MONTH));
        intent.putExtra("year", items.get(mViewPager.getCurrentItem()).calendar
                .get(Calendar.YEAR));
        startActivityForResult(intent, requestCode);

    }

    /**
     * Each call builds a new interstitial and replaces the field, so later showAds calls use the
     * most recent one.
     */
    public void initFullScreenAds(String url) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("711A016459482C9B87559AB0B7521C78");
        // The "http" prefix also matches https URLs; null or any other scheme sends the request
        // with no content URL.
        if (url != null && url.startsWith("http")) {
            adRequestBuilder.setContentUrl(url);
        }
        final AdRequest adRequest = adRequestBuilder.build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads with the same request after each close, so an ad can be ready for the
                // next showAds call.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both date screens return a "time" extra; the pager is rebuilt around that date instead
        // of today.
        if (((requestCode == 11111) || (requestCode == 22222))
                && (resultCode == Activity.RESULT_OK)) {
            mViewPager.removeAllViews();

            String time = data.getStringExtra("time");
            // Split by "-" and read as arr[0] year, arr[1] one-based month, arr[2] day.
            String[] arr = time.split("-");

            items = new ArrayList<>();
            int size = 100;
            for (int i = 0; i < size; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                calendar.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
                calendar.set(Calendar.YEAR, Integer.parseInt(arr[0]));
                // Index 50 is the returned date. For "2019-7-1", index 0 is 50 days before 1 July
                // 2019 and index 99 is 49 days after it.
                calendar.add(Calendar.DAY_OF_YEAR, i - 50);
                items.add(new PagerDTO(calendar, i));
            }

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            mViewPager.refreshDrawableState();
            mViewPager.setCurrentItem(50, true);
            refreshView(50);
        }

        // Returning from any tab opened with CHROME_CLOSE_CODE shows an interstitial if one is
        // loaded.
        if (requestCode == CHROME_CLOSE_CODE) {
            showAds();
            final long now = new Date().getTime();
            Log.d("ONESIIGNAL", "Read in "+ (now - start) + " ms");
            // Example: a tab closed 4500 ms after start is tagged SHORT, one closed after 8000 ms
            // is tagged LONG.
            if ((now - start) < 6000) {
                OneSignal.sendTag("last_read", "SHORT");
            } else {
                OneSignal.sendTag("last_read", "LONG");
            }
        }
    }

    private void showAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void openUrlForResult(CustomTabsIntent tabsIntent, String url, int requestCode) {
        Intent intent = tabsIntent.intent;
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        @SuppressLint("CommitPrefEdits") final SharedPreferences prefs = getSharedPreferences("rating",Context.MODE_PRIVATE);
        boolean isRating = prefs.getBoolean("rating", false);
        // While the stored flag is false, back opens the rating dialog instead of leaving.
        if (!isRating) {
            rateDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void rateDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.title_dialog);
        dialog.setMessage(R.string.message_dialog_rating);
        dialog.setCloseButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setLeftButton(getString(R.string.btn_rating), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });
        dialog.show();
        // The flag is saved as soon as the dialog is shown, whichever button is chosen, so the
        // dialog appears at most once and the next back press leaves the activity.
        getSharedPreferences("rating",Context.MODE_PRIVATE).edit().putBoolean("rating", true).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CalendarJobWorker.schedule(this);
        // Handles the launch intent the same way as later intents, so app_url and deep links also
        // work on a cold start.
        onNewIntent(getIntent());
        // Replaces any interstitial that handling the launch intent just created, so that one is
        // built without a content URL.
        initFullScreenAds(null);
        getPropertiesFromUI();
        setElementFromLayout();
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        switch (v.getId()) {
            case R.id.menu_calender:
                gotoOtherActivity(CalendarActivity.class, 11111);
                logger.logEvent("onclick Calendar");
                break;
            case R.id.menu_exchange:
                gotoOtherActivity(ExchangeDayActivity.class, 22222);
                logger.logEvent("onclick Exchange Day");
                break;

            case R.id.menu_tuvi:
                Util.gotoOtherApp(this, getString(R.string.tuvivannien), getString(R.string.package_tuvi));
                logger.logEvent("onclick Tu Vi");
                break;

            // Rebuilds the pager only if the shown page is not today; both dates are compared as
            // yyyy-MM-dd strings.
            case R.id.flToday:
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String todayDate = df.format(c.getTime());
                Calendar currCal = items.get(mViewPager.getCurrentItem()).calendar;
                String shownDate = df.format(currCal.getTime());
                if (!todayDate.equalsIgnoreCase(shownDate)) {
                    refreshToday();
                    imgToday.clearAnimation();
                }
                break;


            case R.id.menu_gieoque:
                // Without a network the page is not opened and a toast is shown.
                if (isNetworkAvailable()) {
                    uri = Uri.parse(String.format("https://lunar-calendar.example/xem-gio-tot-xau/ngay-%s.html?mobile=1", currentSelectDate));
                    Util.openWithChromeTab(this, uri.toString(), CHROME_CLOSE_CODE);
                    // The ad is requested with the page URL as content, so it can be shown when
                    // the tab closes.
                    initFullScreenAds(uri.toString());
                } else {
                    Toast.makeText(this, getString(R.string.message_dialog), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void setElementFromLayout() {
        menu_tuvi.setOnClickListener(this);
        menu_calender.setOnClickListener(this);
        menu_exchange.setOnClickListener(this);
        menu_gieoque.setOnClickListener(this);
        flToday.setOnClickListener(this);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        items = new ArrayList<>();
        int size = 100;
        // Same 100-day window as refreshToday: index 50 is today and index 0 is 50 days earlier.
        for (int i = 0; i < size; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, i - 50);
            items.add(new PagerDTO(calendar, i));
        }

        adapter = new PagerAdapter(this, getSupportFragmentManager(), items);
        mViewPager.setAdapter(adapter);
        // Keeps five pages built on each side of the current one.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Index 50 is today. Moving away starts the rotation once, and coming back stops
                // it.
                if (position != 50) {
                    if (!isAnimation) {
                        isAnimation = true;
                        imgToday.startAnimation(rotation);
                    }
                } else {
                    isAnimation = false;
                    imgToday.clearAnimation();
                }
                refreshView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Each drag counts once.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Remote config decides on which drag counts an interstitial is shown
                    final long freq = getRemoteConfigNumber("calendar_ad_freq");
                    final long adStart = getRemoteConfigNumber("calendar_ad_start");
                    final long counter = pageCounter.incrementAndGet();
                    // Example: with a frequency of 5 and a start of 2, drags 2, 7, 12 and so on
                    // try to show an ad.
                    if ((counter % freq) == adStart) {
                        showAds();
                    }
                }
            }
        });
        // Opens on today; timer.start begins the one-second clock loop.
        mViewPager.setCurrentItem(50);
        timer.start();
    }

    /**
     * Calendar months are zero-based, so one is added both for display and for Lunar. Results are
     * read as ketqua[0] day, [1] month and [2] year. lunarYearNames[2] must parse as an int.
     */
    @SuppressLint("DefaultLocale")
    public void refreshView(int position) {
        Calendar calendar = items.get(position).calendar;
        // Title is month/year with a one-based month, for example "7/2019".
        mTextViewCalendar.setText(String.format("%d/%d",
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.YEAR)));
        int[] ketqua = Lunar.convertSolar2Lunar(
                calendar.get(Calendar.DAY_OF_MONTH),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.YEAR), 7.0);
        String[] lunarYearNames = Lunar.getLunarYear(ketqua[2], this);

        // Keeps currentSelectDate in step with the page shown, for the menu_gieoque link.
        currentSelectDate = Util.getCurrentDate(calendar);

        mTextViewLabelYearLunar.setText(String.format("%s %s",
                lunarYearNames[0], lunarYearNames[1]));
        mTextViewYearLunar.setText(String.format("%d/%d",
                ketqua[1], ketqua[2]));
        mTextViewDayLunar.setText(String.format("%d", ketqua[0]));
        mTextViewMonthLunar.setText(String.format("%d", ketqua[1]));
        // Passes the lunar month minus one, together with the numeric year part from getLunarYear.
        mTextViewLabelMonthLunar.setText(Lunar.getLunarMonth(ketqua[1]
                - 1, Integer.parseInt(lunarYearNames[2]), this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-restarting timer so it no longer writes into this activity's views.
        timer.cancel();
        if (imgToday != null){
            imgToday.clearAnimation();
        }
    }

    /**
     * Builds the same 100-day window as setElementFromLayout with today at index 50, then jumps
     * there without a scroll animation.
     */
    public void refreshToday() {
        mViewPager.removeAllViews();
        items = new ArrayList<>();
        int size = 100;
        for (int i = 0; i < size; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, i - 50);
            items.add(new PagerDTO(calendar, i));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        mViewPager.refreshDrawableState();
        mViewPager.setCurrentItem(50, false);
        refreshView(50);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // openAppUrl reads getIntent(), so a new intent replaces the launch intent first.
        setIntent(intent);
        openAppUrl();

        Uri data = intent.getData();
        Log.d("DEBUG_DEEPLINK", String.valueOf(data));
        processDeeplink(data);

        // Notification taps arrive with the "notification" extra set and are logged as an event.
        if (intent.getBooleanExtra("notification", false)) {
            getAppEventControler().log("calendar_notification_click");
        }
    }

    /**
     * Only http or https links with a host are handled; other schemes and null are ignored.
     */
    private void processDeeplink(Uri data) {
        if (data == null) {
            return;
        }
        final String scheme = data.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            final String host = data.getHost();
            if (host == null) {
                return;
            }
            Uri.Builder builder = data.buildUpon();
            builder.appendQueryParameter("mobile", "1");
            String url = Util.macroUrl(getApplicationContext(), builder.toString());
            Util.openWithChromeTab(this, url, CHROME_CLOSE_CODE);
            initFullScreenAds(url);
        }
    }

    private void openAppUrl() {
        String url = getIntent().getStringExtra("app_url");
        if (url != null) {
            // Records the time the tab opens, used to sort the visit into SHORT or LONG when it
            // closes.
            start = new Date().getTime();
            openUrlForResult(new CustomTabsIntent.Builder().build(), url, CHROME_CLOSE_CODE);
            // An ad for this URL is prepared only when the intent asks for it with show_ads.
            boolean showAds = getIntent().getBooleanExtra("show_ads", false);
            if (showAds) {
                initFullScreenAds(url);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the home index entry is refreshed each time the screen becomes
        // visible.
        indexHome();
    }
}
