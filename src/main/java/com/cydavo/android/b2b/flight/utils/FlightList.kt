/*
 * Fills the views of a flight search result row from a segment and its bonds. bindItems serves the
 * one-way domestic row, and bindInternational the outbound-and-return row. Both show the price as
 * the fare without markup plus MarkupFareHelper's markup, derive stop counts from leg counts, and
 * load the airline logo through Picasso from a URL built from the airline name. Every bond read
 * here must have non-null, non-empty legs, since the code indexes them through !!.
 */
package com.cydavo.android.b2b.flight.utils

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.BondsItem
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.squareup.picasso.Picasso

class FlightList(val activity: BaseActivity) {
    
    fun bindItems(
        segmentsItem: SegmentsItem,
        bondsItems: List<BondsItem>,
        itemView: View
    ) {
        // For example, a fare of 5000 without markup and a markup of 250 gives formatAmount(5250),
        // which is inserted into R.string.amount.
        itemView.findViewById<TextView>(R.id.tv_flight_rate).text =
            activity.getString(
                R.string.amount, EMTUtils.formatAmount(
                    (segmentsItem.fare.totalFareWithOutMarkUp) +
                            MarkupFareHelper(segmentsItem, activity.mSearchRequest).totalMarkupAmount
                )
            )

        // Each pass writes to the same views, so with several bonds only the last bond's timing,
        // name, duration, logo and stops remain shown.
        for (bond in bondsItems) {
            // The timing spans the first leg's departure to the last leg's arrival, so connections
            // show as one journey.
            itemView.findViewById<TextView>(
                R.id.tv_flight_timing
            ).text = activity.getString(
                R.string.flight_timing, bond.legs!![0]
                    .departureTime, bond.legs!![bond.legs!!.size - 1].arrivalTime
            )
            itemView.findViewById<TextView>(
                R.id.tv_flight_name
            ).text = activity.getString(
                R.string.flight_name,
                bond.legs!![0].flightName,
                bond.legs!![0].airlineName,
                bond.legs!![0].flightNumber
            )

            itemView.findViewById<TextView>(
                R.id.tv_travelling_duration
            ).text = bond.journeyTime

            // Picasso loads the logo asynchronously into the thumbnail, so the image may appear
            // after the text is set.
            Picasso.with(activity)
                .load(
                    activity.getString(
                        R.string.flight_logo,
                        bond.legs!![0]
                            .airlineName
                    )
                ).into(itemView.findViewById<ImageView>(R.id.img_flight_thumbnail))
            (bond.legs!!.size - 1)
                .let {
                    // Stops are the number of legs minus one: three legs give "2 Stop" and a
                    // single leg gives "Non Stop".
                    if (it > 0) {
                        itemView.findViewById<TextView>(
                            R.id.tv_flight_stop
                        ).text = "$it Stop"
                    } else {
                        itemView.findViewById<TextView>(
                            R.id.tv_flight_stop
                        ).text = "Non Stop"
                    }
                }

        }
    }

    /**
     * Needs at least two bonds: index 0 fills the outbound views and index 1 fills the return
     * views.
     */
    fun bindInternational(segmentsItem: SegmentsItem, bond: List<BondsItem>, itemView: View) {
        val mBond1 = bond[0]
        itemView.findViewById<TextView>(R.id.tv_flight_rate).text =
            activity.getString(
                R.string.amount, EMTUtils.formatAmount(
                    (segmentsItem.fare.totalFareWithOutMarkUp
                    ) + MarkupFareHelper(segmentsItem, activity.mSearchRequest).totalMarkupAmount
                )
            )
        itemView.findViewById<TextView>(
            R.id.tv_flight_origin
        ).text = mBond1.legs!![0].origin


        itemView.findViewById<TextView>(
            R.id.tv_flight_departure_time
        ).text = "${mBond1.legs!![0].departureTime} - "

        itemView.findViewById<TextView>(
            R.id.tv_flight_dest
        ).text = mBond1.legs!![mBond1.legs!!.size - 1].destination


        itemView.findViewById<TextView>(
            R.id.tv_flight_arrival_time
        ).text = mBond1.legs!![mBond1.legs!!.size - 1].arrivalTime

        Picasso.with(activity)
            .load(
                activity.getString(R.string.flight_logo, mBond1.legs!![0].airlineName)
            )
            .into(itemView.findViewById<ImageView>(R.id.img_flight_thumbnail))

        // This initial value is always replaced by the let block below.
        var stops = "Non Stop"
        (mBond1.legs!!.size - 1)
            .let {
                stops = if (it > 0) {
                    "$it Stop"
                } else {
                    "Non Stop"
                }
            }

        // Refundability is read from the first passenger fare only, so paxFares must be non-null
        // and non-empty. Each status gets its own text colour.
        if (segmentsItem.fare.paxFares!![0].refundable) {
            itemView.findViewById<TextView>(R.id.tv_flight_refundable).text =
                "Refundable"
            itemView.findViewById<TextView>(R.id.tv_flight_refundable).setTextColor(
                Color.parseColor(
                    "#64d940"
                )
            )
        } else {
            itemView.findViewById<TextView>(R.id.tv_flight_refundable).text =
                "Non-Refundable"
            itemView.findViewById<TextView>(R.id.tv_flight_refundable).setTextColor(
                Color.parseColor(
                    "#f01323"
                )
            )
        }

        // The outbound journey time and stop text are folded into the flight name string instead
        // of being shown in separate views.
        itemView.findViewById<TextView>(
            R.id.tv_flight_name
        ).text = activity.getString(
            R.string.international_flight_name, mBond1.legs!![0]
                .flightName, mBond1.legs!![0]
                .airlineName, mBond1.legs!![0]
                .flightNumber, mBond1.journeyTime, stops
        )


        // The return bond's origin, times, destination and logo mirror the outbound block but are
        // written to the return-prefixed views.
        val mBond2 = bond[1]
        itemView.findViewById<TextView>(
            R.id.tv_return_flight_origin
        ).text = mBond2.legs!![0].origin


        itemView.findViewById<TextView>(
            R.id.tv_return_flight_origin_time
        ).text = "${mBond2.legs!![0].departureTime} - "

        itemView.findViewById<TextView>(
            R.id.tv_return_flight_dest
        ).text = mBond2.legs!![mBond2.legs!!.size - 1].destination


        itemView.findViewById<TextView>(
            R.id.tv_return_flight_arrival_time
        ).text = mBond2.legs!![mBond2.legs!!.size - 1].arrivalTime

        Picasso.with(activity)
            .load(activity.getString(R.string.flight_logo, mBond2.legs!![0].airlineName))
            .into(itemView.findViewById<ImageView>(R.id.img_return_flight_thumbnail))

        // Stop text for the return bond is worked out the same way as for the outbound, from the
        // return bond's own leg count.
        var returnStops = "Non Stop"
        (mBond2.legs!!.size - 1)
            .let {returnStops=
                if (it > 0) {
                    "$it Stop"
                } else {
                    "Non Stop"
                }
            }

        itemView.findViewById<TextView>(
            R.id.tv_return_flight_name
        ).text = activity.getString(
            R.string.international_flight_name, mBond2.legs!![0]
                .flightName, mBond2.legs!![0]
                .airlineName, mBond2.legs!![0]
                .flightNumber, mBond2.journeyTime, returnStops
        )


    }
}
