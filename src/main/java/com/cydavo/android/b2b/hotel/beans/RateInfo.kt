/*
 * Holds rate amounts, mostly as strings, while rate and surcharge stay untyped Any.
 */
package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

data class RateInfo(
    val BaseRate: String = "",
    val rate: Any = Any(),
    val surcharge: Any = Any(),
    val surchargeTotal: String = "",
    val total: String = ""
):Serializable
