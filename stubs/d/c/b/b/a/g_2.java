// Stand-in for the obfuscated Google Mobile Ads SDK: a publisher interstitial. There is no ad
// network here and no listener to tell: loads fail, nothing is loaded, show does nothing.
package d.c.b.b.a;

import android.content.Context;

public class g_2 {

    public g_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad for the request; it fails, as no ad network can be reached. */
    public void a(d_2 request) {
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad. */
    public void c() {
    }
}
