package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Serializing fails unless FilterOptions and RQ are Serializable; both default to fresh instances.
 */
data class HotelListRequest(
    val FilterOptions: FilterOptions  = FilterOptions(),
    val RQ: RQ =  RQ()
) : Serializable {
}
