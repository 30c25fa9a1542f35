/*
 * Holds one flight leg as parsed from a JSON payload whose keys are PascalCase names. Gson reads
 * the @SerializedName on each backing field, which the @field: target puts there, to match a key
 * to a property. Dates, times, durations, stop counts and baggage weights stay as raw text. Only
 * sold and capacity are parsed as numbers.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can then build the object through it, and a key missing from the JSON keeps its default, such as
 * "", 0 or false. An explicit JSON null is still written into the field by reflection, even where
 * the Kotlin type is non-null. The nested lists also allow null elements. Implementing
 * Serializable lets a parsed leg pass through Java serialization as a whole, along with its
 * SSRDetail and CabinClassesItem lists.
 */
data class LegsItem(

	@field:SerializedName("Origin")
	val origin: String = "",

	@field:SerializedName("DepartureTime")
	val departureTime: String = "",

	@field:SerializedName("Destination")
	val destination: String = "",

	@field:SerializedName("FareClassOfService")
	val fareClassOfService: String = "",

	@field:SerializedName("FlightDesignator")
	val flightDesignator: String? = null,

	@field:SerializedName("Group")
	val group: String? = null,

	@field:SerializedName("SSRDetails")
	val sSRDetails: List<SSRDetail?>? = null,

	@field:SerializedName("BaggageWeight")
	val baggageWeight: String = "",

	@field:SerializedName("DepartureTerminal")
	val departureTerminal: String? = "",

	@field:SerializedName("FlightDetailRefKey")
	val flightDetailRefKey: String? = null,

	@field:SerializedName("AirlineName")
	val airlineName: String = "",

	@field:SerializedName("ArrivalTerminal")
	val arrivalTerminal: String? = "",

	@field:SerializedName("FlightName")
	val flightName: String = "",

	@field:SerializedName("AvailableSeat")
	val availableSeat: String? = null,

	@field:SerializedName("IsSeatOpen")
	val isSeatOpen: Boolean = false,

	@field:SerializedName("CurrencyCode")
	val currencyCode: String = "",

	@field:SerializedName("LayoverDuration")
	val layoverDuration: String? = null,

	@field:SerializedName("Sold")
	val sold: Int = 0,

	@field:SerializedName("Cabin")
	val cabin: String = "",

	@field:SerializedName("Capacity")
	val capacity: Int = 0,

	@field:SerializedName("Remarks")
	val remarks: String? = null,

	@field:SerializedName("ProviderCode")
	val providerCode: String? = null,

	@field:SerializedName("IsConnecting")
	val isConnecting: Boolean = false,

	@field:SerializedName("DepartureDate")
	val departureDate: String = "",

	@field:SerializedName("ArrivalTime")
	val arrivalTime: String = "",

	@field:SerializedName("Status")
	val status: String = "",

	@field:SerializedName("AircraftCode")
	val aircraftCode: String? = null,

	@field:SerializedName("FareBasisCode")
	val fareBasisCode: String = "",

	@field:SerializedName("BaggageUnit")
	val baggageUnit: String = "",

	@field:SerializedName("BoundType")
	val boundType: String = "",

	@field:SerializedName("LayoverAt")
	val layoverAt: String? = null,

	@field:SerializedName("Duration")
	val duration: String = "",

	@field:SerializedName("CabinClasses")
	val cabinClasses: List<CabinClassesItem?>? = null,

	@field:SerializedName("NumberOfStops")
	val numberOfStops: String = "",

	@field:SerializedName("ArrivalDate")
	val arrivalDate: String = "",

	@field:SerializedName("BookSeat")
	val bookSeat: String? = null,

	@field:SerializedName("FlightNumber")
	val flightNumber: String = "",

	@field:SerializedName("OperatedBy")
	val operatedBy: String? = null,

	@field:SerializedName("CarrierCode")
	val carrierCode: String = "",

	@field:SerializedName("AircraftType")
	val aircraftType: String = ""
) : Serializable
