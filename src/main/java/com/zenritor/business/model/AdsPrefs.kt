/*
 * Stores the configuration as raw JSON in the common preferences and reparses it with Gson on
 * every read, so a newly saved string takes effect at the next read. Nothing parsed is cached, and
 * MainApplication.appContext must be set before any call.
 */
package com.zenritor.business.model

import android.content.Context
import com.zenritor.business.app.MainApplication
import com.google.gson.Gson

object AdsPrefs {

    private const val KEY_CONFIG_DATA = "KEY_CONFIG_DATA"

    private val preferences
        get() = MainApplication.appContext.getSharedPreferences(PreferenceHelper.KEY_COMMON_PREFERENCES, Context.MODE_PRIVATE)

    fun saveConfigData(configString: String) {
        preferences.edit().putString(KEY_CONFIG_DATA, configString).apply()
    }

    /**
     * The saved configuration, or the defaults when none is saved yet.
     */
    val configData: AppConfig
        get() = preferences.getString(KEY_CONFIG_DATA, null)?.let { Gson().fromJson(it, AppConfig::class.java) } ?: AppConfig()

    fun shouldShowInterstitialAd(): Boolean = configData.showInterstitialAd
}
