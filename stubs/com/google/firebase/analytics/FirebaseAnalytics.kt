// Stand-in for Firebase Analytics (Google's cloud service, not reachable here): logs each event to
// Logcat instead of sending it.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    private var collectionEnabled = false

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) Log.i("FirebaseAnalytics", "event $name $params")
    }

    object Param {
        const val VALUE = "value"
        const val CURRENCY = "currency"
        const val ORIGIN = "origin"
        const val DESTINATION = "destination"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
