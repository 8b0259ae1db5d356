/*
 * Each call builds a fresh ChannelRepository; no instance is kept or shared.
 */
package com.zenritor.business.app

import com.zenritor.business.repository.ChannelRepository

object Injection {
    fun provideRepository(): ChannelRepository = ChannelRepository()
}
