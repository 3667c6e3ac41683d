/*
 * Checks the main screen's behaviour. This covers a date returned from the calendar screen,
 * swiping the day pager and the Today button. It also covers the back-press dialog, menu links
 * that depend on the network, and pages opened from a deep link or an opened push. WorkManager is
 * set up for tests before each test so screens can get an instance. Dates are compared through one
 * joined header string, and pages through the fragments the pager adapter returns for a position.
 */
package com.elvirix.lich2016.vannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.elvirix.lich2016.vannien.fragment.PagerFragment;
import com.elvirix.lich2016.vannien.utils.Util;

import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Joins month/year, lunar day/month and the two lunar label texts into one string, so each
     * assertion compares the whole header at once.
     */
    private static String header(MainActivity activity) {
        return activity.mTextViewCalendar.getText() + " " + activity.mTextViewDayLunar.getText() + "/"
                + activity.mTextViewMonthLunar.getText() + " " + activity.mTextViewLabelMonthLunar.getText()
                + ", " + activity.mTextViewLabelYearLunar.getText();
    }

    @Test
    public void swipeUpdatesHeaderAndTodayButtonComesBack() {
        MainActivity activity = start(new Intent());
        activity.gotoOtherActivity(CalendarActivity.class, 11111);
        Intent picked = new Intent().putExtra("time", "2026-2-17");
        // Replies to the intent just started with request code 11111, returning the date in the
        // time extra as year-month-day.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("2/2026 1/1 Canh Dần, Bính Ngọ", header(activity));
        // The chosen date is on page 50, the pager's centre.
        PagerFragment page = (PagerFragment) activity.adapter.instantiateItem(activity.mViewPager, 50);
        assertTrue(page.textViewLunar.getText().toString().startsWith("Tết Nguyên Đán - 1/1"));

        activity.mViewPager.setCurrentItem(49);
        // Page 49 is the day before, so the lunar day steps back to 29 of month 12.
        assertEquals("2/2026 29/12 Kỷ Sửu, Ất Tỵ", header(activity));
        page = (PagerFragment) activity.adapter.instantiateItem(activity.mViewPager, 49);
        // The page's solar-text view must be visible and non-empty.
        assertEquals(View.VISIBLE, page.textViewSolar.getVisibility());
        assertFalse(page.textViewSolar.getText().toString().isEmpty());

        activity.flToday.performClick();
        // Today brings the pager back to page 50 and resets the selected date to the current date.
        assertEquals(50, activity.mViewPager.getCurrentItem());
        assertEquals(Util.getCurrentDate(), activity.currentSelectDate);
    }

    @Test
    public void firstBackPressShowsRatingDialogOnly() {
        MainActivity activity = start(new Intent());
        // The first back press only shows a dialog; the second one finishes the screen.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenOtherAppOfferOrDayPage() {
        MainActivity activity = start(new Intent());
        activity.findViewById(R.id.menu_tuvi).performClick();
        // This menu item opens a dialog instead of an activity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        activity.findViewById(R.id.menu_gieoque).performClick();
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        // This one opens a page whose url ends with the current date and mobile=1.
        assertTrue(page.toString().endsWith("ngay-" + Util.getCurrentDate() + ".html?mobile=1"));

        // With no active network, the same item shows the message_dialog toast instead of opening
        // the page.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.menu_gieoque).performClick();
        assertEquals(context.getString(R.string.message_dialog), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkAndOpenedPushOpenCustomTabs() {
        // The {packageName} placeholder is replaced by the real package name, and mobile=1 is
        // added before the page opens.
        MainActivity linked = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://lunar-calendar.example/news?pkg={packageName}")));
        Uri opened = shadowOf(linked).getNextStartedActivity().getData();
        assertEquals("1", opened.getQueryParameter("mobile"));
        assertEquals(context.getPackageName(), opened.getQueryParameter("pkg"));

        String url = "https://lunar-calendar.example/promo";
        // Opening the push starts MainActivity through the application. That intent builds the
        // pushed screen, which then opens the push url.
        OneSignal.open(new OneSignal.PushNotification("Tin mới", "Ưu đãi", url, null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MainActivity pushed = controller.get();
        Intent tab = shadowOf(pushed).getNextStartedActivity();
        assertEquals(url, tab.getDataString());
        shadowOf(pushed).receiveResult(tab, Activity.RESULT_CANCELED, null);
        // Coming back from the tab with RESULT_CANCELED stores SHORT as the last_read tag.
        assertEquals("SHORT", OneSignal.getTags().optString("last_read"));

        // A new intent to the running screen opens its own url, or none, never the launch url.
        String next = "https://lunar-calendar.example/next";
        OneSignal.open(new OneSignal.PushNotification("Tin mới", "Ưu đãi", next, null));
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(next, shadowOf(pushed).getNextStartedActivity().getDataString());
        controller.newIntent(new Intent());
        // An intent without a url starts nothing.
        assertNull(shadowOf(pushed).getNextStartedActivity());
    }
}
