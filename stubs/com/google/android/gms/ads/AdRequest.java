// Stand-in for Google Mobile Ads' AdRequest (the ad service is not reachable here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Reported to onAdFailedToLoad: no ad can be had. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
