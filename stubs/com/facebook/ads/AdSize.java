// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize, written from its callers.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    RECTANGLE_HEIGHT_250
}
