// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback, written from
// its callers: a full-screen ad's show() calls onAdDismissedFullScreenContent when it is done.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
