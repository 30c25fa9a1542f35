/*
 * Holds an error code and its text, both empty by default.
 */
package com.cydavo.android.b2b.common.beans

data class ErrorMessage(
    val Code: String = "",
    val Text: String = ""
)
