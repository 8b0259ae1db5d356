// Stand-in for Firebase Messaging, whose push server can't be had here: subscribing checks the
// topic name and completes, or fails for a name that a topic can't have.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    /**
     * Finishes at once; Firebase's task completes only after its server replies.
     */
    fun subscribeToTopic(topic: String): Task<Void> =
        if (TOPIC_NAME.matches(topic)) Tasks.forResult(null)
        else Tasks.forException(IllegalArgumentException("Invalid topic name: $topic"))

    companion object {
        private val TOPIC_NAME = Regex("[a-zA-Z0-9_.~%-]+")
        private val instance = FirebaseMessaging()
        fun getInstance() = instance
    }
}
