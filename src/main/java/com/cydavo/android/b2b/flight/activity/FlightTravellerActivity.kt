/*
 * Collects traveller details for a repriced flight before payment. setData decodes the reprice
 * request from the intent, shows the fare review fragment and grand total, pre-fills the agent's
 * mobile number, then fetches pax validation data and passes the returned passport expiry and date
 * of birth settings to the pax fragment's adapter. On a payment click, once the network, pax
 * input, mobile and GST checks pass, it builds the traveller list and starts PaymentActivity with
 * the reprice request, travellers, a flattened pax list and GST details as JSON extras. Shared
 * state such as mRepriceModelData, mTraveller and btnPaymentBooking is filled in that order and
 * read by later steps.
 */
package com.cydavo.android.b2b.flight.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.ParentTravellerActivity
import com.cydavo.android.b2b.common.beans.PaxBooking
import com.cydavo.android.b2b.common.payment.PaymentActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.AirlineDetailReq
import com.cydavo.android.b2b.flight.beans.LstAirline
import com.cydavo.android.b2b.flight.beans.PaxValidationRequest
import com.cydavo.android.b2b.flight.beans.PaxValidationResponse
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.fragment.FlightReview
import com.cydavo.android.b2b.flight.fragment.PaxDetailFragment
import com.hbb20.CountryCodePicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FlightTravellerActivity : ParentTravellerActivity() {
    /**
     * Set by initPaxFragment; because it is lateinit, any read before that assignment throws.
     */
    private lateinit var mPaxFragment: PaxDetailFragment
    private lateinit var mEmailID: String
    /**
     * Assigned only when a validation response carries a result, right before it is used.
     */
    private lateinit var mPaxValidationResponse: PaxValidationResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Traveller Detail"
        setContentView(R.layout.traveller_activity)
    }

    override fun initPaxFragment() {
        // The cast throws if the paxFragment slot does not hold a PaxDetailFragment.
        mPaxFragment = supportFragmentManager.findFragmentById(R.id.paxFragment) as PaxDetailFragment
    }

    override fun initLayout() {
        // Both views are looked up inside the included layout_submit view, not the whole screen.
        btnPaymentBooking =
            findViewById<View>(R.id.layout_submit).findViewById<View>(R.id.btnPaymentBooking) as Button
        btnPaymentBooking.text = getString(R.string.payment_button)
        tvGrandTotal = findViewById<View>(R.id.layout_submit).findViewById<View>(R.id.tvGrandTotal) as TextView
        mProgressMessage = resources.getString(R.string.reprice_message)
    }

    override fun setData() {
        // A missing extra becomes an empty string before it is parsed.
        mRepriceRequest = intent.getStringExtra("reprice_request") ?: ""
        mRepriceModelData = EMTUtils.fromJson(mRepriceRequest, RepriceRequest::class.java)
        mEmailID = intent.getStringExtra("email") ?: ""
        findViewById<EditText>(R.id.input_mobile).setText(mLoginResponse.agentDetails.mobileNo)
        mSearchRequest = mRepriceModelData.flightAvailabilityRQ
        // Must follow the assignment of mRepriceModelData, because updateFare reads it to compute
        // the total.
        initFlightReviewData()

        // The response arrives asynchronously, after setData has already returned.
        getPaxValidationData()
    }

    //Add FlightReview fragment
    private fun initFlightReviewData() {
        // Replaces any fragment already in the container; commit schedules the change rather than
        // running it at once.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, FlightReview.getInstance(mRepriceRequest, "Traveller Detail"))
            .commit()
        updateFare()
    }

    override fun setClickListener() {
        btnPaymentBooking.setOnClickListener {
            // When offline, the click does nothing and shows no message.
            if (EMTUtils.isNetworkConnected(applicationContext)) {
                // The checks short-circuit, so only the first failing one runs and shows its
                // message; for example, invalid pax inputs skip the mobile check.
                if (mPaxFragment.isValidateInputs(null)
                    && isValidMobileNumber()
                    && isGstApplied()
                ) {
                    // The non-null assertion throws if the fragment returns no list.
                    mTraveller =
                        mPaxFragment.getPaxList(mEmailID, findViewById<CountryCodePicker>(R.id.countryCodePicker))!!
                    val intent = Intent(this, PaymentActivity::class.java)
                    intent.putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
                    intent.putExtra("pax_detail", EMTUtils.toJson(mTraveller))
                    // Calls the private getPaxList below, which reads the mTraveller value
                    // assigned just above.
                    intent.putExtra("pax_booking", getPaxList())
                    intent.putExtra("gst_detail", EMTUtils.toJson(mGSTDetail))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Flattens the three traveller lists into one JSON list in adult, child, infant order; for
     * example, two adults, a null child list and one infant give three entries: Adult, Adult,
     * Infant.
     */
    private fun getPaxList(): String {
        val paxList = ArrayList<PaxBooking>()
        if (mTraveller.adultTraveller != null) {
            val adults = mTraveller.adultTraveller
            for (item in adults!!) {
                paxList.add(
                    PaxBooking(
                        item.title,
                        item.firstName,
                        item.lastName,
                        "Adult"
                    )
                )
            }
        }
        if (mTraveller.childTraveller != null) {
            val children = mTraveller.childTraveller
            for (item in children!!) {
                paxList.add(
                    PaxBooking(
                        item.title,
                        item.firstName,
                        item.lastName,
                        "Child"
                    )
                )
            }
        }
        if (mTraveller.infantTraveller != null) {
            val infants = mTraveller.infantTraveller
            for (item in infants!!) {
                paxList.add(
                    PaxBooking(
                        item.title,
                        item.firstName,
                        item.lastName,
                        "Infant"
                    )
                )
            }
        }
        return EMTUtils.toJson(paxList)
    }

    private fun getPaxValidationData() {
        // getPaxValidationReq is called twice, once for the log and once for the request, so the
        // airline list is rebuilt each time.
        printLog(getPaxValidationReq())
        // The request runs on the io scheduler and results come back on the main thread, where the
        // adapter can be touched; on error, only the stack trace is printed and the adapter is not
        // updated.
        mApplication.validateApiService
            .getPaxValidation(getPaxValidationReq())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response?.getAirCValidationRESTResult != null) {
                    printLog(response)
                    mPaxValidationResponse = response
                    mPaxFragment.mAdapter.updateRequriedField(
                        mPaxValidationResponse.getAirCValidationRESTResult.passportExpiry,
                        mPaxValidationResponse.getAirCValidationRESTResult.dob
                    )
                }
            }, { it ->
                it.printStackTrace()
            })
    }

    /**
     * Reads legs from the first bond of the first segment only. Null or empty lists there throw.
     * Every leg gets the same domestic flag, the inverse of isInternational.
     */
    private fun getPaxValidationReq(): PaxValidationRequest {
        val listAirline = ArrayList<LstAirline>()
        val itemSegment = mRepriceModelData.segment
        val itemBond = itemSegment!!.get(0)!!.bonds
        val itemLegs = itemBond!!.get(0)!!.legs

        // For example, legs A to B and B to C with isInternational false give two LstAirline
        // entries, both with IsDomestic true.
        for (item in itemLegs!!) {
            val airline = LstAirline()
            airline.AirlineCode = item.airlineName
            airline.Destination = item.destination
            airline.Source = item.origin
            airline.IsDomestic = !isInternational
            listAirline.add(airline)

        }

        return PaxValidationRequest(AirlineDetailReq(listAirline))
    }

    private fun isValidMobileNumber(): Boolean {
        // Validity is judged by the picker alone; the EditText is read only to choose which
        // message to show on failure.
        return if (findViewById<CountryCodePicker>(R.id.countryCodePicker).isValidFullNumber) {
            true
        } else {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.input_mobile).text.toString())) {
                showToast("Please enter mobile number.")
                findViewById<EditText>(R.id.input_mobile).error = "Please enter mobile number."
            } else {
                showToast("Please enter valid mobile number.")
                findViewById<EditText>(R.id.input_mobile).error = "Please enter valid mobile number."
            }
            false
        }
    }

    /**
     * The total comes from getFlightTotalAmount on the decoded reprice request, converted to
     * Double and formatted into the amount string resource.
     */
    override fun updateFare() {
        tvGrandTotal.text = resources.getString(
            R.string.amount,
            EMTUtils.formatAmount(getFlightTotalAmount(mRepriceModelData).toDouble())
        )
    }
}
