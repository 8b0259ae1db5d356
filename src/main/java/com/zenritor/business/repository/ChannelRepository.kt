/*
 * Downloads the configuration JSON on a new thread for each call, parses it with Gson and posts
 * either the response or the caught exception into a fresh LiveData. postValue delivers it on the
 * main thread once the download ends. Network and parse failures alike end up as the error and are
 * never thrown.
 */
package com.zenritor.business.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenritor.business.R
import com.zenritor.business.app.MainApplication
import com.zenritor.business.model.AppConfigResponse
import com.zenritor.business.model.Either
import com.google.gson.Gson
import java.net.URL

class ChannelRepository {

    /**
     * Fetches the configuration at config_url in the background; the result carries the error when
     * the request or the parsing fails.
     */
    fun getConfiguration(): LiveData<Either<AppConfigResponse>> {
        val result = MutableLiveData<Either<AppConfigResponse>>()
        val url = MainApplication.appContext.getString(R.string.config_url)
        Thread {
            result.postValue(
                try {
                    Either(Gson().fromJson(URL(url).readText(), AppConfigResponse::class.java))
                } catch (e: Exception) {
                    Either(null, e)
                }
            )
        }.start()
        return result
    }
}
