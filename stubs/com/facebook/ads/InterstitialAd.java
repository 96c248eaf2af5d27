// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd, written from its caller
// ResultFragment: loadAd() always succeeds; show() shows nothing and tells whether an ad was loaded.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean show() {
        return loaded;
    }
}
