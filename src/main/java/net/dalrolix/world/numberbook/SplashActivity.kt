/*
 * Splash screen that tries to show an app-open ad, then either opens a "link" extra in an outside
 * app and exits, or waits two seconds and routes to the search screen or the privacy agreement
 * screen. The route depends on the stored "agreed" flag. Whether the ad has been shown is kept in
 * the shared ApiConstants.APP_OPEN_SHOWN flag, which is checked before any attempt.
 */
package net.dalrolix.world.numberbook

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.appsolutions.dalilapp.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

import net.evdavex.rest.request.ApiConstants
import net.evdavex.utils.AdUtils
import net.evdavex.utils.App
import net.dalrolix.world.numberbook.fragment.SearchActivity

class SplashActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    var locationClient: GoogleApiClient? = null

    var isUserAcceptAgrement = false
    var pref: SharedPreferences? = null
    var permision = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var contactsPermission = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        AdUtils.getPopAd(this)
        val context = this
        val app = getApplication() as App
        // The flag is set only when a show completes, so a failed attempt leaves it false and a
        // later splash launch tries again.
        if (!ApiConstants.APP_OPEN_SHOWN) {
            app.showAdIfAvailable(this, object : App.OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    ApiConstants.APP_OPEN_SHOWN = true
                }

                // A failed show triggers exactly one retry; the inner failure handler is empty, so
                // a second failure ends the attempts.
                override fun onShowFailed() {
                    // retry the app-open ad once
                    app.showAdIfAvailable(context,
                        object : App.OnShowAdCompleteListener {
                            override fun onShowAdComplete() {
                                ApiConstants.APP_OPEN_SHOWN = true
                            }

                            override fun onShowFailed() {
                            }
                        })
                }
            })
        }
        // With a "link" extra the splash opens it and finishes before the delayed routing is
        // posted, so neither SearchActivity nor the agreement screen is opened.
        if (intent != null && intent!!.extras != null && intent!!.extras!!.containsKey("link")) {
            openWebPage(intent!!.extras!!.getString("link"))
            finish()
            return
        }


        // Falls back to "no" when nothing is stored under "tokenf".
        val token = PreferenceManager.getDefaultSharedPreferences(context).getString("tokenf", "no")
        Log.e("tokken", token!!)


        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("back", true).apply()

        // Both branches call finish after starting the next screen, so the splash does not stay in
        // the back stack.
        Handler().postDelayed({
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("agreed", false)) {

                // "first" is written only on the agreed path, never when the agreement screen is
                // shown.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("first", "logged").apply()
                startActivity(Intent(context, SearchActivity::class.java))

                finish()
            } else {
                startActivity(Intent(context, PrivacyPolicyAgreeActivity::class.java))

                finish()
            }
        }, 2000)
    }

    fun openWebPage(url: String?) {

        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // When no installed app can handle the VIEW intent, nothing is started and the splash
        // still finishes.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * These connection callbacks are empty, so any connection outcome has no effect in this
     * activity.
     */
    override fun onConnected(bundle: Bundle?) {}
    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    companion object {
        private const val PERMISSION_REQUEST_CODE = 23
    }
}
