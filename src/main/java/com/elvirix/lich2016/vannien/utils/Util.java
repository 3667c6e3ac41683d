/*
 * Static helpers for the app: remote config loading, date strings, asset XML and font loading, a
 * persisted device id, launching other apps or a market page, network checks and URL placeholder
 * substitution. remoteConfig is shared state. getRemoteConfig creates and configures it once, then
 * every call starts an asynchronous fetch whose results become active only after a successful
 * completion. getDeviceId feeds macroUrl and replaceText, which splice the id into URLs. fontCache
 * is shared across threads and guarded by synchronizing on itself.
 */
package com.elvirix.lich2016.vannien.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;

import com.elvirix.lich2016.vannien.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Util {
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String PROFILE_SAVER = "PROFILE_SAVER";
    /**
     * Keyed by font file name. Soft references let the garbage collector drop a typeface under
     * memory pressure, after which getFont loads it again.
     */
    public static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();
    /**
     * Null until getRemoteConfig runs, and fetchRemoteConfig dereferences it, so getRemoteConfig
     * must be called first.
     */
    public static FirebaseRemoteConfig remoteConfig;
    public static boolean checkPackageName(Context context, String packageName) {
        // A launch intent exists only for an installed package with a launchable activity, so this
        // works as an is-installed check.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null;
    }
    public static void fetchRemoteConfig() {
        // Seconds, so fetched values are reused for one hour. getRemoteConfig turns developer mode
        // off, which keeps this at 3600.
        long cacheExpiration = 3600;
        // No caching while the config settings' flag (developer mode) is on
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The fetch is asynchronous and the method returns at once. New values apply only after
        // activateFetched runs on success, and a failed fetch leaves the current values active.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                }
        );
    }
    public static String getCurrentDate() {
        // Day-month-year with zero padding, so day 5 of month 3 gives 05-03- followed by the
        // four-digit year.
        SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        String curDate = sf.format(date);
        return curDate;
    }
    /**
     * Same format as above, but for the instant held by cal instead of now.
     */
    public static String getCurrentDate(Calendar cal) {
        SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String curDate = sf.format(cal.getTime());
        return curDate;
    }
    /**
     * Collects the name attribute of every say start tag in an asset XML file, in document order.
     * For example, <list><say name="A"/><say name="B"/></list> yields [A, B], and a say tag
     * without name adds null. Any failure while opening or parsing returns null instead of
     * throwing, so only closing the stream can throw.
     */
    public static ArrayList<String> getDataFromXML(Context context, String fileName)
            throws XmlPullParserException, IOException {

        InputStream iss = null;
        XmlPullParser parser = null;
        try {
            try {
                iss = context.getAssets().open(fileName);
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                parser = parserFactory.newPullParser();
                parser.setInput(iss, null);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Moves off the start-document event so the loop begins at the first element.
            parser.next();

            int eventType = parser.getEventType();
            ArrayList<String> listData = new ArrayList<String>();
            System.out.println("eventType1 " + eventType);

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("say".equals(parser.getName())) {
                        listData.add(parser.getAttributeValue(null, "name"));
                    }
                }
                eventType = parser.next();
            }
            return listData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (iss != null) {
                iss.close();
            }
        }
    }
    /**
     * Returns a per-install id. On the first call, a random UUID with its dashes removed (32 hex
     * characters) is stored in private preferences, and later calls read it back. Clearing app
     * data yields a new id.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PROFILE_SAVER, Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString().replace("-", "");
            // apply writes to disk in the background, but the in-memory value is visible to the
            // next read at once.
            sharedPreferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        Log.d(DEVICE_ID, deviceId);
        return deviceId;
    }

    public static Typeface getFont(Context context, String fontFile) {
        // Locking the cache makes the check, load and insert one step, so concurrent callers do
        // not load the same font twice.
        synchronized (fontCache) {
            if (fontCache.get(fontFile) != null) {
                SoftReference<Typeface> ref = fontCache.get(fontFile);
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // Reached when the name is new or its soft reference was cleared. The file is read
            // from the fonts folder of the assets.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
            fontCache.put(fontFile, new SoftReference<>(typeface));

            return typeface;
        }
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        // Configures the instance only once. Developer mode is off, and defaults come from the
        // bundled XML resource so values exist before any fetch succeeds.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            configSettingsBuilder.setDeveloperModeEnabled(false);
            FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
        }
        // Runs on every call, so each caller issues another fetch, which is served from cache
        // within the expiration window.
        fetchRemoteConfig();
        return remoteConfig;
    }
    /**
     * Opens packageApp if it is installed. Otherwise it shows a dialog titled title, whose
     * continue button opens the market details page for that package and whose cancel button only
     * closes it.
     */
    public static void gotoOtherApp(final Context context, String title, final String packageApp) {
        PackageManager manager = context.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(packageApp);
        if (launchIntent != null) {
            // If the target activity is already in the task, the activities above it are cleared
            // instead of a new copy being stacked.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(R.string.extend_request);
            builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-activity context requires a new task.
                    market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    market.setData(Uri.parse("market://details?id=" + packageApp));

                    try {
                        context.startActivity(market);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Treats null, the empty string and the literal text null as empty. Whitespace-only strings
     * count as non-empty.
     */
    public static boolean isEmpty(String value) {
        try {
            if (value != null && !"".equals(value) && !"null".equals(value))
                return false;
        } catch (Exception ex) {
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fills placeholders in a URL template, at every occurrence, and a null or empty url yields
     * this app's market page. {month} takes Calendar.MONTH, which is zero-based, so on day 5 of
     * the third month d={day}&m={month} becomes d=5&m=2. {day} is not zero-padded, {today} uses
     * the default locale's medium date format, and {locale} is the country code of the current
     * configuration.
     */
    public static String macroUrl(Context context, String url) {
        if (url == null || url.isEmpty())
            return "market://details?id=" + context.getPackageName();
        // getDeviceId may create and store the id as a side effect.
        url = url.replace("{deviceId}", getDeviceId(context))
                .replace("{packageName}", context.getPackageName())
                .replace("{locale}", context.getResources().getConfiguration().locale.getCountry());
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        url = url.replace("{day}", Integer.toString(day))
                .replace("{month}", Integer.toString(month))
                .replace("{year}", Integer.toString(year))
                .replace("{today}", DateFormat.getDateInstance().format(cal.getTime()));
        return url;
    }

    /**
     * Shows url in a custom tab bound to one browser package and reports back to activity with
     * requestCode. If that browser is missing, the call does nothing.
     */
    public static void openWithChromeTab(Activity activity, String url, int requestCode) {
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.intent.setData(Uri.parse(url));
            activity.startActivityForResult(customTabsIntent.intent, requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }
    /**
     * Applies the same fallback and substitutions as macroUrl and returns the filled text.
     */
    public static String replaceText(Context context, String url) {
        if (url == null || url.isEmpty())
            return "market://details?id=" + context.getPackageName();
        url = url.replace("{deviceId}", getDeviceId(context))
                .replace("{packageName}", context.getPackageName())
                .replace("{locale}", context.getResources().getConfiguration().locale.getCountry());
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        url = url.replace("{day}", Integer.toString(day))
                .replace("{month}", Integer.toString(month))
                .replace("{year}", Integer.toString(year))
                .replace("{today}", DateFormat.getDateInstance().format(cal.getTime()));
        return url;
    }


}
