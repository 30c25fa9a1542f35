/*
 * Shows the flight itinerary being repriced inside a collapsible review panel. setData parses the
 * RepriceRequest JSON from the fragment arguments into repriceData. It then fills the views
 * through setInternationalLayoutData for international round trips, or through setLayoutData for
 * everything else. Last, it syncs the expand state and the arrow icon. Both fill paths write stop
 * counts, refundability, city names, a cabin and duration label, and one FlightReviewView row per
 * leg into the outbound section and, when present, the return section. The page argument decides
 * whether the panel starts expanded and whether the fare rule and baggage links open
 * FlightFareDetailsActivity.
 */
package com.cydavo.android.b2b.flight.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.BondsItem
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.fareInfo.FlightFareDetailsActivity
import com.cydavo.android.b2b.flight.utils.FlightReviewView
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import net.cachapa.expandablelayout.ExpandableLayout
import java.util.Locale

/**
 * Relies on repriceData and on the setClicks and setData hooks inherited from BaseFareFragment.
 * Every fill method reads repriceData, so it must be parsed before any of them runs.
 */
class FlightReview : BaseFareFragment() {
    /**
     * Argument key for the page name. It must match the literal "page" that getInstance writes,
     * because setData and the fare rule checks read the value through this constant.
     */
    private val PAGE = "page"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Only inflates the layout; no data is bound here, and all later lookups go through the
        // nullable view property.
        return inflater.inflate(R.layout.flight_review_fragment, container, false)
    }

    override fun setClicks() {
        super.setClicks()
        // Tapping the review header flips the trip panel between expanded and collapsed, then
        // refreshes the arrow so it matches the new state.
        view?.findViewById<LinearLayout>(R.id.layout_review)?.setOnClickListener {
            view?.findViewById<ExpandableLayout>(R.id.layout_parent_trip)?.apply {
                isExpanded = !view?.findViewById<ExpandableLayout>(R.id.layout_parent_trip)!!.isExpanded
            }
            setReviewIcon()
        }
    }

    override fun setData() {
        super.setData()
        arguments?.let {
            // Parsed first, because both fill methods and goToFareRule read repriceData
            // throughout.
            repriceData = EMTUtils.fromJson(
                it.getString("reprice_request", ""),
                RepriceRequest::class.java
            )
            // Only a trip that is both international and a round trip takes the international
            // path, where outbound and return are two bonds of one segment. Domestic round trips
            // and every one-way trip go to setLayoutData, which treats a return as a second
            // segment.
            if ((activity as BaseActivity).let {
                FlightSearchUtils(activity = it).isInternationalTrip()
            } && (activity as BaseActivity).let {
                FlightSearchUtils(activity = it).isRoundTrip()
            }) setInternationalLayoutData()
            else setLayoutData()

            // Starts expanded only when page is Flight Review or Parent, compared
            // case-insensitively. A missing page compares false, so the panel starts collapsed.
            view?.findViewById<ExpandableLayout>(R.id.layout_parent_trip)
                ?.setExpanded(
                    arguments?.getString(PAGE).equals("Flight Review", ignoreCase = true) ||
                        arguments?.getString(PAGE).equals("Parent", ignoreCase = true)
                )
            // Must run after setExpanded so the arrow reflects the initial state.
            setReviewIcon()
        }
    }

    /**
     * Reads the current expanded flag instead of keeping its own state, so it is correct after
     * both the click toggle and the initial setExpanded. A missing layout counts as collapsed and
     * gets the down arrow.
     */
    private fun setReviewIcon() {
        if (view?.findViewById<ExpandableLayout>(R.id.layout_parent_trip)?.isExpanded == true)
            view?.findViewById<ImageView>(R.id.icon_review_down_arrow)
                ?.setImageResource(R.mipmap.arrow_up_blue)
        else
            view?.findViewById<ImageView>(R.id.icon_review_down_arrow)
                ?.setImageResource(R.mipmap.arrow_down_blue)
    }

    /**
     * Fills the outbound section from segment 0, bond 0. When tripType is 1, it also fills the
     * return section from segment 1, bond 0.
     */
    private fun setLayoutData() {

        //Go
        val stop =
            repriceData.segment!![0].bonds!![0].legs!!.size - 1
        // Stops are counted as legs minus one. Three legs give 2 and the label " (2 Stop)"; a
        // single leg gives 0 and " (Non Stop)".
        if (stop > 0) {
            view?.findViewById<TextView>(R.id.tv_Go_stop)?.text = " (${stop} Stop)"
        } else {
            view?.findViewById<TextView>(R.id.tv_Go_stop)?.text = " (Non Stop)"
        }
        //Refundable
        if (repriceData.segment!![0].fare!!.paxFares!![0].refundable) {
            // Refundability comes from the first passenger fare only: green text when refundable,
            // red otherwise.
            view?.findViewById<TextView>(R.id.tv_refund_status)?.text = "Refundable"
            view?.findViewById<TextView>(R.id.tv_refund_status)?.setTextColor(Color.parseColor("#64d940"))
        } else {
            view?.findViewById<TextView>(R.id.tv_refund_status)?.text = "Non Refundable"
            view?.findViewById<TextView>(R.id.tv_refund_status)?.setTextColor(Color.parseColor("#f01323"))
        }

        // Only this path sets the outbound status visible. setInternationalLayoutData changes the
        // text and color but leaves visibility as the layout defines it.
        view?.findViewById<TextView>(R.id.tv_refund_status)?.visibility = View.VISIBLE

        // The fare rule and baggage links are wired only when the segment has fare rule text and
        // page is not Parent; otherwise the whole row is hidden. A null page compares false
        // against Parent, so it still gets the links.
        if (!TextUtils.isEmpty(repriceData.segment!![0].fareRule)) {
            if (!arguments?.getString(PAGE).equals("Parent", ignoreCase = true)) {

                view?.findViewById<TextView>(R.id.tv_fare_rule)?.setOnClickListener {
                    // Position 1 stands for the fare rule and 2 for baggage. The value reaches
                    // FlightFareDetailsActivity as the position extra.
                    goToFareRule(1)
                }
                view?.findViewById<TextView>(R.id.tv_baggage)?.setOnClickListener {
                    goToFareRule(2)
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.layout_fare_Rule)?.visibility =
                    View.GONE
            }

        } else {

            view?.findViewById<LinearLayout>(R.id.layout_fare_Rule)?.visibility =
                View.GONE
        }


        (activity as BaseActivity).getAirport(
            repriceData.segment!![0].bonds!![0].legs!![0].origin.toString()
        )?.let {
            // The depart name comes from the airport lookup on the first leg's origin, and the
            // arrival name from a second lookup on the last leg's destination. Raw airport codes
            // are shown only when the origin lookup returns null.
            view?.findViewById<TextView>(R.id.tv_departCity)?.text = it.cityName
            view?.findViewById<TextView>(R.id.tv_arrivalCity)?.text = (activity as BaseActivity).getAirport(
                repriceData.segment!![0].bonds!![0].legs!![repriceData.segment!![0].bonds!![0].legs!!.size - 1].destination.toString()
            )?.cityName
        } ?: kotlin.run {

            view?.findViewById<TextView>(R.id.tv_departCity)?.text = repriceData.segment!![0].bonds!![0].legs!![0].origin
            view?.findViewById<TextView>(R.id.tv_arrivalCity)?.text =
                repriceData.segment!![0].bonds!![0].legs!![repriceData.segment!![0].bonds!![0].legs!!.size - 1].destination

        }


        // Declared as var because the return branch reuses it for the cabin of the return's first
        // leg.
        var cabinName =
            repriceData.segment!![0].bonds!![0].legs!![0].cabin ?: "Economy"
        // Capitalizes the cabin and appends the journey time. Cabin "ECONOMY" with journeyTime "2h
        // 15m" becomes "Economy | 2h 15m", and a null cabin falls back to Economy.
        view?.findViewById<TextView>(R.id.tv_Go_duration)?.text =
            "${cabinName[0].toString().uppercase(Locale.getDefault())}${
                cabinName.substring(
                    1,
                    cabinName.length
                ).lowercase(Locale.getDefault())
            }" + " | " + repriceData.segment!![0].bonds!![0].journeyTime

        // The first leg goes into the main container with no previous leg. Each later leg goes
        // into ll_Go_container, paired with the leg before it. With three legs: leg 0 goes to the
        // main container, then the pairs (1, 0) and (2, 1) go to the second one.
        view?.findViewById<LinearLayout>(R.id.ll_Go_Maincontainer)
            ?.addView(
                FlightReviewView(activity = (activity as BaseActivity)).getView(
                    repriceData.segment!![0].bonds!![0].legs!![0],
                    null
                )
            )
        repriceData.segment!![0].bonds!![0].legs!!.let { legs ->
            if (legs.size > 1) {
                for (i in 1 until legs.size) {
                    view?.findViewById<LinearLayout>(R.id.ll_Go_container)
                        ?.addView(
                            FlightReviewView(activity = (activity as BaseActivity)).getView(
                                repriceData.segment!![0].bonds!![0].legs!![i],
                                repriceData.segment!![0].bonds!![0].legs!![i - 1]
                            )
                        )
                }
            }

        }

        // tripType 1 is the only value that shows the return section on this path. It reads
        // segment 1, so the request must then hold at least two segments.
        if (repriceData.flightAvailabilityRQ.tripType == 1) {
            //Return
            view?.findViewById<LinearLayout>(R.id.linearlayout_return_root)?.visibility = View.VISIBLE
            // The return duration label uses the cabin of the return first leg.
            cabinName =
                repriceData.segment!![1].bonds!![0].legs!![0].cabin ?: "Economy"
            view?.findViewById<TextView>(R.id.tv_return_duration)?.text =
                "${cabinName[0].toString().uppercase(Locale.getDefault())}${
                    cabinName.substring(
                        1,
                        cabinName.length
                    ).lowercase(Locale.getDefault())
                }" + " | " + repriceData.segment!![1].bonds!![0].journeyTime
            // Same visibility rule as the outbound row, but keyed on segment 1's own fareRule.
            // Both links still pass the whole repriceData, not a segment index.
            if (!TextUtils.isEmpty(repriceData.segment!![1].fareRule)) {
                if (!arguments?.getString(PAGE).equals("Parent", ignoreCase = true)) {

                    view?.findViewById<TextView>(R.id.tv_return_fare_rule)?.setOnClickListener {
                        goToFareRule(1)
                    }
                    view?.findViewById<TextView>(R.id.tv_return_baggage)?.setOnClickListener {
                        goToFareRule(2)
                    }
                } else {
                    view?.findViewById<LinearLayout>(R.id.layout_return_fare_Rule)?.visibility =
                        View.GONE
                }

            } else {
                view?.findViewById<LinearLayout>(R.id.layout_return_fare_Rule)?.visibility =
                    View.GONE
            }
            (activity as BaseActivity).getAirport(
                repriceData.segment!![1].bonds!![0].legs!![repriceData.segment!![1].bonds!![0].legs!!.size - 1].destination.toString()
            )?.let {
                // Here the first lookup is keyed on the return's final destination, and the depart
                // name comes from a second lookup. Raw codes are used only when the destination
                // lookup returns null.
                view?.findViewById<TextView>(R.id.tv_return_arrivalCity)?.text = it.cityName

                view?.findViewById<TextView>(R.id.tv_return_departCity)?.text = (activity as BaseActivity).getAirport(
                    repriceData.segment!![1].bonds!![0].legs!![0].origin.toString()
                )?.cityName
            } ?: kotlin.run {
                view?.findViewById<TextView>(R.id.tv_return_arrivalCity)?.text =
                    repriceData.segment!![1].bonds!![0].legs!![repriceData.segment!![1].bonds!![0].legs!!.size - 1].destination
                view?.findViewById<TextView>(R.id.tv_return_departCity)?.text =
                    repriceData.segment!![1].bonds!![0].legs!![0].origin

            }

            view?.findViewById<LinearLayout>(R.id.ll_return_MainContainer)
                ?.addView(
                    FlightReviewView(activity = (activity as BaseActivity)).getView(
                        repriceData.segment!![1].bonds!![0].legs!![0],
                        null
                    )
                )

            // Any exception while counting return legs is logged and treated as 0 stops, which
            // gives " (Non Stop)".
            val returnStop = try {
                repriceData.segment!![1].bonds!![0].legs!!.size - 1
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            if (returnStop > 0) {
                view?.findViewById<TextView>(R.id.tv_return_stop)?.text = " (${returnStop} Stop)"
            } else {
                view?.findViewById<TextView>(R.id.tv_return_stop)?.text = " (Non Stop)"
            }
            //Refundable
            if (repriceData.segment!![1].fare.paxFares!![0].refundable) {
                // Return refundability uses the first passenger fare of segment 1, independent of
                // the outbound segment.
                view?.findViewById<TextView>(R.id.tv_return_refundStatus)?.text = "Refundable"
                view?.findViewById<TextView>(R.id.tv_return_refundStatus)
                    ?.setTextColor(Color.parseColor("#64d940"))
            } else {
                view?.findViewById<TextView>(R.id.tv_return_refundStatus)?.text =
                    "Non Refundable"
                view?.findViewById<TextView>(R.id.tv_return_refundStatus)
                    ?.setTextColor(Color.parseColor("#f01323"))
            }

            // Same row layout as outbound: the first leg goes in ll_return_MainContainer, and each
            // later leg goes in ll_return_container together with its predecessor.
            repriceData.segment!![1].bonds!![0].legs!!.let { legs ->
                if (legs.size > 1) {
                    for (i in 1 until legs.size) {
                        view?.findViewById<LinearLayout>(R.id.ll_return_container)
                            ?.addView(
                                FlightReviewView(activity = (activity as BaseActivity)).getView(
                                    repriceData.segment!![1].bonds!![0].legs!![i],
                                    repriceData.segment!![1].bonds!![0].legs!![i - 1]
                                )
                            )
                    }
                }
            }
        }

    }

    /**
     * Hands the full reprice request to FlightFareDetailsActivity as JSON, under the same
     * reprice_request key this fragment reads. It also passes the position, which selects fare
     * rule (1) or baggage (2).
     */
    private fun goToFareRule(position: Int) {
        val intent = Intent(activity, FlightFareDetailsActivity::class.java)
        intent.putExtra("reprice_request", EMTUtils.toJson(repriceData))
        intent.putExtra("position", position)
        (activity as BaseActivity).startActivity(intent)
    }

    /**
     * For international round trips both directions live in segment 0: bond 0 is outbound and bond
     * 1 is return, so this path needs at least two bonds.
     */
    private fun setInternationalLayoutData() {
        //Go
        val stop =
            repriceData.segment!![0].bonds!![0].legs!!.size - 1
        if (stop > 0) {
            view?.findViewById<TextView>(R.id.tv_Go_stop)?.text = " (${stop} Stop)"
        } else {
            view?.findViewById<TextView>(R.id.tv_Go_stop)?.text = " (Non Stop)"
        }
        //Refundable
        if (repriceData.segment!![0].fare.paxFares!![0].refundable) {
            view?.findViewById<TextView>(R.id.tv_refund_status)?.text = "Refundable"
            view?.findViewById<TextView>(R.id.tv_refund_status)?.setTextColor(Color.parseColor("#64d940"))
        } else {
            view?.findViewById<TextView>(R.id.tv_refund_status)?.text = "Non Refundable"
            view?.findViewById<TextView>(R.id.tv_refund_status)?.setTextColor(Color.parseColor("#f01323"))
        }

        if (!TextUtils.isEmpty(repriceData.segment!![0].fareRule)) {
            if (!arguments?.getString(PAGE).equals("Parent", ignoreCase = true)) {
                view?.findViewById<TextView>(R.id.tv_fare_rule)?.setOnClickListener {
                    goToFareRule(1)
                }
                view?.findViewById<TextView>(R.id.tv_baggage)?.setOnClickListener {
                    goToFareRule(2)
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.layout_fare_Rule)?.visibility =
                    View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.layout_fare_Rule)?.visibility =
                View.GONE
        }
        (activity as BaseActivity).getAirport(
            repriceData.segment!![0].bonds!![0].legs!![0].origin.toString()
        )?.let {
            // Unlike setLayoutData, origin and destination are looked up separately. Each label
            // falls back to its own raw code when its own lookup returns null.
            view?.findViewById<TextView>(R.id.tv_departCity)?.text = it.cityName
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tv_departCity)?.text =
                repriceData.segment!![0].bonds!![0].legs!![0].origin
        }

        (activity as BaseActivity).getAirport(
            repriceData.segment!![0].bonds!![0].legs!![repriceData.segment!![0].bonds!![0].legs!!.size - 1].destination.toString()
        )?.let {
            view?.findViewById<TextView>(R.id.tv_arrivalCity)?.text = it.cityName
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tv_arrivalCity)?.text =
                repriceData.segment!![0].bonds!![0].legs!![repriceData.segment!![0].bonds!![0].legs!!.size - 1].destination
        }

        //Return-------
        (activity as BaseActivity).getAirport(
            repriceData.segment!![0].bonds!![1].legs!![0].origin.toString()
        )?.let {
            // Return cities come from the first leg's origin and the last leg's destination of
            // bond 1, each with its own raw code fallback.
            view?.findViewById<TextView>(R.id.tv_return_departCity)?.text = it.cityName
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tv_return_departCity)?.text =
                repriceData.segment!![0].bonds!![1].legs!![0].origin
        }

        (activity as BaseActivity).getAirport(
            repriceData.segment!![0].bonds!![1].legs!![repriceData.segment!![0].bonds!![1].legs!!.size - 1].destination.toString()
        )?.let {
            view?.findViewById<TextView>(R.id.tv_return_arrivalCity)?.text = it.cityName
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tv_return_arrivalCity)?.text =
                repriceData.segment!![0].bonds!![1].legs!![repriceData.segment!![0].bonds!![1].legs!!.size - 1].destination
        }


        // val is enough here because the return label below does not use a cabin.
        val cabinName =
            repriceData.segment!![0].bonds!![0].legs!![0].cabin ?: "Economy"
        view?.findViewById<TextView>(R.id.tv_Go_duration)?.text =
            "${cabinName[0].toString().uppercase(Locale.getDefault())}${
                cabinName.substring(
                    1,
                    cabinName.length
                ).lowercase(Locale.getDefault())
            }" + " | " + repriceData.segment!![0].bonds!![0].journeyTime

        view?.findViewById<LinearLayout>(R.id.ll_Go_Maincontainer)
            ?.addView(
                FlightReviewView(activity = (activity as BaseActivity)).getView(
                    repriceData.segment!![0].bonds!![0].legs!![0],
                    null
                )
            )
        repriceData.segment!![0].bonds!![0].legs!!.let { legs ->
            if (legs.size > 1) {
                for (i in 1 until legs.size) {

                    view?.findViewById<LinearLayout>(R.id.ll_Go_container)?.addView(
                        FlightReviewView(activity = (activity as BaseActivity)).getView(
                            repriceData.segment!![0].bonds!![0].legs!![i],
                            repriceData.segment!![0].bonds!![0].legs!![i - 1]
                        )
                    )
                }
            }
        }
        //Return
        view?.findViewById<LinearLayout>(R.id.linearlayout_return_root)?.visibility = View.VISIBLE
        // The return label shows the journey time only, without the cabin prefix used for
        // outbound.
        view?.findViewById<TextView>(R.id.tv_return_duration)?.text =
            repriceData.segment!![0].bonds!![1].journeyTime
        view?.findViewById<LinearLayout>(R.id.ll_return_MainContainer)
            ?.addView(
                FlightReviewView(activity = (activity as BaseActivity)).getView(
                    repriceData.segment!![0].bonds!![1].legs!![0],
                    null
                )
            )
        // Counted from bond 1's legs the same way as outbound: two legs give " (1 Stop)".
        val returnStop =
            repriceData.segment!![0].bonds!![1].legs!!.size - 1
        if (returnStop > 0) {
            view?.findViewById<TextView>(R.id.tv_return_stop)?.text = " (${returnStop} Stop)"
        } else {
            view?.findViewById<TextView>(R.id.tv_return_stop)?.text = " (Non Stop)"
        }
        //Refundable
        if (repriceData.segment!![0].fare.paxFares!![0].refundable) {
            // Return refundability repeats the segment 0 fare, because one segment carries both
            // bonds. On this path the two status labels always show the same value.
            view?.findViewById<TextView>(R.id.tv_return_refundStatus)?.text = "Refundable"
            view?.findViewById<TextView>(R.id.tv_return_refundStatus)
                ?.setTextColor(Color.parseColor("#64d940"))
        } else {
            view?.findViewById<TextView>(R.id.tv_return_refundStatus)?.text = "Non Refundable"
            view?.findViewById<TextView>(R.id.tv_return_refundStatus)
                ?.setTextColor(Color.parseColor("#f01323"))
        }

        repriceData.segment!![0].bonds!![1].legs!!.let { legs ->
            if (legs.size > 1) {
                for (i in 1 until legs.size) {

                    view?.findViewById<LinearLayout>(R.id.ll_return_container)?.addView(
                        FlightReviewView(activity = (activity as BaseActivity)).getView(
                            repriceData.segment!![0].bonds!![1].legs!![i],
                            repriceData.segment!![0].bonds!![1].legs!![i - 1]
                        )
                    )
                }
            }
        }

        // The return links also key on segment 0's fareRule, so the outbound and return fare rule
        // rows are shown or hidden together.
        if (!TextUtils.isEmpty(repriceData.segment!![0].fareRule)) {
            if (!arguments?.getString(PAGE).equals("Parent", ignoreCase = true)) {
                view?.findViewById<TextView>(R.id.tv_return_fare_rule)?.setOnClickListener {
                    goToFareRule(1)
                }
                view?.findViewById<TextView>(R.id.tv_return_baggage)?.setOnClickListener {
                    goToFareRule(2)
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.layout_return_fare_Rule)?.visibility =
                    View.GONE
            }
        } else {

            view?.findViewById<LinearLayout>(R.id.layout_return_fare_Rule)?.visibility =
                View.GONE
        }

    }

    /**
     * Builds a standalone header view for a single bond, inflated with no parent. It holds the
     * stop label, city names, cabin and duration, and one FlightReviewView row per leg.
     */
    private fun getHeaderView(bondsBean: BondsItem): View = LayoutInflater.from(activity)
        .inflate(R.layout.flight_review_header_item, null).apply {
            val main_container = findViewById<LinearLayout>(R.id.main_container)
            val tv_depart_city = findViewById<TextView>(R.id.tv_depart_city)
            val tv_arrival_city = findViewById<TextView>(R.id.tv_arrival_city)
            val tv_Go_stop = findViewById<TextView>(R.id.tv_Go_stop)
            val tv_Go_duration = findViewById<TextView>(R.id.tv_Go_duration)
            var stop = 0
            try {
                // With one leg, the stop count comes from its numberOfStops text: empty means 0,
                // and "1" gives 1. With more legs it is legs minus one. For trips that are not
                // international, a count of 0 is read again from the first leg's numberOfStops.
                // Any parse or null failure sets the count to 0.
                if (bondsBean.legs!!.size == 1) {
                    stop = if (bondsBean.legs!![0].numberOfStops.isEmpty()) 0
                    else bondsBean.legs!![0].numberOfStops.toInt()
                } else {
                    stop = (bondsBean.legs!!.size - 1)
                }
                if (!(activity as Activity).let {
                    FlightSearchUtils(activity = it).isInternationalTrip()
                } && stop == 0) {
                    try {
                        stop =
                            if (bondsBean.legs!![0].numberOfStops.isEmpty()) 0
                            else bondsBean.legs!![0].numberOfStops.toInt()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                stop = 0
            }

            if (stop > 0) {
                tv_Go_stop.text = " (${stop} Stop)"
            } else {
                tv_Go_stop.text = " (Non Stop)"
            }
            // Airport names here come from the application database's flightDao, with the airport
            // code wrapped in single quotes. When the origin lookup returns null, only the depart
            // label gets the raw code.
            val database = (requireActivity().application as EMTApplication).database
            database?.flightDao()?.getAirport(
                "'${bondsBean.legs!![0].origin}'"
            )?.let {
                tv_depart_city.text = it.cityName
                val database1 = (requireActivity().application as EMTApplication).database
                tv_arrival_city.text = database1?.flightDao()?.getAirport(
                    "'${bondsBean.legs!![bondsBean.legs!!.size - 1].destination}'"
                )?.cityName
            } ?: kotlin.run {

                tv_depart_city.text = bondsBean.legs!![0].origin

            }


            // Same capitalization as the fragment labels: cabin "business" with journeyTime "3h"
            // becomes "Business | 3h".
            val cabinName =
                bondsBean.legs!![0].cabin ?: "Economy"
            tv_Go_duration.text =
                "${cabinName[0].toString().uppercase(Locale.getDefault())}${cabinName.substring(1, cabinName.length).lowercase(Locale.getDefault())}" + " | " + bondsBean.journeyTime

            // All legs share main_container here: the first with no predecessor, and each later
            // leg with the leg before it.
            main_container.addView(
                FlightReviewView(activity = (activity as BaseActivity)).getView(
                    bondsBean.legs!![0],
                    null
                )
            )
            bondsBean.legs!!.let { legs ->
                if (legs.size > 1) {
                    for (i in 1 until legs.size) {
                        main_container.addView(
                            FlightReviewView(activity = (activity as BaseActivity)).getView(
                                legs[i],
                                legs[i - 1]
                            )
                        )
                    }
                }
            }

        }

    companion object {
        /**
         * Factory that stores the reprice JSON and the page name under the keys setData reads. The
         * page values Flight Review and Parent control the initial expansion, and Parent also
         * hides the fare rule links.
         */
        fun getInstance(repriceRequest: String, page: String): FlightReview {
            val flightReviewFragment = FlightReview()
            val bundle = Bundle()
            bundle.putString("reprice_request", repriceRequest)
            bundle.putString("page", page)
            flightReviewFragment.arguments = bundle
            return flightReviewFragment
        }
    }
}
