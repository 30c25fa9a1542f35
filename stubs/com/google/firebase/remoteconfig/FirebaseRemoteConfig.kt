// Stand-in for Firebase Remote Config (Google's cloud service, not reachable here): fetchAndActivate
// fetches the parameters from the stand-in server (GET remoteConfig at the app's base_url) on a
// background thread and activates them in place of the values held; the getters answer the
// activated values, and false / "" / 0 for a key that is not set.
package com.google.firebase.remoteconfig

import android.app.Application
import org.json.JSONObject
import java.net.URL

class FirebaseRemoteConfig private constructor() {
    @Volatile
    private var values: Map<String, String> = emptyMap()

    fun fetchAndActivate() {
        // the stand-in has no Context of its own: it reads the app's base_url like the app does
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
        val url = app.getString(app.resources.getIdentifier("base_url", "string", app.packageName)) + "remoteConfig"
        Thread {
            try {
                val json = JSONObject(URL(url).readText())
                values = json.keys().asSequence().associateWith { json.getString(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    fun getBoolean(key: String): Boolean = values[key]?.toBoolean() ?: false

    fun getString(key: String): String = values[key] ?: ""

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
