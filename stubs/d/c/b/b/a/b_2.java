// Stand-in for the obfuscated Google Mobile Ads SDK: the banner's ad event listener.
package d.c.b.b.a;

public class b_2 {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
