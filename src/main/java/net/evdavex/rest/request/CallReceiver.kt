package net.evdavex.rest.request

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager

/**
 * Starts HttpService's lookup for an incoming call when it rings, and for an outgoing call when
 * the "isallowout" setting is on (the default, as SettingsActivity reads it).
 */
class CallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
            val isallowout = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isallowout", true)
            if (isallowout) {
                startLookup(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))
            }
        } else if (intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
                startLookup(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
            }
        }
    }

    /**
     * HttpService reads the "number" extra as non-null, so a broadcast without the number (sent
     * when the app may not read the call log) starts nothing. It calls startForeground from O on.
     */
    private fun startLookup(context: Context, number: String?) {
        if (number == null) {
            return
        }
        val serviceIntent = Intent(context, HttpService::class.java)
        serviceIntent.putExtra("number", number)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
    }
}
