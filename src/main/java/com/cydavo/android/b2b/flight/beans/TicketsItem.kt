/*
 * Holds one ticket's route, passenger name and type, ticket number and meal and baggage booking
 * flags, all filled by Gson from capitalized JSON keys.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin supplies a no-argument constructor, and keys missing
 * from the JSON keep these values.
 */
data class TicketsItem(

    @SerializedName("Origin")
    val origin: String = "",

    @SerializedName("Destination")
    val destination: String = "",

    @SerializedName("EngineID")
    val engineID: Int = 0,

    @SerializedName("PassengerNumber")
    val passengerNumber: Int = 0,

    @SerializedName("TicketNumber")
    val ticketNumber: String = "",

    @SerializedName("FirstName")
    val firstName: String = "",

    @SerializedName("PaxType")
    val paxType: Int = 0,

    @SerializedName("IsMealBooked")
    val isMealBooked: Boolean = false,

    @SerializedName("LastName")
    val lastName: String = "",

    @SerializedName("Prefix")
    val prefix: String = "",

    @SerializedName("IsBaggBooked")
    val isBaggBooked: Boolean = false
)
