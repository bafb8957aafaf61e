/*
 * Key-value settings of the app in its shared preferences; a value's type is that of its default.
 */
package com.britero.cp.utils

import android.content.Context
import android.content.SharedPreferences
import com.velnero.cloud.basevideo.touch.util.ShareData

object SpHelper {
    private const val NAME = "cp_settings"
    private const val RESET_RECORD = "reset_record"

    private fun prefs(context: Context = ShareData.sAppContext): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String?, default: T): T = prefs().all[key] as? T ?: default

    fun put(key: String?, value: Any) {
        val editor = prefs().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** Records the time a factory reset of the device key was asked for. */
    fun saveFactoryReset(context: Context, key: String) {
        prefs(context).edit().putLong("${RESET_RECORD}_$key", System.currentTimeMillis()).apply()
    }
}
