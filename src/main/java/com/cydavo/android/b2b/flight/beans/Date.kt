/*
 * Groups day, month and year Beans; init creates each, so none starts null.
 */
package com.cydavo.android.b2b.flight.beans

import java.io.Serializable

class Date : Serializable {
    var day: Bean
    var month: Bean
    var year: Bean

    init {
        day = Bean()
        month = Bean()
        year = Bean()
    }
}
