/*
 * Gson-mapped journey holding its segments; selectedSegment sits outside the constructor, so
 * equals ignores it.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class JourneysItem(

    @SerializedName("JourneyDetail")
    val journeyDetail: Any? = null,


    @SerializedName("Segments")
    var segments: MutableList<SegmentsItem>
){
    var selectedSegment:SegmentsItem?=null
}
