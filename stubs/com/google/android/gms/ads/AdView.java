// Stand-in for the Google Mobile Ads SDK: the banner view used in layouts. There is no ad network
// here: a load reports a failure to the listener on the main looper and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.c.b.b.a.b_2;
import d.c.b.b.a.d_2;

public class AdView extends FrameLayout {
    private b_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** Loads a banner for the request. */
    public void a(d_2 request) {
        final b_2 target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onAdFailedToLoad(AdRequest.ERROR_NO_NETWORK));
        }
    }
}
