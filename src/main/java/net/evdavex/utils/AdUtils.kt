package net.evdavex.utils

import android.app.Activity
import android.content.Context

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The app's native ads (the ad rows of the lists and the settings screen) and its pop-up
 * (interstitial) ads.
 */
object AdUtils {

    // Google's published test unit for interstitials; ApiConstants has no interstitial unit.
    private const val popAd = "ca-app-pub-3940256099942544/1033173712"

    /** Loads a native ad and shows it in the given template. */
    fun refreshAd(adFrame: TemplateView, context: Context, adUnitId: String) {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd -> adFrame.setNativeAd(nativeAd) }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Loads an interstitial and shows it over the activity once loaded. */
    fun getPopAd(activity: Activity) {
        getImmediatePopAd(activity)
    }

    /** Loads an interstitial and shows it over the activity once loaded. */
    fun getImmediatePopAd(activity: Activity) {
        InterstitialAd.load(activity, popAd, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.show(activity)
                }
            })
    }
}
