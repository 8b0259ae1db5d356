/*
 * Application subclass that stores itself in the companion's instance on creation, initializes the
 * AppLovin SDK and at once requests an interstitial ad. The latest received ad is kept in
 * loadedAd, and a failed request starts another request.
 */
package com.zenritor.business.app

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class MainApplication : MultiDexApplication() {

    companion object {

        val appContext: Context
            get() = instance.applicationContext
        val youtubeAPIKey = "YOUR_YOUTUBE_API_KEY"

        lateinit var instance: MainApplication
    }

    override fun onCreate() {
        // Set before super.onCreate so appContext, which reads instance, works from then on;
        // reading appContext before this line throws because instance is lateinit.
        instance = this
        super.onCreate()
        AppLovinSdk.initializeSdk(applicationContext)

           loadApplovinAd()
    }

    /**
     * Counts failed requests since the last successful load; adReceived resets it to zero.
     */
    var adFailCount: Int = 0
    var loadedAd: AppLovinAd? = null

    fun loadApplovinAd() {
        val sdk = AppLovinSdk.getInstance(this)
        sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                adFailCount = 0
                loadedAd = ad
            }

            override fun failedToReceiveAd(errorCode: Int) {
                // Retry up to five times in a row
                if (adFailCount < 5) {
                    loadApplovinAd()
                    adFailCount++
                }
            }
        })
    }
}
