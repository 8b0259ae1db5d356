/*
 * Settings screen for changing the two choices made on the consent screen. Each switch starts from
 * its stored flag. Every toggle at once stores the new value, passes it to AppLovin's privacy
 * settings and shows a confirmation toast.
 */
package com.zenritor.business.ui

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zenritor.business.R
import com.zenritor.business.model.PreferenceHelper
import com.applovin.sdk.AppLovinPrivacySettings

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // getBool returns false for a key that was never written, so both switches start off until
        // consent has been recorded.
        val consent = PreferenceHelper.getBool(PreferenceHelper.KEY_ADCONSENT, this)
        findViewById<Switch>(R.id.switchConsent).isChecked = consent
        val age = PreferenceHelper.getBool(PreferenceHelper.KEY_ISADULT, this)
        findViewById<Switch>(R.id.switchAge).isChecked = age
        // The listeners are attached only after both switches are preset, so setting isChecked
        // above neither saves the value again nor shows a toast.
        findViewById<Switch>(R.id.switchConsent).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                PreferenceHelper.setBool(PreferenceHelper.KEY_ADCONSENT, isChecked, this@SettingsActivity)
                AppLovinPrivacySettings.setHasUserConsent(findViewById<Switch>(R.id.switchConsent).isChecked, applicationContext)
                Toast.makeText(this@SettingsActivity, "Your preference is saved", Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<Switch>(R.id.switchAge).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
               PreferenceHelper.setBool(PreferenceHelper.KEY_ISADULT, isChecked, this@SettingsActivity)
                // Negated in the same way as on the consent screen: a checked (adult) switch is
                // reported as not age restricted.
                AppLovinPrivacySettings.setIsAgeRestrictedUser(!findViewById<Switch>(R.id.switchAge).isChecked, applicationContext)
                Toast.makeText(this@SettingsActivity, "Your preference is saved", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
