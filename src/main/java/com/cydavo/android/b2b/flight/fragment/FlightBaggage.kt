/*
 * Builds a baggage-allowance screen for a repriced flight fare by inflating one row per segment
 * into the baggage container. On international trips it adds one more row for the second bond of
 * the first segment. Each row shows the checked baggage weight and unit from the first passenger
 * fare, a child row when the request has children, the flight name, the route and an airline logo
 * loaded with Picasso. setData must run after the view exists and the inherited repriceData is
 * filled, because both are force-unwrapped.
 */
package com.cydavo.android.b2b.flight.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.squareup.picasso.Picasso

class FlightBaggage : BaseFareFragment() {
    private val PAGE = "page"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.flight_baggage_layout, container, false)


    /**
     * super.setData() runs first, then rows are appended in segment order. An empty segment list
     * adds no rows, but the international branch then fails on index 0.
     */
    override fun setData() {
        super.setData()
        repriceData.segment!!.forEach {
            view!!.findViewById<LinearLayout>(R.id.baggage_container)
                .addView(getBaggageView(it))
        }
        // International trips also show the return bond of the first segment
        if (FlightSearchUtils(activity as BaseActivity).isInternationalTrip())
            view!!.findViewById<LinearLayout>(R.id.baggage_container)
                .addView(getBaggageViewInt(repriceData.segment!![0]))

    }

    /**
     * Reads only bond 0 and its legs, so null or empty bonds, legs or paxFares throw here.
     */
    private fun getBaggageView(segmentsItem: SegmentsItem): View {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.flight_baggage_item, null, false)

        view.findViewById<TextView>(R.id.tvAdultCheckIn).text =
            "${segmentsItem.fare.paxFares!![0].baggageWeight} ${segmentsItem.fare.paxFares!![0].baggageUnit}"
        // The child row repeats the first passenger fare's allowance. For example, baggageWeight
        // 30 with unit KG shows "30 KG" for both adults and children.
        if (repriceData.flightAvailabilityRQ.childs > 0) {
            view.findViewById<LinearLayout>(R.id.Layout_child_baggage).visibility = View.VISIBLE
            view.findViewById<View>(R.id.lineChild).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvChildCheckIn).text =
                "${segmentsItem.fare.paxFares!![0].baggageWeight} ${segmentsItem.fare.paxFares!![0].baggageUnit}"
        }
        view.findViewById<TextView>(R.id.tvFlightName).text = segmentsItem.bonds!![0].legs!![0].flightName
        // The origin comes from the first leg and the destination from the last leg. For example,
        // legs A→B and B→C show "A - C".
        view.findViewById<TextView>(R.id.tvJourney).text =
            segmentsItem.bonds[0].legs!![0].origin + " - " + segmentsItem.bonds[0].legs!![segmentsItem.bonds[0].legs!!.size - 1].destination

        // The logo URL is the flight_logo string formatted with the first leg's airline name.
        // Picasso loads it into the row's ImageView.
        Picasso.with(activity)
            .load(activity!!.getString(R.string.flight_logo, segmentsItem.bonds[0].legs!![0].airlineName))
            .into(view.findViewById<ImageView>(R.id.ivFlightLogo))
        return view
    }

    /**
     * Same layout as getBaggageView but reads bond 1, so the first segment must have at least two
     * bonds.
     */
    private fun getBaggageViewInt(segmentsItem: SegmentsItem): View {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.flight_baggage_item, null, false)

        view.findViewById<TextView>(R.id.tvAdultCheckIn).text =
            "${segmentsItem.fare.paxFares!![0].baggageWeight} ${segmentsItem.fare.paxFares!![0].baggageUnit}"
        if (repriceData.flightAvailabilityRQ.childs > 0) {
            view.findViewById<LinearLayout>(R.id.Layout_child_baggage).visibility = View.VISIBLE
            view.findViewById<View>(R.id.lineChild).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvChildCheckIn).text =
                "${segmentsItem.fare.paxFares!![0].baggageWeight} ${segmentsItem.fare.paxFares!![0].baggageUnit}"
        }
        view.findViewById<TextView>(R.id.tvFlightName).text = segmentsItem.bonds!![1].legs!![0].flightName

        view.findViewById<TextView>(R.id.tvJourney).text =
            segmentsItem.bonds[1].legs!![0].origin + " - " + segmentsItem.bonds[1].legs!![segmentsItem.bonds[1].legs!!.size - 1].destination


        Picasso.with(activity)
            .load(activity!!.getString(R.string.flight_logo, segmentsItem.bonds[1].legs!![0].airlineName))
            .into(view.findViewById<ImageView>(R.id.ivFlightLogo))
        return view
    }

    companion object {
        /**
         * Both values go into the arguments Bundle under the keys "reprice_request" and "page",
         * which Android keeps when it recreates the fragment.
         */
        fun getInstance(repriceRequest: String, page: String): FlightBaggage = FlightBaggage().apply {
            arguments = Bundle().apply {
                putString("reprice_request", repriceRequest)
                putString("page", page)
            }
        }
    }
}
