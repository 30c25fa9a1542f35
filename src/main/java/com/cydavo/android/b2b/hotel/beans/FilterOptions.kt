/*
 * Groups hotel search filter and sort settings into one Serializable value.
 */
package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * List elements are typed Any, so readers must cast them; defaults are empty lists, zero codes and
 * false flags.
 */
data class FilterOptions(
    val Amenity: List<Any> = listOf(),
    val Attraction: List<Any> = listOf(),
    val HotelSortBy: Int = 0,
    val HotelType: Int = 0,
    val IsAmenity: Boolean = false,
    val IsAttraction: Boolean = false,
    val IsHType: Boolean = false,
    val IsRating: Boolean = false,
    val PriceRange: List<Any> = listOf(),
    val Rating: List<Any> = listOf(),
    val Searchkey: String = "",
    val SortingOrder: Int = 0)
    :Serializable
