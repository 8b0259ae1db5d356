/*
 * Builds the main screen, with its drawer and banner wired up through BaseMenuActivity, and starts
 * the consent screen while the stored flag says it has not been shown.
 */
package com.zenritor.business.ui.schedule

import android.os.Bundle
import com.zenritor.business.BaseMenuActivity
import com.zenritor.business.R
import com.zenritor.business.model.PreferenceHelper
import com.zenritor.business.ui.GDPRConsentActivity
import org.jetbrains.anko.startActivity

class ChannelListScheduleActivity : BaseMenuActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list_schedule)
        setupDrawers(findViewById(R.id.navView), findViewById(R.id.drawerLayout))
        loadBannerAd(findViewById(R.id.banner))

        // The consent screen is shown on the first open only.
        if (!PreferenceHelper.getBool(PreferenceHelper.KEY_SHOWN_GDPR, this)) {
            // Saved before the consent screen starts, so recreating this screen never prompts a
            // second time.
            PreferenceHelper.setBool(PreferenceHelper.KEY_SHOWN_GDPR, true, this)
            startActivity<GDPRConsentActivity>()
        }
    }
}
