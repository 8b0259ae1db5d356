// Stand-in for the AppLovin ad SDK, which is not rebuilt here: it "loads" an empty ad object and
// keeps the privacy choices that it is given.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    val adService = AppLovinAdService()

    companion object {
        private val instance = AppLovinSdk()
        // Empty here, while the real AppLovin call starts initializing the SDK.
        fun initializeSdk(context: Context) {}
        fun getInstance(context: Context) = instance
    }
}

class AppLovinAdService {
    /** Hands the ad over later on the main looper, never inside this call. */
    fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener) {
        Handler(Looper.getMainLooper()).post { listener.adReceived(AppLovinAd()) }
    }
}

class AppLovinAd

enum class AppLovinAdSize { BANNER, INTERSTITIAL }

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd?)
    fun adHidden(ad: AppLovinAd?)
}

object AppLovinSdkUtils {
    fun dpToPx(context: Context, dp: Int) = Math.round(dp * context.resources.displayMetrics.density)
    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600
}

object AppLovinPrivacySettings {
    var hasUserConsent: Boolean? = null
        private set
    var isAgeRestrictedUser: Boolean? = null
        private set

    fun setHasUserConsent(value: Boolean, context: Context) {
        hasUserConsent = value
    }

    fun setIsAgeRestrictedUser(value: Boolean, context: Context) {
        isAgeRestrictedUser = value
    }
}
