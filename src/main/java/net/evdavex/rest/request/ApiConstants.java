package net.evdavex.rest.request;

/**
 * Ad unit ids (Google's published test units) and the app-open ad flag.
 */
public class ApiConstants {
    public static final String nativeAd = "ca-app-pub-3940256099942544/2247696110";
    public static final String bannerAd = "ca-app-pub-3940256099942544/6300978111";
    public static final String rewardedAd = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Set once the app-open ad has been shown in this process, so the splash does not show it again.
     */
    public static boolean APP_OPEN_SHOWN = false;
}
