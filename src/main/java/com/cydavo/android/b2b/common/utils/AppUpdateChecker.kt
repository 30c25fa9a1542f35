/*
 * Reads app-update settings from Firebase Remote Config and, when any of three flags is set, packs
 * them into an AppUpdate for a listener. Callers get a Builder from with(), attach the listener,
 * and then either call build() and run check() later or call the Builder's check() to do both. The
 * checker only reads values that are already active in the Remote Config instance, so its result
 * depends on what was activated before check() runs.
 */
package com.cydavo.android.b2b.common.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AppUpdateChecker(private val onUpdateNeededListener: OnUpdateNeededListener?) {

    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The listener is called only if the required, recommend or range flag is true; with all
        // three false, nothing is reported.
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)
            || remoteConfig.getBoolean(KEY_UPDATE_RECOMMEND)
            || remoteConfig.getBoolean(KEY_FORCE_UPDATE_RANGE)
        ) {
            val currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION)
            val forceUpdate = remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)
            val updateRecommend = remoteConfig.getBoolean(KEY_UPDATE_RECOMMEND)
            val fromUpdateApp = remoteConfig.getLong(KEY_UPDATE_VERSION_FROM)
            val toUpdateApp = remoteConfig.getLong(KEY_UPDATE_VERSION_TO)
            val isUpdateRange = remoteConfig.getBoolean(KEY_FORCE_UPDATE_RANGE)
            val updateUrl = remoteConfig.getString(KEY_UPDATE_URL)
            val appUpdateData = AppUpdate(currentVersion,forceUpdate,updateRecommend,fromUpdateApp,toUpdateApp,isUpdateRange,updateUrl)
            // Without a listener, the values are read but then dropped.
            onUpdateNeededListener?.onUpdateNeeded(appUpdateData)
        }
    }

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(appUpdateData:AppUpdate)
    }

    class Builder {
        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun build(): AppUpdateChecker {
            return AppUpdateChecker(onUpdateNeededListener)
        }

        /**
         * Builds the checker and runs check() at once, returning the checker so it can be run
         * again later.
         */
        fun check(): AppUpdateChecker {
            val appUpdateChecker = build()
            appUpdateChecker.check()
            return appUpdateChecker
        }
    }

    companion object {
        private val TAG = AppUpdateChecker::class.java.simpleName

        const val KEY_CURRENT_VERSION = "forceUpdateCurrentVersion"
        const val KEY_UPDATE_REQUIRED = "isForceUpdateRequired"
        const val KEY_UPDATE_RECOMMEND = "isRecommendUpgrade"
        const val KEY_UPDATE_VERSION_FROM = "updateVersionFrom"
        const val KEY_UPDATE_VERSION_TO = "updateVersionTo"
        const val KEY_FORCE_UPDATE_RANGE = "isForceUpdateRange"
        const val KEY_UPDATE_URL = "forceUpdateStoreURL"

        /**
         * Entry point for the Builder chain, for example with().onUpdateNeeded(listener).check().
         */
        fun with(): Builder {
            return Builder()
        }
    }
}
