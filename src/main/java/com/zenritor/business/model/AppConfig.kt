package com.zenritor.business.model

/**
 * The configuration block that LaunchActivity saves; a field absent from the JSON reads false.
 */
data class AppConfig(val showVideo: Boolean = false, val showInterstitialAd: Boolean = false)
