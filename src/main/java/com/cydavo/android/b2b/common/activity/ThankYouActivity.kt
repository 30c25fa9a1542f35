/*
 * Shows the booking ID after payment, then polls the server for the ticket status and hands off to
 * the e-ticket screen. setData decodes the reprice request, transaction response and traveller
 * from JSON intent extras and trims the booking reference. setClickListener starts a Handler
 * runnable that calls checkTicketStatus at once and again every 30 seconds. A response containing
 * a known status word stops the runnable and calls moveToNext. Any other response or error goes to
 * checkCounter, which forces moveToNext on the fifth such result. moveToNext passes the booking
 * reference, last status and request data to ETicketActivity and finishes this screen.
 */
package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.activity.ETicketActivity
import com.cydavo.android.b2b.common.payment.beans.PaymentTicketModel
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.customview.OpenSansSemiboldTextView
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.TransactionResponse
import com.cydavo.android.b2b.flight.beans.Traveller
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThankYouActivity : BaseActivity() {
    private val handler = Handler()
    var runnable: Runnable? = null

    var counter = 1
    /**
     * Holds the reference from the last "EMT" onward; it is shown on screen, sent in each status
     * request and forwarded to the next screen.
     */
    private lateinit var mBookingReference: String
    /**
     * Stays null until a response longer than one character arrives, so the next screen can
     * receive a null status.
     */
    var ticketStatus : String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Thank You"
        setContentView(R.layout.thanku_layout)
    }

    override fun setData() {

        mRepriceRequest= intent.getStringExtra("reprice_request") ?: ""
        mRepriceModelData = EMTUtils.fromJson(mRepriceRequest, RepriceRequest::class.java)
        // replaceBeforeLast drops everything before the last "EMT", so "XYZEMT123" becomes
        // "EMT123". A reference without "EMT" is kept unchanged.
        mBookingReference = (intent.getStringExtra("BookingRefNo") ?: "").replaceBeforeLast("EMT","")
        mSearchRequest = mRepriceModelData.flightAvailabilityRQ
        mFlightTransactionResponse = EMTUtils.fromJson(intent.getStringExtra("transaction_response") ?: "", TransactionResponse::class.java)
        mTraveller = EMTUtils.fromJson(intent.getStringExtra("pax_detail") ?: "", Traveller::class.java)


        findViewById<OpenSansSemiboldTextView>(R.id.success_booking_id).text = "Booking ID: ${mBookingReference}"

    }

    override fun initLayout() {
    }

    override fun setClickListener() {
        startTicketStatusPolling()
    }
    private fun moveToNext(){
        // open activity
        val intent = Intent(this, ETicketActivity::class.java)
        intent.putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
        mFlightTransactionResponse?.apply {
            intent.putExtra("transaction_response", EMTUtils.toJson(mFlightTransactionResponse!!))
        }
        intent.putExtra("BookingRefNo", mBookingReference)
        intent.putExtra("ticket_status", ticketStatus)
        intent.putExtra("thank_you", true)
        startActivity(intent)
        finish()
    }

    private fun startTicketStatusPolling() {
        // The runnable posts itself again after each call, so checks repeat every 30 seconds until
        // removeCallbacks drops the pending post. The repost does not wait for the previous
        // request to answer.
        runnable = Runnable {
            checkTicketStatus()
            runnable?.also {
                handler.postDelayed(it, 30000) // 30 seconds
            }
        }
        runnable?.also {
            handler.post(it)
        }

    }

    fun getPayTicketedRequest(): PaymentTicketModel {
        val authentication = PaymentTicketModel.Authentication("android","android")
        val emailId = FlightSearchUtils(this).getLoginDetail().agentDetails.emailId
        // Strips only a leading "EMT", so "EMT123" gives "123" as the transaction ID while the
        // full reference is also sent.
        val transactionId = mBookingReference.removePrefix("EMT")
        val request =
            PaymentTicketModel(authentication , emailId, false, true, transactionId, mBookingReference)
        printLog(request)
        return request
    }

    fun getHeadersWithAuth(): Map<String, String> {
        val mMap: MutableMap<String, String> = HashMap()

        mMap["Content-Type"] = "application/json;charset=UTF-8"
        mMap["auth"] = FlightSearchUtils(this).getLoginDetail().agentDetails.emailId
        mMap["cId"] = FlightSearchUtils(this).getLoginDetail().agentDetails.emailId
        return mMap
    }


    private fun checkTicketStatus() {
        mCompositeDisposable?.add(
            mApplication.getCloudApiService()
                .getTicketStatus("/emtapp.svc/IsPaymentTicketed",
                    getPayTicketedRequest(),
                    getHeadersWithAuth())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response: Any ->
                        printLog(response)
                        // Matching is a case-insensitive substring test on the trimmed text. For
                        // example, "Not Ticketed" matches "not" and ends polling just as
                        // "Confirmed" does.
                        if (response.toString().length > 1) {
                            ticketStatus = response.toString().trim()
                            if(ticketStatus?.contains("cnf",true)!! ||
                                ticketStatus?.contains("confirmed",true)!! ||
                                ticketStatus?.contains("pending",true)!! ||
                                ticketStatus?.contains("received",true)!! ||
                                ticketStatus?.contains("not",true)!!) {
                                // Removes the pending poll before navigating, so no further check
                                // can run or navigate a second time.
                                runnable?.also {
                                    handler.removeCallbacks(it)
                                }
                                moveToNext()
                                return@subscribe
                            }
                        }
                        checkCounter()
                    },
                    { t: Throwable ->
                        t.printStackTrace()
                        checkCounter()
                    }
                )
        )

    }
    /**
     * counter starts at 1 and rises on every unmatched or failed check. The fifth such check stops
     * polling and moves on, about two minutes after the first request.
     */
    private fun checkCounter(){
        if(counter==5){
            runnable?.also {
                handler.removeCallbacks(it)
            }
            moveToNext()

        }
        counter++
    }

    /**
     * Drops any queued poll so the handler does not fire checks after the activity is gone.
     */
    override fun onDestroy() {
        runnable?.also {
            handler.removeCallbacks(it)
        }
        super.onDestroy()
    }
}
