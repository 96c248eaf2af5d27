// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError, written from its callers
// (they read getMessage()). The stand-in's loads never fail, so none is made by the stand-ins.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
