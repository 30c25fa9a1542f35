/*
 * Wraps one ErrorMessage inside the configuration's error value.
 */
package com.cydavo.android.b2b.common.beans

data class Error(
    val ErrorMessage: ErrorMessage = ErrorMessage()
)
