package com.zenritor.business.ui.youtubevideos

import androidx.appcompat.app.AppCompatActivity

/**
 * The Videos screen; the manifest gives its title.
 */
class VideoCategoriesMainActivity : AppCompatActivity()
