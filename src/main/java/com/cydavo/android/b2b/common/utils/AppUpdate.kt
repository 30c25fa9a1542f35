/*
 * Holds the update settings that AppUpdateChecker reads from remote config and passes to its
 * listener.
 */
package com.cydavo.android.b2b.common.utils

data class AppUpdate(
    var currentVersion : String,
    var isForceUpdate: Boolean,
    var isUpdateRecommend: Boolean,
    var updateVersionFrom: Long,
    var updateVersionTo: Long,
    var isForceUpdateRange: Boolean,
    var updateUrl: String)
