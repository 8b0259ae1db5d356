/*
 * Base for screens with a navigation drawer. Subclasses pass their NavigationView and DrawerLayout
 * to setupDrawers, which must run before the home button is used because it fills the lateinit
 * drawer fields. The action bar's home button, shown with a menu icon, toggles the drawer using
 * isDrawerOpen, and the drawer listener keeps that flag in step with open and close events. Drawer
 * items start settings, rating, sharing, store pages, the video categories screen and a privacy
 * page, and any tap closes the drawer afterwards.
 */
package com.zenritor.business

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.zenritor.business.model.AdsPrefs
import com.zenritor.business.ui.SettingsActivity
import com.zenritor.business.ui.youtubevideos.VideoCategoriesMainActivity
import com.google.android.material.navigation.NavigationView
import org.jetbrains.anko.browse
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity

abstract class BaseMenuActivity : BaseActivity() {

    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView

    /**
     * Kept up to date by the listener in setupDrawers rather than read from the layout; it stays
     * false until the first open event.
     */
    var isDrawerOpen = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // A closed drawer opens from the start edge; otherwise every drawer is closed.
                if (!isDrawerOpen) {
                    drawerLayout.openDrawer(Gravity.START)
                } else {
                    drawerLayout.closeDrawers()

                }
                // Returning true marks the home tap as handled, so the superclass does not also
                // act on it.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setupDrawers(nView: NavigationView, dView: DrawerLayout) {
        this.navView = nView
        this.drawerLayout = dView
        val ab = supportActionBar
        ab?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_menu)
        }

        navView.setNavigationItemSelectedListener { menuItem ->
            // set item as selected
            menuItem.isChecked = true
            when (menuItem.itemId) {
                R.id.nav_settings -> {
                    startActivity<SettingsActivity>()
                }
                R.id.nav_rate -> {
                    rateApp()
                }
                R.id.nav_share -> {
                    // The share text ends with the store page built from this app's package name.
                    share(
                        "Check out this cool app. https://play.google.com/store/apps/details?id=" + packageName
                    )
                }
                R.id.nav_other_apps -> browse("https://play.google.com/store/apps/developer?id=Example+Developer")
                R.id.nav_video -> {
                    // The video screen opens only when the saved config allows it; otherwise the
                    // tap just closes the drawer.
                    if (AdsPrefs.configData.showVideo) {
                        startActivity<VideoCategoriesMainActivity>()
                    }
                }
                R.id.nav_privacy -> {
                    // The app name is inserted into the privacy page query.
                    val appName = getString(R.string.app_name)
                    browse("https://policies.example/policy?a=$appName&d=Example Developer.")
                }
            }
            // close drawer when item is tapped
            drawerLayout.closeDrawers()

            // Returning true keeps the tapped item shown as selected.
            true
        }

        dView.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                isDrawerOpen = true
            }

            override fun onDrawerClosed(drawerView: View) {
                isDrawerOpen = false
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    private fun rateApp() {
        // Tries the store app first, through the market scheme.
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // On API 21 and up, these flags open the store as a separate document task that is dropped
        // from history once the user leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }
}
