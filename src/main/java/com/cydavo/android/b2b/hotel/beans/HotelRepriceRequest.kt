package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
//======================================Hotel_Reprice==================================================//
data class HotelRepriceRequest(
    @SerializedName("CheckInDate") var checkInDate: String = "",
    @SerializedName("CheckOutDate") var checkOutDate: String = "",
    @SerializedName("City") var city: String = "",
    @SerializedName("EMTAuthentication") var eMTAuthentication: EMTAuthentication = EMTAuthentication(),
    @SerializedName("EMTCommonID") var eMTCommonID: String = "",
    @SerializedName("Engine") var engine: Int = 0,
    @SerializedName("HotelID") var hotelID: String = "",
    @SerializedName("IncludeDetails") var isIncludeDetails: Boolean = false,
    @SerializedName("RateCode") var rateCode: String = "",
    @SerializedName("RateKey") var rateKey: String = "",
    @SerializedName("RoomType") var roomType: String = "",
    @SerializedName("RoomTypeCode") var roomTypeCode: String = "",
    @SerializedName("Rooms") var rooms: Rooms = Rooms(),
    var country: String = "",
    var stringToken: String = ""
)
