package com.cydavo.android.b2b.flight.beans

/**
 * Each part starts as a fresh Bean, so no part is ever null.
 */
class Date {
    var day: Bean
    var month: Bean
    var year: Bean

    init {
        day = Bean()
        month = Bean()
        year = Bean()
    }
}
