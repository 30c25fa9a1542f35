/*
 * Shows the fare rules for a repriced flight: the route, flight name and airline logo, a refund
 * status, change and cancellation fees parsed from a fare-rule string, and terms read from an
 * asset. getInstance puts the reprice request and page into the fragment's arguments. setData
 * calls the base setData, then renders the first segment from repriceData. For domestic round
 * trips it also wires tabs that re-run setRefundStatus and setFareRuleData for segment 0 or 1, and
 * both helpers overwrite the same shared views each time. Every step calls requireView, so it only
 * works while the view exists.
 */
package com.cydavo.android.b2b.flight.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.customview.OpenSansLightTextView
import com.cydavo.android.b2b.flight.beans.FlightSearchDetailsItem
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.squareup.picasso.Picasso

class FareRule : BaseFareFragment() {
  /**
   * Argument key for the page value; as an instance field, getInstance reads it through the new
   * fragment.
   */
  private val PAGE = "page"

  companion object {

    /**
     * Stores both strings under the keys "reprice_request" and PAGE; the caller then attaches the
     * fragment itself.
     */
    fun getInstance(repriceRequest: String, page: String): FareRule {
      val fragment = FareRule()
      val args = Bundle()
      args.putString("reprice_request", repriceRequest)
      args.putString(fragment.PAGE, page)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment host adds the view to the container.
    return inflater.inflate(R.layout.fare_rule_layout, container, false)

  }

  override fun setData() {
    super.setData()

    // Precondition: segment and flightSearchDetails each need at least one entry, or the !! and
    // indexing below throw.
    val firstSegment = repriceData.segment?.get(0)
    val tvOnwardJourney: TextView = requireView().findViewById(R.id.tvOnwardJourney)
    val tvRefundStatus: TextView = requireView().findViewById(R.id.tvRefundStatus)
    setRefundStatus(
      firstSegment!!, tvOnwardJourney, tvRefundStatus, repriceData.flightAvailabilityRQ.flightSearchDetails!![0]
    )

    setFareRuleData(repriceData.segment!![0].fareRule)

    // Journey tabs are only shown for domestic round trips
    var isRoundTrip: Boolean = FlightSearchUtils(activity as BaseActivity).isRoundTrip()
    // An international round trip keeps the one-way layout, so its return segment gets no tab.
    if(isRoundTrip){
      if(FlightSearchUtils(activity as BaseActivity).isInternationalTrip()){
        isRoundTrip = false
      }
    }

    if (isRoundTrip) {

      // The tab bar replaces the single route heading.
      requireView().findViewById<LinearLayout>(R.id.journeyTab).visibility = View.VISIBLE
      requireView().findViewById<OpenSansLightTextView>(R.id.tvOneWayJourney).visibility = View.GONE

      // The onward tab moves the underline and re-renders segment 0 with search details 0.
      requireView().findViewById<LinearLayout>(R.id.tabOnward).setOnClickListener {
        requireView().findViewById<View>(R.id.onwardLine).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.returnLine).visibility = View.GONE
        setRefundStatus(
          repriceData.segment!![0], requireView().findViewById(R.id.tvOnwardJourney),
          requireView().findViewById(R.id.tvRefundStatus), repriceData.flightAvailabilityRQ.flightSearchDetails!![0]
        )
        setFareRuleData(repriceData.segment!![0].fareRule)
      }
      // The return tab gets a listener only with two or more segments; its click also needs a
      // second flightSearchDetails entry.
      if (repriceData.segment?.size!! > 1) {
        requireView().findViewById<LinearLayout>(R.id.tabReturn).setOnClickListener {
          requireView().findViewById<View>(R.id.onwardLine).visibility = View.GONE
          requireView().findViewById<View>(R.id.returnLine).visibility = View.VISIBLE
          setRefundStatus(
            repriceData.segment!![1], requireView().findViewById(R.id.tvReturnJourney),
            requireView().findViewById(R.id.tvRefundStatus),
            repriceData.flightAvailabilityRQ.flightSearchDetails!![1]
          )
          setFareRuleData(repriceData.segment!![1].fareRule)
        }
      }

    }

  }

  /**
   * Method for set refundable and non refudable status
   */
  private fun setRefundStatus(
    segment: SegmentsItem, tvOnwardJourney: TextView,
    tvRefundStatus: TextView, flightSearchDetails: FlightSearchDetailsItem?
  ) {
    // The route goes to both the passed label and tvOneWayJourney; if the details are null, the
    // text reads "null - null".
    tvOnwardJourney.text =
      flightSearchDetails?.origin.toString() + " - " + flightSearchDetails?.destination.toString()

    // The flight name and logo come only from the first leg of the first bond.
    requireView().findViewById<OpenSansLightTextView>(R.id.tv_flight_name).text =
      segment.bonds!![0].legs!![0].flightName

    requireView().findViewById<OpenSansLightTextView>(R.id.tvOneWayJourney).text =
      flightSearchDetails?.origin.toString() + " - " + flightSearchDetails?.destination.toString()

    // The logo URL is the flight_logo string resource formatted with the airline name.
    Picasso.with(activity)
      .load(requireActivity().getString(R.string.flight_logo, segment.bonds!![0].legs!![0].airlineName))
      .into(requireView().findViewById<ImageView>(R.id.img_flight_thumbnail))

    // Only the first passenger fare's refundable flag decides the status and its green or red
    // colour.
    if (segment.fare.paxFares!![0].refundable) {
      tvRefundStatus.text = "Refundable"
      tvRefundStatus.setTextColor(
        ContextCompat.getColor(
          requireActivity().applicationContext,
          R.color.green
        )
      )
    } else {
      tvRefundStatus.text = "Non-Refundable"
      tvRefundStatus.setTextColor(
        ContextCompat.getColor(
          requireActivity().applicationContext,
          R.color.red
        )
      )
    }
  }

