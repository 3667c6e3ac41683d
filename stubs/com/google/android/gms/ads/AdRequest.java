// Stand-in for the Google Mobile Ads SDK: an ad request. With no ad network here, what the builder
// is given changes nothing, so it is not kept.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code a load reports when no ad network can be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setContentUrl(String url) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
