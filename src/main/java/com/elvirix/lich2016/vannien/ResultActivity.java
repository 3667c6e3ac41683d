/*
 * Hosts a WebView that displays an http or https page passed in as the data URI of the launching
 * intent. onCreate sets up the layout and configures the WebView, then sends the starting intent
 * through onNewIntent, so a first launch and a later re-delivered intent share one loading path.
 * Users who should see ads get the URL unchanged plus an AdManager ad. Other users get the same
 * URL with noads=1 appended. Pressing back shows an interstitial before the activity actually
 * closes.
 */
package com.elvirix.lich2016.vannien;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.core.common.prefs.UserPreferences;
import com.elvirix.lich2016.vannien.utils.Util;

import core.app.common.shared.ads.AdManager;
import core.app.common.shared.web.ChatWebViewClient;

public class ResultActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Window window = getWindow();

        // Context.getColor(int) needs API 23 (M), so older devices keep the theme's status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getColor(R.color.colorPrimary));
        }
        initViews();
        // This must run before onNewIntent below, because loadUrl dereferences the webView field
        // that initWebView assigns.
        initWebView();
        onNewIntent(getIntent());
    }

    public final void initViews() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // Missing data and any scheme other than http or https leave the WebView untouched, but
        // the notification check below still runs.
        if (data != null && isWebUri(data)) {
            if (shouldShowAds()) {
                loadUrl(data.toString());
                AdManager.getInstance().showAd(this, data.toString());
            } else {
                // Ask the page to render without ads
                Uri.Builder builder = data.buildUpon();
                builder.appendQueryParameter("noads", "1");
                loadUrl(builder.toString());
            }
        }
        // This is logged whether or not a page was loaded, as long as the intent carries the extra
        // set to true.
        if (intent.getBooleanExtra("notification", false)) {
            getAppEventControler().log("calendar_notification_click");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = findViewById(R.id.webview_chat);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAppCacheMaxSize(1024 * 1024);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(true);
        // The app cache path and enable calls are made only below Android 11 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            webView.getSettings().setAppCachePath(
                    getApplicationContext().getCacheDir().getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
        }
        // The default mode is set first and then overridden when offline. With no network,
        // LOAD_CACHE_ELSE_NETWORK serves cached copies even if they have expired.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Offline: prefer cached content
        if (!Util.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(new ChatWebViewClient(this));
    }

    @Override
    public void onBackPressed() {
        // The activity does not close here: it finishes only when the interstitial callback
        // reaches onAdClosed.
        AdManager.getInstance().showInterstitial(this, completed -> onAdClosed(completed));
    }

    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // The comparison ignores case, so "HTTPS" passes. A URI without a scheme gives null, which
        // both comparisons reject.
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    private void onAdClosed(boolean completed) {
        // Calling the superclass skips this class's override, so closing the activity does not
        // trigger another interstitial.
        super.onBackPressed();
    }

    /**
     * Ads show unless the user has bought premium.
     */
    public boolean shouldShowAds() {
        return !UserPreferences.isPremium(this);
    }
}
