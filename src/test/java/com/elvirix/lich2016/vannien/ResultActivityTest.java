/*
 * Runs the page screen with AdManager replaced by a shadow that only records the url given to
 * showAd and the callback given to showInterstitial, so no ad runs. The test checks the page load,
 * a back press that waits on the interstitial callback, and the premium flag adding noads=1. It
 * also checks the loading dialog's rotating icon and reading a file back through the app's file
 * provider.
 */
package com.elvirix.lich2016.vannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.RotateAnimation;

import app.base.core.common.prefs.UserPreferences;
import com.elvirix.lich2016.vannien.providers.GenericFileProvider;
import com.elvirix.lich2016.vannien.widget.LoadingDialog;

import core.app.common.shared.ads.AdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResultActivityTest.RecordingAdManager.class)
public class ResultActivityTest {
    private static final String URL = "https://lunar-calendar.example/p?d=1";

    /** Records what the screen asks of the ad service. */
    @Implements(AdManager.class)
    public static class RecordingAdManager {
        /**
         * These fields are static, so every instance writes to the same place and values persist
         * between starts until they are reset.
         */
        static String ad;
        static AdManager.OnInterstitialClosed closed;

        @Implementation
        protected void showAd(Activity activity, String url) {
            ad = url;
        }

        @Implementation
        protected void showInterstitial(Activity activity, AdManager.OnInterstitialClosed callback) {
            // Keeping the callback lets the test decide when the interstitial closes.
            closed = callback;
        }
    }

    private static ResultActivity start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void pageAdsBackLoadingDialogAndFileProvider() throws Exception {
        ResultActivity activity = start();
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(URL, RecordingAdManager.ad);
        // Back only asks for the interstitial; the screen finishes when the recorded callback
        // reports true.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        RecordingAdManager.closed.onClosed(true);
        assertTrue(activity.isFinishing());

        LoadingDialog loading = new LoadingDialog();
        loading.show(activity.getSupportFragmentManager(), "loading");
        // Idles so the fragment transaction commits and the dialog exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.getDialog().isShowing());
        assertTrue(loading.getDialog().findViewById(R.id.loading_ic).getAnimation() instanceof RotateAnimation);
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());

        // Cleared so that a null afterwards shows the premium start made no showAd call.
        RecordingAdManager.ad = null;
        UserPreferences.setPremium(activity, true);
        // The url already has a query, so premium appends &noads=1.
        assertEquals(URL + "&noads=1", shadowOf(start().webView).getLastLoadedUrl());
        assertNull(RecordingAdManager.ad);

        // GET_META_DATA puts the provider's meta-data into the ProviderInfo passed to create.
        String authority = activity.getPackageName() + ".provider";
        Robolectric.buildContentProvider(GenericFileProvider.class).create(activity.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA));
        File file = new File(activity.getFilesDir(), "note.txt");
        try (Writer writer = new FileWriter(file)) {
            writer.write("lich");
        }
        Uri uri = GenericFileProvider.getUriForFile(activity, authority, file);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver shows the content URI resolves back to the same
        // file.
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(uri)));
        assertEquals("lich", reader.readLine());
    }
}
