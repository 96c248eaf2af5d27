// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize, written from its callers:
// only SMART_BANNER is used.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}
