// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd, written from its caller
// ResultFragment: loadAd() and show() do nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void show() {
    }
}
