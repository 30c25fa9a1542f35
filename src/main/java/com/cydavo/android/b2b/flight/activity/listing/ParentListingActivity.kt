/*
 * Base screen for flight search results, shared by the one-way domestic, round-trip domestic and
 * round-trip international listings. A subclass sets mAction and then calls setContentView, which
 * builds the shared frame and runs initView to attach the fare checkboxes, mail panel and filter
 * button to whichever adapters mAction selects. The four adapters start empty in onCreate, so they
 * always exist whichever trip type is active. Filter choices go to FlightFilterActivity and come
 * back in onActivityResult, which resets or filters the matching adapters. Mailing builds a
 * SendMailRequest from the one-way adapter's selected flights and posts it on an IO thread.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.flight.adapter.AdapterOneWay
import com.cydavo.android.b2b.flight.adapter.InternationalRoundTripAdapter
import com.cydavo.android.b2b.flight.adapter.RoundTripOnwardAdapter
import com.cydavo.android.b2b.flight.adapter.RoundTripReturnAdapter
import com.cydavo.android.b2b.flight.beans.FilteringModel
import com.cydavo.android.b2b.flight.beans.Sector
import com.cydavo.android.b2b.flight.beans.SendMailRequest
import com.cydavo.android.b2b.flight.filter.FlightFilterActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class ParentListingActivity : BaseActivity() {
    /**
     * Holds one of the three trip type strings that initView and the filter screen compare
     * against. Because it is lateinit, it must be assigned before setContentView, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAction: String
    lateinit var mAdapterOneWay: AdapterOneWay
    lateinit var mOnwardAdapter: RoundTripOnwardAdapter
    lateinit var mReturnAdapter: RoundTripReturnAdapter
    lateinit var mInternationalRoundTripAdapter: InternationalRoundTripAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mActivity must be set before the adapters below, because each adapter takes it as its
        // context.
        mActivity = this@ParentListingActivity
        mAdapterOneWay = AdapterOneWay(mActivity, ArrayList())
        mOnwardAdapter = RoundTripOnwardAdapter(mActivity, ArrayList())
        mReturnAdapter = RoundTripReturnAdapter(mActivity, ArrayList())
        mInternationalRoundTripAdapter = InternationalRoundTripAdapter(mActivity, ArrayList())
    }

    override fun setContentView(layoutResID: Int) {
        // Passes the shared parent layout and the subclass layout to the base class's two-argument
        // overload, then wires the views. So every findViewById in initView depends on this order.
        super.setContentView(R.layout.parent_listing_layout, layoutResID)
        initView(mAction)
    }

    private fun initView(action: String) {
        // An action that matches none of the three strings attaches no checkbox listeners. The
        // mail, filter and corporate steps after the when still run.
        when (action) {
            "One way domestic" -> {
                findViewById<AppCompatCheckBox>(R.id.chkDiscountedFare).setOnClickListener {
                    // Each click flips the adapter's flag rather than reading the checkbox state,
                    // so the flag tracks the box only if both start out unchecked.
                    mAdapterOneWay.isDiscountedSelected = mAdapterOneWay.isDiscountedSelected.not()
                    mAdapterOneWay.notifyDataSetChanged()
                }
                findViewById<AppCompatCheckBox>(R.id.chkNetFare).setOnClickListener {
                    mAdapterOneWay.isNetFareSelected = mAdapterOneWay.isNetFareSelected.not()
                    mAdapterOneWay.notifyDataSetChanged()
                }
            }

            "Round trip domestic" -> {
                findViewById<AppCompatCheckBox>(R.id.chkDiscountedFare).setOnClickListener {
                    // Both adapters are flipped independently, so their flags stay equal only as
                    // long as they start equal.
                    mReturnAdapter.isDiscountedSelected = mReturnAdapter.isDiscountedSelected.not()
                    mOnwardAdapter.isDiscountedSelected = mOnwardAdapter.isDiscountedSelected.not()
                    mReturnAdapter.notifyDataSetChanged()
                    mOnwardAdapter.notifyDataSetChanged()
                }
                findViewById<AppCompatCheckBox>(R.id.chkNetFare).setOnClickListener {
                    mReturnAdapter.isNetFareSelected = mReturnAdapter.isNetFareSelected.not()
                    mOnwardAdapter.isNetFareSelected = mOnwardAdapter.isNetFareSelected.not()
                    mReturnAdapter.notifyDataSetChanged()
                    mOnwardAdapter.notifyDataSetChanged()
                }
                // The round-trip types hide the send-email link, leaving mail only for one-way
                // listings. This is why the mail code below reads only mAdapterOneWay.
                findViewById<TextView>(R.id.tvSendEmail).visibility = View.GONE
            }

            "Round trip international" -> {
                findViewById<AppCompatCheckBox>(R.id.chkDiscountedFare).setOnClickListener {
                    mInternationalRoundTripAdapter.isDiscountedSelected =
                        mInternationalRoundTripAdapter.isDiscountedSelected.not()
                    mInternationalRoundTripAdapter.notifyDataSetChanged()
                }
                findViewById<AppCompatCheckBox>(R.id.chkNetFare).setOnClickListener {
                    mInternationalRoundTripAdapter.isNetFareSelected =
                        mInternationalRoundTripAdapter.isNetFareSelected.not()
                    mInternationalRoundTripAdapter.notifyDataSetChanged()
                }
                findViewById<TextView>(R.id.tvSendEmail).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvSendEmail).setOnClickListener {
            if (EMTUtils.isNetworkConnected(applicationContext)) {
                // The panel opens only when the one-way adapter holds flights to mail. For
                // example, 3 selected flights give the title "Mailing 3 Itineraries". With no
                // network connection the click does nothing.
                if (mAdapterOneWay.flightsToSendMail.size > 0) {
                    findViewById<FrameLayout>(R.id.layout_send_mail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMailTitle).text =
                        "Mailing ${mAdapterOneWay.flightsToSendMail.size} Itineraries"
                } else {
                    showToast("Please select flights.")
                }
            }
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_send_mail).visibility = View.GONE
        }

        findViewById<TextView>(R.id.btnSendMail).setOnClickListener {
            if (EMTUtils.isNetworkConnected(applicationContext)) {
                if (isValidEmailId()) {
                    sendMail()
                }
            }
        }
        findViewById<ImageView>(R.id.imgFilter).setOnClickListener {
            val intent = Intent(this@ParentListingActivity, FlightFilterActivity::class.java)
            // Records the current trip type in the shared filter model, so onActivityResult can
            // later pick adapters from the returned copy. Passing mFilterOptions back in lets the
            // filter screen start from the previous choices.
            mFilterOptions.tripType = action
            intent.putExtra("filterObj", mFilterOptions)
            intent.putExtra("filter_flights", filterFlightsList)
            startActivityForResult(intent, 1)
        }

        // Corporate users never see the two fare checkboxes, although their listeners are still
        // attached above.
        if (isCorporateUser()) {
            findViewById<AppCompatCheckBox>(R.id.chkDiscountedFare).visibility = View.GONE
            findViewById<AppCompatCheckBox>(R.id.chkNetFare).visibility = View.GONE
        }
    }

    private fun isValidEmailId(): Boolean {
        val emailID = findViewById<EditText>(R.id.etEmailId).text.toString().split(",")
        val isAllValidEmail = emailID.all { Validator.isValidEmail(it) }
        if (isAllValidEmail.not()) {
            showToast("Please enter valid email id.")
            return false
        }
        // CC is optional: it is validated only when it has non-blank text, with the same comma
        // splitting as To.
        if (findViewById<EditText>(R.id.etCCEmailID).text.toString().isNotBlank()) {
            val ccEmailID = findViewById<EditText>(R.id.etCCEmailID).text.toString().split(",")
            val isAllValidCCEmail = ccEmailID.all { Validator.isValidEmail(it) }
            if (isAllValidCCEmail.not()) {
                showToast("Please enter valid email id.")
                return false
            }
            return true
        }
        return true
    }

    private fun sendMail() {
        // The progress message must be set before showProgress so the dialog shows the mail text.
        mProgressMessage = "Sending mail..."
        showProgress()
        mApplication.cloudApiService.sendMail(getMailRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                hideProgress()
                if (null != it) {
                    // The response counts as success only if its text is "true", ignoring case.
                    // Any other text takes the failure branch. A null response just hides the
                    // progress.
                    val isSuccess = it.toString().toBoolean()
                    if (isSuccess) {
                        showToast("Email sent successfully.")
                        findViewById<FrameLayout>(R.id.layout_send_mail).visibility = View.GONE
                        findViewById<EditText>(R.id.etEmailId).text.clear()
                        findViewById<EditText>(R.id.etCCEmailID).text.clear()
                    } else {
                        // On a reported failure the panel closes but the typed addresses are kept,
                        // unlike the success branch, which clears them.
                        findViewById<FrameLayout>(R.id.layout_send_mail).visibility = View.GONE
                        showToast("Email not sent successfully.")
                    }
                }
            }, {
                // On error the panel stays open, so the mail can be sent again, and a toast says
                // why it failed.
                hideProgress()
                it.printStackTrace()
                EMTUtils.checkInternetWorking(it, this)
            })
    }

    private fun getMailRequest(): SendMailRequest {
        val sendMailRequest = SendMailRequest()
        // With several comma-separated addresses, each piece is added untrimmed. With a single
        // address, the whole field text is added as typed.
        val to = findViewById<EditText>(R.id.etEmailId).text.toString().split(",")
        if (to.size > 1) {
            to.forEach {
                sendMailRequest.to.add(it)
            }
        } else {
            sendMailRequest.to.add(findViewById<EditText>(R.id.etEmailId).text.toString())
        }

        val cc = findViewById<EditText>(R.id.etCCEmailID).text.toString().split(",")
        if (cc.size > 1) {
            cc.forEach {
                sendMailRequest.CC.add(it)
            }
        } else {
            // A blank CC field splits into one entry, so the trimmed field text is still added as
            // one CC entry.
            sendMailRequest.CC.add(findViewById<EditText>(R.id.etCCEmailID).text.toString().trim())
        }
        
        // The sender is the logged-in agent's email, so mLoginResponse must already be loaded when
        // mailing.
        sendMailRequest.from = mLoginResponse.agentDetails.emailId
        // Only the first bond of each selected flight is mailed. Departure details come from its
        // first leg and arrival details from its last leg. Every !! here throws if the flight
        // lacks bonds or legs.
        for (item in mAdapterOneWay.selectedFlights) {
            val sector = Sector()
            sector.boundType = item.bonds!![0].boundType
            sector.depCityCode = item.bonds!![0].legs!![0].origin
            sector.arrCityCode =
                item.bonds!![0].legs!![item.bonds!![0].legs!!.size - 1].destination
            sector.deptDate = item.bonds!![0].legs!![0].departureDate
            sector.arrDate =
                item.bonds!![0].legs!![item.bonds!![0].legs!!.size - 1].arrivalDate
            if (item.bonds!![0].journeyTime != null) {
                // When journeyTime is null, duration keeps whatever default Sector gives it.
                sector.duration = item.bonds!![0].journeyTime!!
            }
            sector.flightCode = item.bonds!![0].legs!![0].airlineName
            sector.flightName = item.bonds!![0].legs!![0].flightName
            sector.flightNumber = item.bonds!![0].legs!![0].flightNumber
            val originAirport = getAirport(item.bonds!![0].legs!![0].origin)
            // getAirport must find the airport code, or the !! throws. A found airport without a
            // city name yields an empty city.
            sector.deptCity = originAirport!!.cityName ?: ""
            sector.arrTime = item.bonds!![0].legs!![item.bonds!![0].legs!!.size - 1].arrivalTime
            sector.depTime = item.bonds!![0].legs!![0].departureTime
            val destinationAirport = getAirport(item.bonds!![0].legs!![item.bonds!![0].legs!!.size - 1].destination)

            sector.arrCity = destinationAirport!!.cityName ?: ""
            sector.totalPrice = item.fare.totalFareWithOutMarkUp.toString()
            // Stops are legs minus one. For example, 3 legs give "2 Stop" and 1 leg gives "Non
            // Stop".
            val stops = item.bonds!![0].legs!!.size - 1
            if (stops > 0) {
                sector.stop = "$stops Stop"
            } else {
                sector.stop = "Non Stop"
            }
            sendMailRequest.sectors.add(sector)
        }
        printLog(sendMailRequest)

        return sendMailRequest
    }

    /**
     * Holds the latest filter choices. It starts as a fresh FilteringModel and is replaced by the
     * copy the filter screen returns.
     */
    private var mFilterOptions: FilteringModel = FilteringModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The filter screen is recognised by resultCode 1, not by the request code used in
        // startActivityForResult.
        if (resultCode == 1) {
            mFilterOptions = data?.getSerializableExtra("filterObj") as FilteringModel

            if (mFilterOptions.resetFilter) {
                // Adapters are chosen by the tripType stored in the returned model, which the
                // filter button set from mAction.
                when (mFilterOptions.tripType) {
                    "One way domestic" -> {
                        mAdapterOneWay.resetFilter()
                    }

                    "Round trip domestic" -> {
                        mOnwardAdapter.resetFilter()
                        mReturnAdapter.resetFilter()
                    }

                    "Round trip international" -> {
                        mInternationalRoundTripAdapter.resetFilter()
                    }
                }
            } else {
                // A value of -1 in numberOfStops or refundable means no choice, and empty lists
                // mean no restriction. If nothing is chosen and no reset was asked for, no adapter
                // is touched.
                if (mFilterOptions.numberOfStops > -1 ||
                    mFilterOptions.onwardDepartureList.size > 0 ||
                    mFilterOptions.returnDepartureList.size > 0 ||
                    mFilterOptions.airList.size > 0 ||
                    mFilterOptions.refundable > -1
                ) {
                    when (mFilterOptions.tripType) {
                        "One way domestic" -> {
                            mAdapterOneWay.performFilter(mFilterOptions)
                        }

                        "Round trip domestic" -> {
                            // Each leg's adapter is filtered only when a criterion applies to it.
                            // For example, if only returnDepartureList is non-empty, the return
                            // adapter is filtered and the onward list is left as it is.
                            if (mFilterOptions.numberOfStops > -1 ||
                                mFilterOptions.onwardDepartureList.size > 0 ||
                                mFilterOptions.airList.size > 0 ||
                                mFilterOptions.refundable > -1
                            ) {
                                mOnwardAdapter.performFilter(mFilterOptions)
                            }

                            if (mFilterOptions.numberOfStops > -1 ||
                                mFilterOptions.returnDepartureList.size > 0 ||
                                mFilterOptions.airList.size > 0 ||
                                mFilterOptions.refundable > -1
                            ) {
                                mReturnAdapter.performFilter(mFilterOptions)
                            }
                        }

                        "Round trip international" -> {
                            mInternationalRoundTripAdapter.performFilter(mFilterOptions)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the two containers: the no-results view when value is true, and the
     * listing otherwise.
     */
    fun resultNotFound(value: Boolean) {
        if (value) {
            findViewById<RelativeLayout>(R.id.result_not_found).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.listing_container).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.result_not_found).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.listing_container).visibility = View.VISIBLE
        }
    }
}
