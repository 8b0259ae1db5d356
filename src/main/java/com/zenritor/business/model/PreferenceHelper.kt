/*
 * Stores and reads Boolean flags in one private SharedPreferences file named by
 * KEY_COMMON_PREFERENCES. The consent screen and the settings screen use the same keys, so a value
 * written by one screen is what the other reads.
 */
package com.zenritor.business.model

import android.app.Activity
import android.content.Context

object PreferenceHelper {

    fun setBool(key: String, value: Boolean, activity: Activity) {
        val preferences = activity.getSharedPreferences(KEY_COMMON_PREFERENCES, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }
  fun getBool(key: String, activity: Activity): Boolean {
        val preferences = activity.getSharedPreferences(KEY_COMMON_PREFERENCES, Context.MODE_PRIVATE)
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false)

    }
    const val KEY_SHOWN_GDPR = "KEY_SHOWN_GDPR"
    const val KEY_ISADULT = "KEY_ISADULT"
    const val KEY_ADCONSENT = "KEY_ADCONSENT"
    const val KEY_COMMON_PREFERENCES = "KEY_COMMMON_PREFERENCES"
}
