/*
 * Data for one day cell of a calendar grid, filled by Gson from JSON and Serializable for Java
 * serialization.
 */
package com.cydavo.android.b2b.common.calendar

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CalendarCellBean : Serializable {
    /**
     * Read from the JSON key "Date"; the other fields use their own names as keys.
     */
    @SerializedName("Date") var date: Int = 0
    var cheapest: Int = 0
    var css: String? = null
    var msgCss: Any? = null
    var bookMsg: Any? = null
    var active: String? = null
    var disabled: String? = null
    var fulDate: Any? = null
    var commonId: Any? = null
    var remark: Any? = null
    var isSpecial: Any? = null
    var message: Any? = null
    var moveCursor: Any? = null
    var isFixdDeparture: Boolean = false
    var isSelected: Boolean = false
}
