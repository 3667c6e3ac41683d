/*
 * Loads an app open ad and shows it when the app process returns to the foreground. The
 * constructor registers the instance for per-activity callbacks, which track currentActivity. It
 * also registers for process lifecycle events, whose ON_START drives showAdIfAvailable. A loaded
 * ad is held with its load time and is shown only while it is under three hours old and no app
 * open ad is already on screen. After the ad is dismissed it is cleared and a new load starts. The
 * static isShowingAd flag is also passed to the current activity when that activity is a
 * BaseActivity.
 */
package com.elvirix.lich2016.vannien.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.elvirix.lich2016.vannien.BaseActivity;
import com.elvirix.lich2016.vannien.MyApplication;
import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.SplashActivity;
import com.elvirix.lich2016.vannien.service.DataMessagingService;

import core.app.common.shared.util.AppPrefs;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared across instances. It is set true when an ad appears on screen and
     * false when it is dismissed, which keeps a second ad from being shown on top.
     */
    public static boolean isShowingAd = false;

    /**
     * Null until a load succeeds. It is reset to null on dismissal, so isAdAvailable turns false
     * and the next loadAd really requests.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Only activities started or resumed after the constructor registers these callbacks are
     * tracked here.
     */
    public Activity currentActivity;
    public final MyApplication application;

    /**
     * Stays 0 until the first successful load. Paired with a null ad, isAdAvailable is then false.
     */
    public long lastLoadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // A fresh ad already held makes this a no-op. An ad older than three hours counts as
        // unavailable, so it gets replaced.
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Only success is handled. A failed load leaves appOpenAd and lastLoadTime
                        // as they were.
                        appOpenAd = ad;
                        lastLoadTime = (new Date()).getTime();
                    }
                };

        AdRequest request = createAdRequest();

        AppOpenAd.load(this.application,
                this.application.getString(R.string.appopen_ad_unit_id),
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public final AdRequest createAdRequest() {
        // A targeting keyword is added only when the current activity is a BaseActivity. A null or
        // empty keyword falls back to a plain request, the same as the no-activity branch.
        if (currentActivity != null && BaseActivity.class.isAssignableFrom(currentActivity.getClass())) {
            String keyword = ((BaseActivity)currentActivity).getAdTargeting();
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            if (keyword != null && !keyword.isEmpty()) {
                requestBuilder.addKeyword(keyword);
            }
            return requestBuilder.build();
        }
        return new AdRequest.Builder().build();
    }

    // A loaded ad is only used within 3 hours of loading
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(3);
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so a late destroy of an
        // older activity cannot wipe out a newer current one.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // On foreground: if a non-splash activity is current, an ad is attempted only when
        // AppPrefs allows ads. With no current activity, or with the splash screen current, user
        // info is sent instead.
        if (currentActivity != null && !(currentActivity instanceof SplashActivity)) {
            if (AppPrefs.canShowAds(application)) {
                showAdIfAvailable();
            }
        } else {
            DataMessagingService.sendUserInfo(application);
        }
    }

    public void showAdIfAvailable() {
        // If the ad is missing, stale or already showing, this falls through to loadAd. While a
        // fresh ad is showing, that call returns early.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad before calling loadAd is what lets loadAd pass its
                            // availability check and fetch a replacement.
                            appOpenAd = null;
                            isShowingAd = false;
                            if (currentActivity != null
                                    && BaseActivity.class.isAssignableFrom(currentActivity.getClass())) {
                                ((BaseActivity)currentActivity).setAppOpenAdShowing(isShowingAd);
                            }
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) { }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            if (currentActivity != null
                                    && BaseActivity.class.isAssignableFrom(currentActivity.getClass())) {
                                ((BaseActivity)currentActivity).setAppOpenAdShowing(isShowingAd);
                            }
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded two hours ago gives a difference of 7,200,000 ms, which is below 3
        // × 3,600,000 = 10,800,000, so the result is true. With lastLoadTime still 0, the
        // difference is the whole epoch time, and the result is false.
        long dateDifference = (new Date()).getTime() - this.lastLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
