package com.cydavo.android.b2b.flight.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.flight.beans.LegsItem
import com.squareup.picasso.Picasso
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds one leg row of the flight review: airline, flight number, departure and arrival time,
 * date and city, and the leg's duration. When the leg before it is given, the row starts with
 * the layover between the two legs.
 */
class FlightReviewView(val activity: BaseActivity) {

    fun getView(leg: LegsItem, previousLeg: LegsItem?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.flight_review_view_item, null, false)

        if (previousLeg != null) {
            view.findViewById<TextView>(R.id.tvLayover).apply {
                text = "Layover at ${getCity(leg.origin)} | ${getLayoverDuration(leg, previousLeg)}"
                visibility = View.VISIBLE
            }
        }

        // As in the listing rows: flightName is the airline's name, airlineName its code, which
        // also names the logo.
        view.findViewById<TextView>(R.id.tvAirlineName).text = leg.flightName
        view.findViewById<TextView>(R.id.tvFlightNumber).text = "${leg.airlineName}-${leg.flightNumber}"
        Picasso.with(activity)
            .load(activity.getString(R.string.flight_logo, leg.airlineName))
            .into(view.findViewById<ImageView>(R.id.imgAirlineLogo))

        view.findViewById<TextView>(R.id.tvDepartureTime).text = leg.departureTime
        view.findViewById<TextView>(R.id.tvDepartureDate).text = leg.departureDate
        view.findViewById<TextView>(R.id.tvDepartureCity).text = getCity(leg.origin)

        view.findViewById<TextView>(R.id.tvLegDuration).text = leg.duration

        view.findViewById<TextView>(R.id.tvArrivalTime).text = leg.arrivalTime
        view.findViewById<TextView>(R.id.tvArrivalDate).text = leg.arrivalDate
        view.findViewById<TextView>(R.id.tvArrivalCity).text = getCity(leg.destination)
        return view
    }

    /**
     * "City (CODE)" for a known airport, else the code alone.
     */
    private fun getCity(airportCode: String): String {
        val cityName = activity.getAirport(airportCode)?.cityName
        return if (cityName.isNullOrEmpty()) airportCode else "$cityName ($airportCode)"
    }

    /**
     * The layover the reply gives for the connection, else the time from the previous leg's
     * arrival to this leg's departure (HH:mm), taken as the next day when it would be negative.
     */
    private fun getLayoverDuration(leg: LegsItem, previousLeg: LegsItem): String {
        previousLeg.layoverDuration?.takeIf { it.isNotBlank() }?.let { return it }
        leg.layoverDuration?.takeIf { it.isNotBlank() }?.let { return it }
        return try {
            val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            val arrival = format.parse(previousLeg.arrivalTime)!!.time
            val departure = format.parse(leg.departureTime)!!.time
            var minutes = (departure - arrival) / 60000
            if (minutes < 0) minutes += 24 * 60
            "${minutes / 60}h ${minutes % 60}m"
        } catch (e: ParseException) {
            ""
        }
    }
}
