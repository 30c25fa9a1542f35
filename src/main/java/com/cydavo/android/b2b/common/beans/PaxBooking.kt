/*
 * Holds one passenger's title, names and type as read-only, Java-serializable values.
 */
package com.cydavo.android.b2b.common.beans

import java.io.Serializable

class PaxBooking(
    val title: String,
    val firstName: String,
    val lastName: String,
    val paxType: String,
): Serializable
