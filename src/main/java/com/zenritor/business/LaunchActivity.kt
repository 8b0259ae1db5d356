/*
 * Splash screen that fetches the remote app config, saves part of it for the ad settings, and then
 * moves on to the channel schedule list. At the same time it subscribes the device to the default
 * notification topic. The redirect happens on the first value the config LiveData emits, whether
 * or not that value carries data, so a failed fetch still leads to the next screen.
 */
package com.zenritor.business

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.zenritor.business.app.Injection
import com.zenritor.business.model.AdsPrefs
import com.zenritor.business.model.AppConfigResponse
import com.zenritor.business.model.Either
import com.zenritor.business.repository.ChannelRepository
import com.zenritor.business.ui.schedule.ChannelListScheduleActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import org.jetbrains.anko.startActivity

class LaunchActivity : AppCompatActivity() {

    private var repository: ChannelRepository = Injection.provideRepository()

    private val TAG = "CloudMessagingTEST"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        getConfigurationAndRedirect()
        subscribeToTopic()
    }

    fun getConfigurationAndRedirect() {
        repository.getConfiguration().observe(this, object : Observer<Either<AppConfigResponse>> {
            override fun onChanged(either: Either<AppConfigResponse>?) {
                if (either?.data != null) {
                    try {
                        // Only the marathi section of the config is kept, turned back into JSON
                        // and saved through AdsPrefs. Any exception here is swallowed so the
                        // redirect below still runs.
                        val configData = either.data.configData.marathi
                        val configString = Gson().toJson(configData)
                        AdsPrefs.saveConfigData(configString)
                    } catch (e: Exception) {
                    }
                }
                startActivity<ChannelListScheduleActivity>()
                // Finishing removes the launch screen, so pressing back does not return to it.
                finish()
            }
        })
    }

    fun subscribeToTopic() {
        val topic = getString(R.string.notification_topic_default)
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    // The outcome is only logged, whether the subscription succeeded or failed;
                    // nothing else waits on it.
                    var msg: String = getString(R.string.msg_subscribed, topic)
                    if (!task.isSuccessful) {
                        msg = getString(R.string.msg_subscribe_failed, topic)
                    }
                    Log.d(TAG, msg)
                }
            })
    }
}