  /**
   * Parses "|"-separated tokens into two airline fees and an agency fee, fills the fee rows, then
   * loads the terms.
   */
  private fun setFareRuleData(refundPolicy: String) {
    var airlineCanBefore = ""
    var airlineRsChangeBefore = ""
    var agencyFeeAmount = ""

    // An empty policy clears every fee amount (see the else below) rather than leaving an earlier
    // journey's; the terms below still load every time.
    if (refundPolicy.isNotEmpty()) {
      // A token with too few words or parts is skipped, so its amount stays empty.
      try {
        // dropLastWhile discards the empty strings that trailing separators leave.
        val arrFareRuleSplit = refundPolicy.split("|")
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (str in arrFareRuleSplit) {
          // Example: the token "CANCEL-BEF ADT:2500" splits on a space into ["CANCEL-BEF",
          // "ADT:2500"], then its second word splits on ":" into ["ADT", "2500"], giving "₹ 2500".
          // A later matching token overwrites an earlier one.
          if (str.contains("CANCEL-BEF") || str.contains("CAN-BEF")) {
            val arrCancelSplit = str.split(" ")
              .dropLastWhile { it.isEmpty() }
              .toTypedArray()
            if (arrCancelSplit.size > 1) {
              val arrCancelSplitAirline = arrCancelSplit[1].split(":")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
              if (arrCancelSplitAirline.size > 1) {
                airlineCanBefore = "₹ " + arrCancelSplitAirline[1]
              }
            }
          }

          if (str.contains("CHANGE-BEF") || str.contains("CHG-BEF")) {
            val arrCancelSplit = str.split(" ")
              .dropLastWhile { it.isEmpty() }
              .toTypedArray()
            if (arrCancelSplit.size > 1) {
              val arrCancelSplitAirline = arrCancelSplit[1].split(":")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
              if (arrCancelSplitAirline.size > 1) {
                airlineRsChangeBefore = "₹ " + arrCancelSplitAirline[1]
              }
            }
          }

          if (str.contains("EMTFee")) {
            // Takes only the second "-" part: "EMTFee-300" gives "₹ 300", and for "EMTFee-300-5"
            // the "5" is dropped.
            val arrCancelSplit = str.split("-")
              .dropLastWhile { it.isEmpty() }
              .toTypedArray()
            if (arrCancelSplit.size > 1) {
              agencyFeeAmount = "₹ " + arrCancelSplit[1]
            }
          }
        }

        // Both fee rows are labelled with the logged-in agency's name.
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_easemytrip_fee).text =
          (FlightSearchUtils(activity as BaseActivity).loginDetail.agentDetails.agencyName) + " Fee"
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_cancellation_easemytrip_fee).text =
          (FlightSearchUtils(activity as BaseActivity).loginDetail.agentDetails.agencyName) + " Fee"
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_airline_fee_amount).text =
          airlineRsChangeBefore
        // The same agency fee fills both the change row and the cancellation row.
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_easemytrip_fee_amount).text =
          agencyFeeAmount
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_cancellation_airline_fee_amount).text =
          airlineCanBefore
        requireView().findViewById<OpenSansLightTextView>(R.id.tv_cancellation_easemytrip_fee_amount).text =
          agencyFeeAmount

      } catch (e: Exception) {
        // An exception stops the remaining view updates, so earlier values may stay on screen. The
        // terms below still load because they sit outside the try.
        e.printStackTrace()
      }

    } else {
      for (id in intArrayOf(R.id.tv_airline_fee_amount, R.id.tv_easemytrip_fee_amount,
          R.id.tv_cancellation_airline_fee_amount, R.id.tv_cancellation_easemytrip_fee_amount))
        requireView().findViewById<OpenSansLightTextView>(id).text = ""
    }
    // The terms asset is read again on every call, including each tab click.
    val tnc =
      EMTUtils.readAssetFile(activity as BaseActivity, "terms.html")

    // API 24 and above uses the flags overload; older versions only have the one-argument
    // fromHtml.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      requireView().findViewById<OpenSansLightTextView>(R.id.tv_term_condition_details).text =
        Html.fromHtml(tnc, Html.FROM_HTML_MODE_COMPACT)
    } else {
      requireView().findViewById<OpenSansLightTextView>(R.id.tv_term_condition_details).text =
        Html.fromHtml(tnc)
    }



  }
}
