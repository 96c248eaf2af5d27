package net.evdavex.utils

import android.app.Activity
import android.app.Application

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import io.realm.Realm

/**
 * The application: starts Realm (HistoryAdapter opens the default Realm without initialising it)
 * and loads the app-open ad, which SplashActivity shows through showAdIfAvailable.
 * The app-open ad is a full-screen ad of the interstitial kind.
 */
class App : Application() {

    // Google's published test unit for app-open ads.
    private val appOpenAdUnit = "ca-app-pub-3940256099942544/9257395921"
    private var appOpenAd: InterstitialAd? = null

    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
        loadAd()
    }

    private fun loadAd() {
        InterstitialAd.load(this, appOpenAdUnit, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    appOpenAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    appOpenAd = null
                }
            })
    }

    /**
     * Shows the loaded app-open ad, then tells the listener it completed. Without a loaded ad the
     * listener hears onShowFailed and a new ad is loaded for the next call.
     */
    fun showAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            listener.onShowFailed()
            loadAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                listener.onShowAdComplete()
                loadAd()
            }
        }
        ad.show(activity)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
        fun onShowFailed()
    }
}
