/*
 * Decides how to leave the splash screen for MainActivity. On the first run it goes there at once.
 * On later runs with a network it loads an interstitial and shows it when it loads or when the 3.2
 * s delay ends. Ad close, load failure and the delay all call start(), and the isStart guard makes
 * sure MainActivity is launched only once.
 */
package com.elvirix.lich2016.vannien;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the fallback runnable checks the ad.
     */
    public static final int SPLASH_TIME_OUT = 3200;
    public InterstitialAd mInterstitialAd;
    /**
     * Set when the activity object is created; printTime logs the elapsed time from here.
     */
    public long starttime = System.currentTimeMillis();
    /**
     * Set by start() on its first call, so later ad callbacks and the delayed runnable neither
     * launch MainActivity again nor show an ad.
     */
    public boolean isStart = false;
    public SharedPreferences prefs = null;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void printTime(String tag) {
        Log.d("TIMEDEBUG", tag + ": " + (System.currentTimeMillis() - starttime) + "(s)");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("com.elvirix.lich2016.vannien", MODE_PRIVATE);
        // The flag defaults to true, so a fresh install skips the ad once and later runs take the
        // ad path.
        if (prefs.getBoolean("firstrun", true)) {
            prefs.edit().putBoolean("firstrun", false).apply();
            start();
        } else if (isNetworkAvailable()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad and failing to load it both move on to the main screen.
                    start();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    start();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // An ad that loads after the main screen was launched is not shown.
                    if (!isStart) {
                        mInterstitialAd.show();
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("711A016459482C9B87559AB0B7521C78")
                    .build();
            mInterstitialAd.loadAd(adRequest);

            // Fall through to the main screen if no ad is ready after the splash delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A loaded ad is shown here, and its close callback then calls start(); with
                    // no ad loaded the main screen opens right away.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        start();
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            start();
        }

        // Window features must be requested before setContentView, so these run after the branch
        // above has started.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobileAds.initialize(this, getString(R.string.app_ads_id));
    }

    private void start() {
        // Launches MainActivity and finishes the splash screen on the first call only.
        if (!isStart) {
            isStart = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

}
