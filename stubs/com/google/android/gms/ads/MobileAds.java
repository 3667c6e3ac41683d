// Stand-in for the Google Mobile Ads SDK: start-up of the ads service; with no ad network here
// there is nothing to connect to.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
