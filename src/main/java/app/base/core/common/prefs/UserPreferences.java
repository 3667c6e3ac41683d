package app.base.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** The user's backend id, purchase state and the app version. */
public class UserPreferences {
    private static final String NAME = "user_prefs";
    private static final String USER_ID = "user_id";
    private static final String PREMIUM = "premium";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The id the backend gave, or an empty string before it gave one. */
    public static String getUserId(Context context) {
        return prefs(context).getString(USER_ID, "");
    }

    public static void setUserId(Context context, String id) {
        prefs(context).edit().putString(USER_ID, id).apply();
    }

    /** Whether the user has paid. Nothing in the app sets it, so it answers unpaid. */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean(PREMIUM, false);
    }

    /** For tests only: nothing in the app calls it. */
    public static void setPremium(Context context, boolean premium) {
        prefs(context).edit().putBoolean(PREMIUM, premium).apply();
    }

    /** The running app's version code, or 0 when it can't be read. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
