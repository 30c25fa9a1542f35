/*
 * Shows the fare breakdown for a repriced flight booking: per-passenger-type base fares, a
 * collapsible tax list, an optional commission list shown only to B2B agents, insurance, and grand
 * and net totals. All figures are built from repriceData and its segments, and most per-segment
 * charges come from a new MarkupFareHelper for each segment. onViewCreated fills both lists,
 * setData fills the fare and total text views, and setClicks wires the expand and collapse
 * headers. The getter properties at the bottom recompute their sums from the segments each time
 * they are read.
 */
package com.cydavo.android.b2b.flight.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.EMtAnimation
import com.cydavo.android.b2b.flight.beans.ReviewServiceTaxesModel
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.fareInfo.FReviewRVTaxesAdapter
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.cydavo.android.b2b.flight.utils.MarkupFareHelper

class FareBreakup : BaseFareFragment() {

    companion object {
        /**
         * Stores the reprice request and page name in the arguments bundle, which Android keeps
         * across fragment re-creation; nothing in this class reads these two keys back.
         */
        fun getInstance(repriceRequest: String, page: String): FareBreakup {
            val fareBreakup = FareBreakup()
            val bundle = Bundle()
            bundle.putString("reprice_request", repriceRequest)
            bundle.putString("page", page)
            fareBreakup.arguments = bundle
            return fareBreakup
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.flight_fare_breakup_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tax list is built for every user type; only the commission section depends on the
        // login's user type.
        initSTaxes()
        val utils = FlightSearchUtils(activity as BaseActivity)
        // Only an exact, case-sensitive "B2B" user type shows the commission section and builds
        // its list, so other users never run prepareCommissionData.
        val isCommission = utils.getLoginDetail().agentDetails.userType == "B2B"
        if (isCommission) {
            requireView().findViewById<LinearLayout>(R.id.layout_commission).visibility =
                View.VISIBLE
            initCommission()
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_commission).visibility =
                View.GONE
        }
    }

    private fun initCommission() {
        // The commission list gets the same setup as the tax list in initSTaxes: fixed size, a
        // vertical linear layout manager and an FReviewRVTaxesAdapter over prepared rows.
        requireView().findViewById<RecyclerView>(R.id.rvCommission_RecyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvCommission_RecyclerView).layoutManager =
            layoutManager
        val stlist = prepareCommissionData()
        val reviewRVTaxesAdapter = FReviewRVTaxesAdapter(stlist)
        requireView().findViewById<RecyclerView>(R.id.rvCommission_RecyclerView).adapter =
            reviewRVTaxesAdapter
    }

    /**
     * Rows are matched to charges by position, so the six seeds must keep this order for the loop
     * below to add each amount to the right label.
     */
    private fun prepareCommissionData(): List<ReviewServiceTaxesModel> {
        val list = ArrayList<ReviewServiceTaxesModel>()
        // Every row starts at 0.0, so with no segments all six rows show zero. The signs in the
        // labels are for display only, and each amount is added exactly as the helper returns it.
        list.add(ReviewServiceTaxesModel("STF(+)", 0.0))
        list.add(ReviewServiceTaxesModel("TDS(+)", 0.0))
        list.add(ReviewServiceTaxesModel("Service Fee(+)", 0.0))
        list.add(ReviewServiceTaxesModel("Cash Back(-)", 0.0))
        list.add(ReviewServiceTaxesModel("Markup Agent (-)", 0.0))
        list.add(ReviewServiceTaxesModel("Transaction Fee(-)", 0.0))
        // A null segment list throws here and is not caught. For each segment a new helper is
        // built for each of the six rows. For example, getSTF returning 40 and 60 on two segments
        // gives an STF row of 100.
        for (segmentsItem in repriceData.segment!!) {
            list[0].stAmount =
                list[0].stAmount!!
                    .plus(MarkupFareHelper(segmentsItem, repriceData.flightAvailabilityRQ).getSTF())
            list[1].stAmount =
                list[1].stAmount!!
                    .plus(MarkupFareHelper(segmentsItem, repriceData.flightAvailabilityRQ).getTDS())
            list[2].stAmount =
                list[2].stAmount!!
                    .plus(
                        MarkupFareHelper(
                            segmentsItem,
                            repriceData.flightAvailabilityRQ
                        ).getServiceFee()
                    )
            // The "Cash Back(-)" row sums getCommission, not a separate cash-back value.
            list[3].stAmount =
                list[3].stAmount!!
                    .plus(
                        MarkupFareHelper(
                            segmentsItem,
                            repriceData.flightAvailabilityRQ
                        ).getCommission()
                    )
            list[4].stAmount =
                list[4].stAmount!!
                    .plus(
                        MarkupFareHelper(
                            segmentsItem,
                            repriceData.flightAvailabilityRQ
                        ).getMarkup()
                    )
            list[5].stAmount =
                list[5].stAmount!!
                    .plus(
                        MarkupFareHelper(
                            segmentsItem,
                            repriceData.flightAvailabilityRQ
                        ).getTransactionFee()
                    )
        }
        return list
    }


