package com.cydavo.android.b2b.common.calendar

/**
 * One month of the calendar: the month it shows in current and its day cells in up to six week
 * rows. Read with Gson from the calender.json asset, so the JSON keys are the property names.
 */
class CalendarApiResponse {
    val current: CurrentBean? = null
    val fstRow: List<CalendarCellBean>? = null
    val sndRow: List<CalendarCellBean>? = null
    val trdRow: List<CalendarCellBean>? = null
    val forthRow: List<CalendarCellBean>? = null
    val fifthRow: List<CalendarCellBean>? = null
    val sixRow: List<CalendarCellBean>? = null

    /**
     * month is 1-based. isStatusFareUpdate tells that the cells carry fares; showProgress asks
     * for the loading dots while they do not.
     */
    class CurrentBean {
        var month: Int = 0
        var year: Int = 0
        var isStatusFareUpdate: Boolean = false
        var showProgress: Boolean = false
    }
}
