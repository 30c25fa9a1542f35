// Stand-in for Firebase Remote Config (Google's cloud service, not reachable here): answers the
// values it holds (set with setDefaultsAsync), and false / "" / 0 for a key that is not set.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.clear()
        values.putAll(defaults)
    }

    fun getBoolean(key: String): Boolean = values[key]?.toString()?.toBoolean() ?: false

    fun getString(key: String): String = values[key]?.toString() ?: ""

    fun getLong(key: String): Long = values[key]?.toString()?.toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
