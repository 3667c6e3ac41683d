/*
 * Runs the app's start under Robolectric at a fixed screen size and checks what the start leaves
 * behind. The first test follows each screen's next started activity until MainActivity shows. It
 * then draws that screen to a PNG and checks its texts, the scheduled work and the indexed title.
 * The other tests check a OneSignal tag that MyApplication.onCreate sets from installed launchers,
 * and how the splash screen branches on a stored first-run flag and on network presence.
 */
package com.elvirix.lich2016.vannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.appindexing.FirebaseAppIndex;

import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent is resolved and followed, as Android does, until the main screen
 * shows; its picture goes to target/start/main.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Loads the class named by the intent's component and runs it through create, start and
     * resume. It throws if that class is missing or isn't an Activity.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherFirstRunReachesMainScreen() throws Exception {
        // WorkManager must be set up for tests before anything calls getInstance, including the
        // unique-work lookup at the end of this test.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        // The package-name tag is already present before any activity starts, so it is set while
        // the application is created.
        assertEquals(context.getPackageName(), OneSignal.getTags().getString("APP_PNAME"));

        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(activity instanceof SplashActivity);
        // Each screen passed on the way must be finishing and must have started the next one. A
        // null next intent would make start throw.
        while (!(activity instanceof MainActivity)) {
            assertTrue(activity.isFinishing());
            activity = start(shadowOf(activity).getNextStartedActivity());
        }

        // Advances the main looper by one second, so posted and delayed work due by then runs
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Main screen texts:" + texts);
        // The first visible text must be the current month without a leading zero, a slash and the
        // four-digit year, followed by at least one more text.
        String today = new SimpleDateFormat("M/yyyy", Locale.US).format(new Date());
        assertTrue(texts.toString(), texts.toString().startsWith(" | " + today + " | "));

        // The decor view has the size laid out for the qualifier: 360dp at xhdpi's factor of 2 is
        // 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: " + png.getAbsolutePath());

        // The start must have enqueued exactly one request under the unique name calendar_fetcher.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("calendar_fetcher").get().size());
        // The first indexed entry must carry the app_title string as its name.
        assertEquals(context.getString(R.string.app_title), FirebaseAppIndex.getInstance().getIndexed().get(0).name);
    }

    /**
     * Walks the tree depth-first in child order and skips whole subtrees that aren't VISIBLE. It
     * appends each non-empty TextView text after " | ", so the result always starts with that
     * separator.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void lazadaTagOnlyWhenThatAppIsInstalled() {
        // The tag must be absent before the other app's launcher is registered, so a tag present
        // afterwards comes from the second onCreate.
        assertFalse(OneSignal.getTags().has("com_lazada_android"));
        ResolveInfo lazada = new ResolveInfo();
        lazada.activityInfo = new ActivityInfo();
        lazada.activityInfo.packageName = "com.lazada.android";
        lazada.activityInfo.name = "com.lazada.android.Main";
        // Registers a launcher activity for that package, so a MAIN/LAUNCHER query restricted to
        // it resolves.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.lazada.android"), lazada);
        ((MyApplication) context).onCreate();
        // The tag value is the string TRUE, not a boolean.
        assertEquals("TRUE", OneSignal.getTags().optString("com_lazada_android"));
    }

    @Test
    public void laterRunWaitsForAdOnlineAndGoesStraightOnOffline() {
        // Stores firstrun=false in the preferences named after the package, so the splash treats
        // this start as a later run.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("firstrun", false).apply();
        SplashActivity online = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the default connected network, the splash creates an interstitial and starts
        // MainActivity.
        assertNotNull(online.mInterstitialAd);
        assertEquals(MainActivity.class.getName(),
                shadowOf(online).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the splash creates no interstitial and finishes at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(offline.mInterstitialAd);
        assertTrue(offline.isFinishing());
    }
}
