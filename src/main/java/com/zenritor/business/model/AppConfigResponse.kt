/*
 * Gson fills configData from the JSON that ChannelRepository downloads.
 */
package com.zenritor.business.model

data class AppConfigResponse(val configData: AppConfigRoot)
