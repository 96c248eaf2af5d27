/*
 * Reads and writes int settings in the default SharedPreferences. set uses apply, so the disk
 * write is queued while getInt already sees the new value.
 */
package net.evdavex.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Integer values in the app's default preferences.
 */
class PreferenceHelper(context: Context) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun set(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
