/*
 * Drives the app's activities under Robolectric. Helpers start an activity, press a drawer item
 * and read back the intent that the press started. Each test then checks stored preferences,
 * AppLovin privacy flags, toasts, dialogs or logs. Nothing is drawn, so tests step the main looper
 * and the drawer's animation by hand. Robolectric gives every test a new application with empty
 * preferences, so each first start of the main screen starts the consent prompt, and main() takes
 * that intent away before the test reads its own.
 */
package com.zenritor.business

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import androidx.core.view.GravityCompat
import com.applovin.sdk.AppLovinPrivacySettings
import com.zenritor.business.app.MainApplication
import com.zenritor.business.model.AdsPrefs
import com.zenritor.business.model.AppConfig
import com.zenritor.business.model.PreferenceHelper
import com.zenritor.business.ui.CustomInterstitial
import com.zenritor.business.ui.GDPRConsentActivity
import com.zenritor.business.ui.SettingsActivity
import com.zenritor.business.ui.schedule.ChannelListScheduleActivity
import com.zenritor.business.ui.youtubevideos.VideoCategoriesMainActivity
import configserver.ConfigServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Starts LaunchActivity as the launcher does and waits until it has opened the next screen. */
fun launchApp(): Pair<LaunchActivity, Intent> {
    val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    // Polls for up to about five seconds (100 rounds of 50 ms) because the configuration comes
    // from a real background thread. Its posted result lands only when the main looper is idled.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity also removes the intent from the shadow's list, so later reads see
        // only newer starts.
        shadowOf(activity).nextStartedActivity?.let { return activity to it }
        Thread.sleep(50)
    }
    // Reached only when all 100 rounds found nothing started.
    throw AssertionError("LaunchActivity did not move on")
}

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * A getter, so each use reads MainApplication.instance of the current test's application.
     */
    private val app get() = MainApplication.instance
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    /**
     * setup() runs create, start, resume and visible, so the layout and listeners exist on return.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The main screen, with its first-open consent prompt already taken off the started list. */
    private fun main() = start(ChannelListScheduleActivity::class.java).also { shadowOf(it).nextStartedActivity }

    /**
     * Fires the menu item as a drawer tap would and returns the intent it started, or null when it
     * started none.
     */
    private fun ChannelListScheduleActivity.tap(id: Int): Intent? {
        navView.menu.performIdentifierAction(id, 0)
        return shadowOf(this).nextStartedActivity
    }

    /**
     * A null intent fails here with a NullPointerException, so a screen that never opened still
     * fails the test.
     */
    private fun Intent?.opens(type: Class<*>) = assertEquals(type.name, this!!.component!!.className)

    @Test
    fun launchWithoutServerOpensMainScreenAndLogsSubscription() {
        val (activity, next) = launchApp()
        next.opens(ChannelListScheduleActivity::class.java)
        assertTrue(activity.isFinishing)
        // Nothing listens on config_url, so the fetch fails, nothing is saved and the AppConfig()
        // defaults stand.
        assertEquals(AppConfig(), AdsPrefs.configData)
        assertTrue(ShadowLog.getLogsForTag("CloudMessagingTEST").any { it.msg == "Subscribed to news" })
    }

    @Test
    fun launchSavesTheServedMarathiBlock() {
        // Serves stubs/server/config.json on the port that config_url names, so the app's real
        // fetch reaches it.
        val server = ConfigServer.start(URL(app.getString(R.string.config_url)).port)
        try {
            launchApp().second.opens(ChannelListScheduleActivity::class.java)
        } finally {
            // stop(0) closes the server at once, even when the launch assertion throws.
            server.stop(0)
        }
        // Holds only while the served JSON sets both flags to true.
        assertEquals(AppConfig(showVideo = true, showInterstitialAd = true), AdsPrefs.configData)
        // With showVideo now true, the video drawer item starts VideoCategoriesMainActivity.
        main().tap(R.id.nav_video).opens(VideoCategoriesMainActivity::class.java)
    }

    @Test
    fun homeButtonOpensAndClosesDrawer() {
        val activity = main()
        // Robolectric draws no frames, so the drawer's slide is stepped by hand.
        fun tapHome() {
            // Each press of the home item toggles the drawer: the first opens it, the second
            // closes it.
            activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            // 40 steps of 20 ms give the slide 800 ms of looper time to finish.
            repeat(40) {
                mainLooper.idleFor(Duration.ofMillis(20))
                // computeScroll moves the settling drawer one step, which a drawn frame would
                // otherwise trigger.
                activity.drawerLayout.computeScroll()
            }
        }
        tapHome()
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START))
        tapHome()
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        val activity = main()
        activity.tap(R.id.nav_settings).opens(SettingsActivity::class.java)
        // Robolectric checks no activities by default, so the market: intent counts as started.
        assertEquals("market://details?id=com.zenritor.business", activity.tap(R.id.nav_rate)!!.dataString)
        // Share wraps its intent in a chooser, so the text sits in the EXTRA_INTENT extra.
        val shared = activity.tap(R.id.nav_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.zenritor.business"))
        assertEquals(
            "https://play.google.com/store/apps/developer?id=Example+Developer",
            activity.tap(R.id.nav_other_apps)!!.dataString
        )
        assertTrue(activity.tap(R.id.nav_privacy)!!.dataString!!.contains("a=Zenritor Business&"))
        // showVideo is false by default, so the video item starts nothing.
        assertNull(activity.tap(R.id.nav_video))
        // The next tap sees this at once because configData reparses the saved JSON on every read.
        AdsPrefs.saveConfigData("""{"showVideo":true}""")
        activity.tap(R.id.nav_video).opens(VideoCategoriesMainActivity::class.java)
    }

    @Test
    fun rateFallsBackToTheWebWithoutAStore() {
        val activity = main()
        // From here on, intents without a matching activity fail. Only the http VIEW filter
        // registered below resolves, so the market: link cannot be started and rate must use the
        // web address.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
            })
        }
        assertEquals(
            "http://play.google.com/store/apps/details?id=com.zenritor.business",
            activity.tap(R.id.nav_rate)!!.dataString
        )
    }

    @Test
    fun consentPromptOnFirstOpenOnly() {
        // The first start finds no stored flag and prompts. The second reads the flag that the
        // first saved and starts nothing.
        shadowOf(start(ChannelListScheduleActivity::class.java)).nextStartedActivity.opens(GDPRConsentActivity::class.java)
        assertNull(shadowOf(start(ChannelListScheduleActivity::class.java)).nextStartedActivity)
    }

    @Test
    fun consentScreenSavesBothChoices() {
        // Start from the opposite values, so the asserts below show that the screen wrote its own.
        AppLovinPrivacySettings.setHasUserConsent(true, app)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, app)
        val activity = start(GDPRConsentActivity::class.java)
        // The age switch means adult. Turning it off stores KEY_ISADULT false and marks the
        // AppLovin user as age-restricted.
        activity.findViewById<Switch>(R.id.switchAdConsent).isChecked = false
        activity.findViewById<Switch>(R.id.switchAge).isChecked = false
        activity.findViewById<Button>(R.id.btnContinue).performClick()
        assertFalse(PreferenceHelper.getBool(PreferenceHelper.KEY_ADCONSENT, activity))
        assertFalse(PreferenceHelper.getBool(PreferenceHelper.KEY_ISADULT, activity))
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(true, AppLovinPrivacySettings.isAgeRestrictedUser)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsScreenLoadsAndSaves() {
        AppLovinPrivacySettings.setHasUserConsent(false, app)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, app)
        val activity = start(SettingsActivity::class.java)
        val consent = activity.findViewById<Switch>(R.id.switchConsent)
        val age = activity.findViewById<Switch>(R.id.switchAge)
        // Consent false and age-restricted true both load as unchecked switches.
        assertFalse(consent.isChecked || age.isChecked)
        // Loading the saved state raises no toast, so only the toggles below save.
        assertNull(ShadowToast.getTextOfLatestToast())
        consent.isChecked = true
        age.isChecked = true
        // Toggling alone saves, with no button to press.
        assertEquals("Your preference is saved", ShadowToast.getTextOfLatestToast())
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent)
        // Age on means adult, so AppLovin receives age-restricted false.
        assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser)
        // A new instance shows both saved choices as checked.
        val reopened = start(SettingsActivity::class.java)
        assertTrue(reopened.findViewById<Switch>(R.id.switchConsent).isChecked)
        assertTrue(reopened.findViewById<Switch>(R.id.switchAge).isChecked)
    }

    @Test
    fun bannerIs50dpHighOnPhonesAnd90dpOnTablets() {
        RuntimeEnvironment.setQualifiers("xhdpi")
        // xhdpi has density 2, so a 50 dp phone banner is round(50 × 2) = 100 px.
        assertEquals(100, main().findViewById<LinearLayout>(R.id.banner).getChildAt(0).layoutParams.height)
        // The leading + keeps xhdpi and adds a 600 dp smallest width, which isTablet counts as a
        // tablet. The banner becomes 90 dp, that is 180 px.
        RuntimeEnvironment.setQualifiers("+sw600dp")
        assertEquals(180, main().findViewById<LinearLayout>(R.id.banner).getChildAt(0).layoutParams.height)
    }

    @Test
    fun showAdWithCallbackRunsTheCallbackAfterADueInterstitial() {
        val activity = main()
        var calls = 0
        // The default config has ads off, so the callback runs at once.
        activity.showAdWithCallback { calls++ }
        assertEquals(1, calls)
        AdsPrefs.saveConfigData("""{"showInterstitialAd":true}""")
        // With ads on but no ad loaded, the callback still runs at once.
        app.loadedAd = null
        activity.showAdWithCallback { calls++ }
        assertEquals(2, calls)
        app.loadApplovinAd()
        // The AppLovinAdService shown posts adReceived to the main looper, so only this idle makes
        // the ad loaded.
        mainLooper.idle()
        activity.showAdWithCallback { calls++ }
        // Stepping in two parts stops right after the show. A plain idle would also run the load
        // that the show queues and hand over a new ad.
        mainLooper.idleFor(Duration.ofMillis(999))
        mainLooper.runOneTask() // the ad shows; the next one has not loaded yet
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertEquals(2, calls)
        // While the ad is up, another request runs its callback at once.
        activity.showAdWithCallback { calls++ } // the shown ad is not shown again
        assertEquals(3, calls)
        // Dismissing calls adHidden through the dismiss listener. The waiting callback runs only
        // after the looper is idled, making 4 calls.
        ad.dismiss()
        mainLooper.idle()
        assertEquals(4, calls)
    }

    @Test
    fun testFlowRunsTheCallbackWhenCustomInterstitialIsClosed() {
        val activity = main()
        var calls = 0
        AdsPrefs.saveConfigData("""{"showInterstitialAd":true}""")
        activity.testFlow { calls++ }
        // Two seconds of looper time cover the delay before testFlow starts the interstitial.
        mainLooper.idleFor(Duration.ofSeconds(2))
        val started = shadowOf(activity).nextStartedActivityForResult
        // 101 is the request code that testFlow uses. Both results below are fed back with this
        // same intent.
        assertEquals(101, started.requestCode)
        val backed = start(CustomInterstitial::class.java, started.intent)
        // Back finishes without setResult, so the code is RESULT_CANCELED and the callback count
        // must stay 0.
        backed.onBackPressed()
        shadowOf(activity).receiveResult(started.intent, shadowOf(backed).resultCode, null)
        assertEquals(0, calls)
        val closed = start(CustomInterstitial::class.java, started.intent)
        closed.findViewById<Button>(R.id.btnClose).performClick()
        assertTrue(closed.isFinishing)
        // receiveResult calls the main activity's onActivityResult with Close's RESULT_OK, which
        // runs the callback once.
        shadowOf(activity).receiveResult(started.intent, shadowOf(closed).resultCode, null)
        assertEquals(1, calls)
    }

    @Test
    fun applicationPreloadsAnInterstitial() {
        // Startup alone, once its posted load is delivered, leaves an ad loaded.
        mainLooper.idle()
        assertNotNull(app.loadedAd)
    }
}
