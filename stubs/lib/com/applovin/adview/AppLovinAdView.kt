// Stand-in for the AppLovin ad views: a banner and an interstitial that show a plain "Ad" placeholder.
package com.applovin.adview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class AppLovinAdView(size: AppLovinAdSize, context: Context) : TextView(context) {
    /**
     * Only paints a grey "Ad" placeholder; the real AppLovin view requests and renders an ad.
     */
    fun loadNextAd() {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
    }
}

object AppLovinInterstitialAd {
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog(context)
}

/** A full-screen "Ad" that closes when tapped or on back. */
class AppLovinInterstitialAdDialog(context: Context) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private var listener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) {
        this.listener = listener
    }

    fun showAndRender(ad: AppLovinAd?) {
        setContentView(TextView(context).apply {
            text = "Ad"
            textSize = 48f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setOnClickListener { dismiss() }
        })
        setOnDismissListener { listener?.adHidden(ad) }
        show()
        listener?.adDisplayed(ad)
    }
}
