/*
 * Pairs a private string value, read through getValue, with a mutable position.
 */
package com.cydavo.android.b2b.flight.beans

import java.io.Serializable

class Bean(
    private var value: String = "",
    var position: Int = 0
) : Serializable { fun getValue() = value }
