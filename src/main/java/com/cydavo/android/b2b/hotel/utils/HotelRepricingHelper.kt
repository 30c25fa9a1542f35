/*
 * Builds the reprice request for a chosen room and shows the dialog used when that room cannot be
 * booked. getRequest combines fields of the selected hotel and room with the stay dates, rooms and
 * authentication that HotelSearchUtils reads from stored preferences, so those preferences should
 * be set before it is called.
 */
package com.cydavo.android.b2b.hotel.utils

import android.app.Activity
import android.app.AlertDialog
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.hotel.beans.AvailableRoom
import com.cydavo.android.b2b.hotel.beans.HotelList
import com.cydavo.android.b2b.hotel.beans.HotelRepriceRequest

class HotelRepricingHelper(val context: Activity) {
    fun getRequest(hotelSelectedBean: HotelList, selectedRoom: AvailableRoom): HotelRepriceRequest {
        val request = HotelRepriceRequest()
        // Each HotelSearchUtils created here only wraps context and reads the stored preferences;
        // getCheckOutDate may already have added one day when check-out is not on a later day than
        // check-in.
        request.checkInDate = EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", HotelSearchUtils(context).getCheckInDate())
        request.checkOutDate = EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", HotelSearchUtils(context).getCheckOutDate())
        request.city = hotelSelectedBean.city
        request.eMTAuthentication = HotelSearchUtils(context).getAuth()
        request.eMTCommonID = selectedRoom.eMTCommonId
        request.engine = selectedRoom.engine
        request.hotelID = selectedRoom.hotelID
        request.isIncludeDetails = true
        request.rateCode = selectedRoom.ratePlanCode
        request.roomType = selectedRoom.roomType
        request.rateKey = selectedRoom.rateKey
        request.roomTypeCode = selectedRoom.roomTypeCode
        request.rooms = HotelSearchUtils(context).getRoomDetails()
        request.country = "India"
        request.stringToken = ""
        return request
    }

    fun showRoomNotAvailable() {
        // The dialog is not cancelable, so the back button and taps outside it do not close it;
        // only OK dismisses it.
        val builder = AlertDialog.Builder(context)
        builder.setMessage("Selected Room not available, Please Select another room.")
                .setCancelable(false)
                .setPositiveButton("OK"
                ) { dialog, id -> dialog.dismiss() }
        val alert = builder.create()
        alert.show()

    }

}
