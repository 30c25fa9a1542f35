package com.cydavo.android.b2b.common.calendar

import java.util.ArrayList

/**
 * Holds one month's name and its date strings.
 */
class MonthModel {
    /** Name of the month.  */
    var month: String? = null

    /** Dates of the month. */
    var dates: ArrayList<String>? = null
}
