/*
 * Mutable, Serializable set of filter choices: flags, stops, trip type, airList and departure time
 * windows.
 */
package com.cydavo.android.b2b.flight.beans

import java.io.Serializable

class FilteringModel : Serializable {

    var isAllFlight: Boolean = false
    var resetFilter: Boolean = false
    var numberOfStops: Int = 0
    var tripType : String = ""
    var airList: MutableList<String> = ArrayList()
    var onwardDepartureList: MutableList<AirTime> = ArrayList()
    var returnDepartureList: MutableList<AirTime> = ArrayList()
    var refundable: Int = 0

    /**
     * Reading minTime or maxTime before assignment throws UninitializedPropertyAccessException.
     */
    class AirTime : Serializable {
        lateinit var minTime: String
        lateinit var maxTime: String
    }

    /**
     * Runs after the property initializers, so new instances hold -1, not 0.
     */
    init {
        numberOfStops = -1
        refundable = -1
    }
}
