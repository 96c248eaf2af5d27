// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (play-services-ads), written
// from its callers: an empty request made with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
