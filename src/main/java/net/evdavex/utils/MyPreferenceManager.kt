package net.evdavex.utils

import android.content.Context
import android.preference.PreferenceManager

/**
 * Text values in the app's default preferences.
 */
object MyPreferenceManager {

    /**
     * The stored text, or "" when the key was never saved.
     */
    fun getFromSharedPreferences(context: Context, key: String): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "") ?: ""
    }

    fun saveToSharedPreferences(context: Context, key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }
}