    private fun initSTaxes() {
        requireView().findViewById<RecyclerView>(R.id.rvTaxes_RecyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvTaxes_RecyclerView).layoutManager =
            layoutManager
        val stlist = prepareData()
        val reviewRVTaxesAdapter = FReviewRVTaxesAdapter(stlist)
        requireView().findViewById<RecyclerView>(R.id.rvTaxes_RecyclerView).adapter =
            reviewRVTaxesAdapter
    }


    /**
     * Rotates from 180 to 360 degrees over 500 ms. The end angle looks the same as zero, so every
     * click replays the same half turn after the arrow icon is swapped.
     */
    private fun animateView(view: ImageView) {
        val objectAnimator =
            ObjectAnimator.ofFloat(view, "rotation", 180f, 180f + 180f)
        objectAnimator.duration = 500
        objectAnimator.start()
    }

    /**
     * The two header listeners use the same toggle. If the inner list is VISIBLE it collapses and
     * the arrow points down; otherwise it expands and the arrow points up. The arrow image is set
     * before it is rotated.
     */
    override fun setClicks() {
        super.setClicks()

        requireView().findViewById<LinearLayout>(R.id.layout_service_tax).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.layout_rvTaxes).visibility == View.VISIBLE) {
                EMtAnimation.collapse(requireView().findViewById(R.id.layout_rvTaxes))
                requireView().findViewById<ImageView>(R.id.imgGoIndicator)
                    .setImageResource(R.mipmap.ic_arrow_down_small)
                animateView(requireView().findViewById(R.id.imgGoIndicator))
            } else {

                EMtAnimation.expand(requireView().findViewById(R.id.layout_rvTaxes))
                requireView().findViewById<ImageView>(R.id.imgGoIndicator)
                    .setImageResource(R.mipmap.ic_arrow_up_small)
                animateView(requireView().findViewById(R.id.imgGoIndicator))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.layout_commission).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.layout_rvCommission).visibility == View.VISIBLE) {
                EMtAnimation.collapse(requireView().findViewById(R.id.layout_rvCommission))
                requireView().findViewById<ImageView>(R.id.imgIndicator)
                    .setImageResource(R.mipmap.ic_arrow_down_small)
                animateView(requireView().findViewById(R.id.imgIndicator))
            } else {

                EMtAnimation.expand(requireView().findViewById(R.id.layout_rvCommission))
                requireView().findViewById<ImageView>(R.id.imgIndicator)
                    .setImageResource(R.mipmap.ic_arrow_up_small)
                animateView(requireView().findViewById(R.id.imgIndicator))
            }
        }
    }


    /**
     * Builds one row per distinct charge code across all segments and passenger fares. Each amount
     * is multiplied by the head count of its passenger type, and rows with the same code are
     * merged.
     */
    private fun prepareData(): ArrayList<ReviewServiceTaxesModel> {
        val list = ArrayList<ReviewServiceTaxesModel>()
        // Any exception, including a null segment, paxFares or fare list, is logged and the rows
        // built so far are returned. The SF and GSF rows are then missing, because they are added
        // after the loop.
        try {
            for (segmentsItem in repriceData.segment!!) {
                for (paxFare in segmentsItem.fare.paxFares!!) {
                    for (fareBreakUpItem in paxFare.fare!!) {
                        // Charges with an empty code are skipped entirely.
                        if (fareBreakUpItem.chargeCode.isNotEmpty()) {
                            val stModel = ReviewServiceTaxesModel("", 0.0)
                            var isExist = false
                            var pos = 0
                            // Looks for an existing row by exact, case-sensitive name. pos is only
                            // read when isExist is true.
                            for (modelData in list) {
                                if (modelData.stName.equals(
                                        fareBreakUpItem.chargeCode,
                                        ignoreCase = false
                                    )
                                ) {
                                    isExist = true
                                    pos = list.indexOf(modelData)
                                    break
                                }
                            }
                            // Passenger type 0 is multiplied by adults, 1 by childs and 2 by
                            // infants; any other type is ignored. For example, a YQ charge of 500
                            // on an adult fare with 2 adults adds 1000, and a later YQ of 300 on a
                            // child fare with 1 child adds 300 to the same row, giving 1300.
                            when (paxFare.paxType) {
                                0 -> {
                                    // TTF and INFT, in any case, are never added as new rows, so
                                    // no existing row can match them and they never appear in the
                                    // list.
                                    if (isExist) {
                                        val data = list[pos]
                                        data.stAmount =
                                            list[pos].stAmount!!
                                                .plus(fareBreakUpItem.amount.times(repriceData.flightAvailabilityRQ.adults))
                                    } else if (!fareBreakUpItem.chargeCode.equals(
                                            "TTF",
                                            ignoreCase = true
                                        ) && !fareBreakUpItem.chargeCode.equals(
                                            "INFT",
                                            ignoreCase = true
                                        )
                                    ) {
                                        stModel.stName = fareBreakUpItem.chargeCode
                                        stModel.stAmount =
                                            fareBreakUpItem.amount.times(
                                                repriceData.flightAvailabilityRQ.adults
                                            ).toDouble()
                                        list.add(stModel)
                                    }
                                }

                                1 -> {
                                    if (isExist) {
                                        val data = list[pos]
                                        data.stAmount =
                                            list[pos].stAmount!!
                                                .plus(fareBreakUpItem.amount.times(repriceData.flightAvailabilityRQ.childs))
                                    } else if (!fareBreakUpItem.chargeCode.equals(
                                            "TTF",
                                            ignoreCase = true
                                        ) && !fareBreakUpItem.chargeCode.equals(
                                            "INFT",
                                            ignoreCase = true
                                        )
                                    ) {
                                        stModel.stName = fareBreakUpItem.chargeCode
                                        stModel.stAmount =
                                            fareBreakUpItem.amount.times(
                                                repriceData.flightAvailabilityRQ.childs
                                            ).toDouble()
                                        list.add(stModel)
                                    }
                                }

                                2 -> {
                                    if (isExist) {
                                        val data = list[pos]
                                        data.stAmount =
                                            list[pos].stAmount!!
                                                .plus(fareBreakUpItem.amount.times(repriceData.flightAvailabilityRQ.infants))
                                    } else if (!fareBreakUpItem.chargeCode.equals(
                                            "TTF",
                                            ignoreCase = true
                                        ) && !fareBreakUpItem.chargeCode.equals(
                                            "INFT",
                                            ignoreCase = true
                                        )
                                    ) {
                                        stModel.stName = fareBreakUpItem.chargeCode
                                        stModel.stAmount =
                                            fareBreakUpItem.amount.times(
                                                repriceData.flightAvailabilityRQ.infants
                                            ).toDouble()
                                        list.add(stModel)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val serviceFee = totalServiceFee
            // Runs after all charge rows are built, so inserting at index 0 and then 1 puts SF
            // first and GSF second. For example, a service fee of 250 gives a GSF of 45. With no
            // service fee above zero, neither row is added.
            if (serviceFee > 0) {
                // Service fee and 18% on it go at the top of the list
                list.add(
                    0,
                    ReviewServiceTaxesModel("SF", serviceFee)
                )
                list.add(
                    1,
                    ReviewServiceTaxesModel("GSF", (serviceFee * 18) / 100)
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("Tax list", ex.message ?: "")
        }
        return list
    }

    /**
     * Sums getServiceFee over all segments, giving the same total as the "Service Fee(+)"
     * commission row. A null segment list throws here.
     */
    private val totalServiceFee: Double
        get() {
            var total = 0.0
            for (segmentsItem in repriceData.segment!!) {
                total = total.plus(
                    MarkupFareHelper(
                        segmentsItem,
                        repriceData.flightAvailabilityRQ
                    ).getServiceFee()
                )
            }
            return total
        }

    /**
     * Uses calculatedFare's per-type base fare sums, indexed 0 adult, 1 child and 2 infant. The !!
     * checks always pass, because that getter never puts null in the array.
     */
    override fun setData() {
        super.setData()
        // For example, adult base fares of 1000 and 1200 on two segments with 2 adults give (1000
        // + 1200) × 2 = 4400.
        val adultRate = calculatedFare[0]!!.times(repriceData.flightAvailabilityRQ.adults)
        val childRate = calculatedFare[1]!!.times(repriceData.flightAvailabilityRQ.childs)
        val infantRate = calculatedFare[2]!!.times(repriceData.flightAvailabilityRQ.infants)

        requireView().findViewById<TextView>(R.id.tvAdultFare).text =
            requireActivity().getString(R.string.amount, EMTUtils.formatAmount(adultRate))
        requireView().findViewById<TextView>(R.id.tv_adult).text =
            repriceData.flightAvailabilityRQ.adults.toString() + " x Adult"
        // The child and infant rows are only made visible when their count is above zero;
        // otherwise they keep whatever visibility the layout gives them.
        if (repriceData.flightAvailabilityRQ.childs > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_Child_fare).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvChildFare).text =
                requireActivity().getString(R.string.amount, EMTUtils.formatAmount(childRate))
            requireView().findViewById<TextView>(R.id.tv_child).text =
                repriceData.flightAvailabilityRQ.childs.toString() + " x Child"
        }
        if (repriceData.flightAvailabilityRQ.infants > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_Infant_fare).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvInfantFare).text =
                requireActivity().getString(R.string.amount, EMTUtils.formatAmount(infantRate))
            requireView().findViewById<TextView>(R.id.tv_infant).text =
                repriceData.flightAvailabilityRQ.infants.toString() + " x Infant"
        }
        // The check reads the per-person insurance amount, but the shown value is the
        // insuranceAmount property multiplied by head count.
        if (repriceData.insuranceAmount > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_insurance_amount).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvInsuranceAmount).text =
                requireActivity().getString(
                    R.string.amount,
                    EMTUtils.formatAmount(insuranceAmount)
                )
        }
        // The tax line adds the segments' tax without markup to the summed service fee, so it
        // covers the SF row, which sits inside the tax list.
        requireView().findViewById<TextView>(R.id.tvServiceTax).text = requireActivity().getString(
            R.string.amount, EMTUtils.formatAmount((serviceTax) + totalServiceFee)
        )

        requireView().findViewById<TextView>(R.id.tvGrandTotal).text = requireActivity().getString(
            R.string.amount,
            EMTUtils.formatAmount((activity as BaseActivity).getFlightTotalAmount(repriceData).toDouble())
        )

        // Net total = flight total + serviceCharge − (commission + insurance). For example, a
        // total of 10000, service charge 200, commission 300 and insurance 598.5 give 9301.5.
        requireView().findViewById<TextView>(R.id.tvNetTotal).text = requireActivity().getString(
            R.string.amount, EMTUtils.formatAmount(
                (activity as BaseActivity).getFlightTotalAmount(repriceData).toDouble() + serviceCharge.minus(
                    commission + insuranceAmount
                )
            )
        )
    }

    /**
     * Sums getTotalCommissionAmount over all segments. This is a different helper member from the
     * getCommission used for the "Cash Back(-)" row.
     */
    private val commission: Double
        get() {
            var total = 0.0
            for (segmentsItem in repriceData.segment!!) {
                total = total.plus(
                    MarkupFareHelper(
                        segmentsItem,
                        repriceData.flightAvailabilityRQ
                    ).getTotalCommissionAmount()
                )
            }
            return total
        }
    /**
     * Reads the helper's totalServiceFee property rather than the getServiceFee used by this
     * class's totalServiceFee, so the two sums may differ.
     */
    private val serviceCharge: Double
        get() {
            var total = 0.0
            for (segmentsItem in repriceData.segment!!) {
                total = total.plus(
                    MarkupFareHelper(
                        segmentsItem,
                        repriceData.flightAvailabilityRQ
                    ).totalServiceFee
                )
            }
            return total
        }


    /**
     * Adds each segment's totalTaxWithOutMarkUp as a Double. With no segments the result is 0.0,
     * and a null segment list throws.
     */
    private val serviceTax: Double
        get() {
            var total = 0.0
            for (segmentsItem in repriceData.segment!!) {
                total = total.plus(
                    segmentsItem.fare.totalTaxWithOutMarkUp.toDouble()
                )
            }
            return total
        }

    /**
     * Base fares are summed across segments for each passenger type but are not multiplied by head
     * count here; setData does that. Passenger types other than 0, 1 and 2 are left out of all
     * three sums.
     */
    private val calculatedFare: Array<Double?>
        get() {
            var adultFare = 0.0
            var childFare = 0.0
            var infantFare = 0.0
            for (segmentsItem in repriceData.segment!!) {
                for (paxFare in segmentsItem.fare.paxFares!!) {
                    if (paxFare.paxType == 0) {
                        adultFare = adultFare.plus(
                            paxFare.basicFare
                        )
                    } else if (paxFare.paxType == 1) {
                        childFare = childFare.plus(
                            paxFare.basicFare
                        )
                    } else if (paxFare.paxType == 2) {
                        infantFare = infantFare.plus(
                            paxFare.basicFare
                        )
                    }
                }
            }
            return arrayOf(adultFare, childFare, infantFare)
        }

    /**
     * Per-person insurance times the total head count, fraction kept. For example, 199.5 × 3 =
     * 598.5.
     */
    private val insuranceAmount: Double
        get() = (repriceData.insuranceAmount * (repriceData.flightAvailabilityRQ.adults + repriceData.flightAvailabilityRQ.childs + repriceData.flightAvailabilityRQ.infants))

}
