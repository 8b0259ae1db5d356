/*
 * Consent screen with two switches, both preset to on, that the user cannot close by touching
 * outside it. Pressing Continue saves both switch states under the shared preference keys, passes
 * them to AppLovin's privacy settings and closes the screen.
 */
package com.zenritor.business.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.zenritor.business.R
import com.zenritor.business.model.PreferenceHelper
import com.applovin.sdk.AppLovinPrivacySettings

class GDPRConsentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_g_d_p_r_consent)
        setFinishOnTouchOutside(false)

        //set default selection : true
        findViewById<Switch>(R.id.switchAdConsent).isChecked = true
        findViewById<Switch>(R.id.switchAge).isChecked = true

        findViewById<Button>(R.id.btnContinue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // These stored values are what SettingsActivity later reads to preset its own
                // switches.
                PreferenceHelper.setBool(
                    PreferenceHelper.KEY_ADCONSENT,
                    findViewById<Switch>(R.id.switchAdConsent).isChecked,
                    this@GDPRConsentActivity
                )
                PreferenceHelper.setBool(
                    PreferenceHelper.KEY_ISADULT,
                    findViewById<Switch>(R.id.switchAge).isChecked,
                    this@GDPRConsentActivity
                )

                AppLovinPrivacySettings.setHasUserConsent(
                    findViewById<Switch>(R.id.switchAdConsent).isChecked,
                    applicationContext
                )
                // The age switch means adult, so its state is negated: checked sends false to
                // setIsAgeRestrictedUser, and unchecked sends true.
                AppLovinPrivacySettings.setIsAgeRestrictedUser(
                    !findViewById<Switch>(R.id.switchAge).isChecked,
                    applicationContext
                )
                finish()

            }

        })


    }


}
