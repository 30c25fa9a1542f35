/*
 * Assembles the TransactionRequest for a flight booking from a reprice request and a traveller.
 * The agent email and auth come from FlightSearchUtils, while insurance, GST, OTP and the total
 * amount come from the activity. getRequest calls getTraveler while building its arguments, so the
 * traveller's titles may be rewritten before the request is made.
 */
package com.cydavo.android.b2b.flight.utils

import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.PaymentDetails
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.TransactionRequest
import com.cydavo.android.b2b.flight.beans.Traveller

class CreateTransactionRequest(val activity: BaseActivity) {

    fun getRequest(
        repriceRequest: RepriceRequest,
        mTraveller: Traveller
    ): TransactionRequest {
        // This auth object is the one passed into the request, so the agencyId set below travels
        // with it.
        val auth = FlightSearchUtils(activity).auth
        // The match is exact and case-sensitive, so a user type of "corporate" would not take the
        // agent code.
        if (FlightSearchUtils(activity).loginDetail.agentDetails.userType.equals(
                "Corporate"
            )
        ) {
            auth.agencyId = FlightSearchUtils(activity).loginDetail.agentDetails.agentCode
        }
        // Arguments are positional, so their order must match the TransactionRequest constructor.
        // The insurance flag is true only when getInsuranceAmount() is above zero. A blank
        // insuranceDays becomes 1, and a non-numeric one throws NumberFormatException.
        return TransactionRequest(
            0.0,
            FlightSearchUtils(activity).loginDetail.agentDetails.emailId,
            getTraveler(mTraveller, repriceRequest),
            activity.getInsuranceAmount().toDouble(),
            activity.mGSTDetail,
            repriceRequest.flightAvailabilityRQ.traceId,
            "1.1.4 15",
            0.0,
            "",
            true,
            repriceRequest.flightAvailabilityRQ.cabin,
            "1.1.4",
            auth,
            "ICICI Lombard",
            (activity.getInsuranceAmount() > 0),
            repriceRequest.flightAvailabilityRQ.tripType,
            repriceRequest.flightAvailabilityRQ.traceId,
            PaymentDetails("INR", activity.getFlightTotalAmount(repriceRequest).toDouble()),
            repriceRequest.flightAvailabilityRQ.flightSearchDetails,
            EMTUtils.getIPAddress(),
            repriceRequest.segment,
            "B2B-Android",
            if (!repriceRequest.insuranceDays.isBlank())
                repriceRequest.insuranceDays.toInt()
            else 1,
            activity.mVerifiedOTP
        )
    }

    // For engine 7, child and infant titles "Master" are sent as "Mstr".
    private fun getTraveler(
        mTraveller: Traveller,
        repriceRequest: RepriceRequest
    ): Traveller {
        // Only the first engine ID is checked. If engineID is null, the safe call yields null,
        // which is not 7, so the travellers pass through unchanged.
        if (repriceRequest.flightAvailabilityRQ.engineID?.get(0) == 7) {
            // Null or empty infant lists are skipped, and the child list below gets the same
            // check.
            if (mTraveller.infantTraveller != null && mTraveller.infantTraveller!!.isNotEmpty()) {
                for (item in mTraveller.infantTraveller!!) {
                    // The trim and ignore-case apply only to the test, so a title such as " MASTER
                    // " is replaced as a whole by "Mstr".
                    if (item.title.trim().equals("Master", ignoreCase = true)) {
                        item.title = "Mstr"
                    }
                }
            }
            if (mTraveller.childTraveller != null && (mTraveller.childTraveller!!.isNotEmpty())) {
                for (item in mTraveller.childTraveller!!) {
                    if (item.title.trim().equals("Master", ignoreCase = true)) {
                        item.title = "Mstr"
                    }
                }
            }
        }
        // The same object is returned, so the caller's traveller is changed in place.
        return mTraveller
    }
}
