/*
 * Shows one layout whose Close button ends the screen; the caller tells Close from back only by
 * the result code.
 */
package com.zenritor.business.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zenritor.business.R

/**
 * The test interstitial that BaseActivity.testFlow shows; Close reports RESULT_OK, back leaves
 * RESULT_CANCELED.
 */
class CustomInterstitial : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_interstitial)
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            // Set before finish so the code reaches the caller's onActivityResult.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
