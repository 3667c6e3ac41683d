// Stand-in for the app's shared ad service: with no ad network here, no ad is ever shown.
package core.app.common.shared.ads;

import android.app.Activity;

public class AdManager {
    /** Told when the interstitial closes; completed says whether an ad was shown. */
    public interface OnInterstitialClosed {
        void onClosed(boolean completed);
    }

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Shows an ad for the page at url: there is none. */
    public void showAd(Activity activity, String url) {
    }

    /** No ad is shown: closes at once. */
    public void showInterstitial(Activity activity, OnInterstitialClosed callback) {
        callback.onClosed(false);
    }
}
