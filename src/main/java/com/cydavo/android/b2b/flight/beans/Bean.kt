package com.cydavo.android.b2b.flight.beans

/**
 * Not a data class, so equals compares identity rather than value and position.
 */
class Bean(
    private var value: String = "",
    var position: Int = 0
) { fun getValue() = value }
