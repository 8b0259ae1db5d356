/*
 * Shared base for screens that show ads: it places a banner in a given LinearLayout and gates a
 * piece of work behind an interstitial. showAdWithCallback stores the work in the callback field
 * and then runs productionFlowForAppLovin. That method either runs the work at once, or shows a
 * one-second progress dialog followed by the ad cached on MainApplication, and runs the work when
 * the ad is hidden. testFlow instead opens CustomInterstitial for request code 101, and
 * onActivityResult runs the stored callback when that screen returns RESULT_OK.
 */
package com.zenritor.business

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zenritor.business.app.MainApplication
import com.zenritor.business.model.AdsPrefs
import com.zenritor.business.ui.CustomInterstitial
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import org.jetbrains.anko.startActivityForResult

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Pending work to run once the ad is done. It is set by showAdWithCallback and testFlow, read
     * in the no-ad branch of productionFlowForAppLovin and in onActivityResult, and cleared by the
     * ad-hidden listener.
     */
    private var callback: (() -> Unit)? = null

    fun loadBannerAd(v: LinearLayout) {
        val adView = AppLovinAdView(AppLovinAdSize.BANNER, this)

        v.addView(adView)

        // Banner height is 90 dp on tablets and 50 dp otherwise, converted to pixels for the
        // screen density, so a phone at density 2.0 gets 100 px.
        val heightPx =
            AppLovinSdkUtils.dpToPx(this, if (AppLovinSdkUtils.isTablet(this)) 90 else 50)
        adView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightPx
        )

        // The request starts only after the view is attached and sized.
        adView.loadNextAd()
    }

    fun showAdWithCallback(callback: () -> Unit) {
        this.callback = callback
        productionFlowForAppLovin(callback, this)
    }

    /**
     * Draws a yellow placeholder instead of a real banner, marking where the banner would sit.
     */
    fun loadTestBanner(v: LinearLayout) {
        val textView = TextView(this).apply {
            text = "Banner Ad Position"
            textSize = 20f
            height = 150
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
            setBackgroundColor(Color.YELLOW)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        v.addView(textView)
    }

    fun productionFlowForAppLovin(callback: () -> Unit, context: BaseActivity) {
        // When AdsPrefs turns interstitials off, the else branch at the end runs the parameter
        // callback right away.
        if (AdsPrefs.shouldShowInterstitialAd()) {
            // With no ad cached on MainApplication, the work runs without showing an ad.
            if (MainApplication.instance.loadedAd == null) {
                this.callback?.invoke()
            } else {
                val interstitialAdDialog =
                    AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this)
                interstitialAdDialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
                    // Runs the work when the user closes the ad, then clears the stored callback
                    // on the activity passed as context.
                    override fun adHidden(ad: AppLovinAd?) {
                        callback.invoke()
                        context.callback = null
                    }

                    // As soon as one ad is on screen, loading of the next one starts, so a later
                    // call can find loadedAd filled.
                    override fun adDisplayed(ad: AppLovinAd?) {
                        MainApplication.instance.loadApplovinAd()
                    }

                })
                // A progress dialog covers the one-second pause before the ad appears.
                val builder = AlertDialog.Builder(this)
                builder.setMessage("Content will load after ad...")
                val pb = ProgressBar(this)
                pb.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                builder.setView(pb)
                val alert = builder.create()
                alert.show()
                // the ad is fetched again when the delay has passed
                Handler().postDelayed({
                    alert.dismiss()
                    // Reads loadedAd again at this moment rather than the value checked above, and
                    // takes it out of the cache so that it is not shown twice.
                    interstitialAdDialog.showAndRender(MainApplication.instance.loadedAd
                        .also { MainApplication.instance.loadedAd = null })
                }, 1000)
            }
        } else callback.invoke()
    }

    /**
     * Applies the same gate as productionFlowForAppLovin but uses the in-app CustomInterstitial
     * screen. The callback runs later from onActivityResult, or at once when interstitials are
     * off.
     */
    fun testFlow(callback: () -> Unit) {
        if (AdsPrefs.shouldShowInterstitialAd()) {
            this.callback = callback
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Content will load after ad...")
            val pb = ProgressBar(this)
            pb.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            builder.setView(pb)
            val alert = builder.create()
            alert.show()
            // After two seconds the ad screen opens with request code 101, which onActivityResult
            // checks for.
            Handler().postDelayed({
                startActivityForResult<CustomInterstitial>(101)
                alert.dismiss()
            }, 2000)
        } else callback.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than RESULT_OK, leaves the callback unrun and
        // still stored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            callback!!.invoke()
        }
    }
}
