package net.evdavex.rest.request

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.appsolutions.dalilapp.R

import net.dalrolix.world.numberbook.Contact
import net.dalrolix.world.numberbook.IncommingCallResultAdapter

/**
 * Shows the lookup result of a call over other apps: number, country, network and the names, at
 * the top, centre or bottom as the "tPos" setting says. A tap removes it and stops the service.
 * Without the overlay permission nothing is shown and the service stops.
 */
class ResultsService : Service() {

    var windowManager: WindowManager? = null
    var overlayView: View? = null

    /**
     * Called on an instance made with the no-arg constructor (HttpService), which is never
     * attached; the system starts the real service from the intent.
     */
    fun start(ctx: Context, intent: Intent) {
        ctx.startService(intent)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Overlays need no runtime grant below M.
        if (intent != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            showOverlay(intent)
        } else {
            stopSelf()
        }
        return Service.START_NOT_STICKY
    }

    private fun showOverlay(intent: Intent) {
        // A new result replaces the one still shown.
        removeOverlay()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = LayoutInflater.from(this).inflate(R.layout.results_overlay, null)

        view.findViewById<TextView>(R.id.overlay_number).text = intent.getStringExtra("number")
        view.findViewById<TextView>(R.id.overlay_country).text = intent.getStringExtra("country")
        view.findViewById<TextView>(R.id.overlay_network).text = intent.getStringExtra("netName")

        val namesListView = view.findViewById<ListView>(R.id.overlay_names)
        // Type "1" sends the names as plain strings, type "0" as objects; the parser takes both.
        try {
            val usersList: List<Contact> = Contact.PareseToUsersList(intent.getStringExtra("names"))
            namesListView.adapter = IncommingCallResultAdapter(this, R.layout.list_item_incoming_call_results, usersList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Rows take their own taps, so both the list and the rest of the overlay close it.
        view.setOnClickListener { close() }
        namesListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> close() }

        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // Same values as SettingsActivity writes; anything else, or nothing, is the centre.
        val position = PreferenceManager.getDefaultSharedPreferences(this).getString("tPos", "")
        params.gravity = when (position) {
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.CENTER
        }
        windowManager!!.addView(view, params)
        overlayView = view
        Log.e("ResultsService", "overlay shown")
    }

    private fun close() {
        removeOverlay()
        stopSelf()
    }

    private fun removeOverlay() {
        if (overlayView != null) {
            windowManager!!.removeView(overlayView)
            overlayView = null
        }
    }

    override fun onDestroy() {
        removeOverlay()
        super.onDestroy()
    }
}
