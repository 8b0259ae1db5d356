/*
 * Runs the launch end to end and prints it. It starts the local config server, launches through
 * launchApp and prints the launch screen, its messaging logs and the saved configuration, then
 * opens the main screen and whatever that screen started. Each screen's views are printed by a
 * recursive walk of its window.
 */
package com.zenritor.business

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zenritor.business.model.AdsPrefs
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URL

/**
 * The app's start, not a test: with the configuration server's stand-in on, it launches the app
 * and prints each screen that opens. The README runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        fun walk(view: View) {
            // NavigationView must stay ahead of ViewGroup, and CompoundButton ahead of TextView,
            // which it extends. Otherwise those branches would never match.
            when (view) {
                is NavigationView -> for (i in 0 until view.menu.size()) println("   drawer item: ${view.menu.getItem(i).title}")
                is CompoundButton -> println("   [${if (view.isChecked) "on" else "off"}] ${view.text}")
                is TextView -> if (view.text.isNotEmpty()) println("   ${view.text} (${view.height} px high)")
                is ViewGroup -> for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
        }
        // The decor view is the window's root, so the walk covers the whole screen.
        walk(activity.window.decorView)
    }

    /** Opens the screen that an intent names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) = Robolectric.buildActivity(
        Class.forName(intent.component!!.className) as Class<Activity>, intent
    ).setup().get().also { show(it) }

    @Test
    fun start() {
        val url = RuntimeEnvironment.getApplication().getString(R.string.config_url)
        // The server listens on the port inside config_url, so the app's fetch reaches it.
        val server = ConfigServer.start(URL(url).port)
        try {
            val (launch, next) = launchApp()
            show(launch)
            ShadowLog.getLogsForTag("CloudMessagingTEST").forEach { println("   log: ${it.msg}") }
            println("Configuration from $url saved: ${AdsPrefs.configData}")
            val main = open(next)
            // On a first run the main screen starts the consent prompt, which is opened and
            // printed too.
            shadowOf(main).nextStartedActivity?.let { open(it) }
        } finally {
            // stop(0) frees the port at once, even when printing throws.
            server.stop(0)
        }
    }
}
