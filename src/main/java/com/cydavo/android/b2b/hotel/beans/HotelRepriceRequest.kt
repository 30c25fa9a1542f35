package com.cydavo.android.b2b.hotel.beans

//======================================Hotel_Reprice==================================================//
data class HotelRepriceRequest(
    var CheckInDate: String = "",
    var CheckOutDate: String = "",
    var City: String = "",
    var EMTAuthentication: EMTAuthentication = EMTAuthentication(),
    var EMTCommonID: String = "",
    var Engine: Int = 0,
    var HotelID: String = "",
    var IncludeDetails: Boolean = false,
    var RateCode: String = "",
    var RateKey: String = "",
    var RoomType: String = "",
    var RoomTypeCode: String = "",
    var Rooms: Rooms = Rooms(),
    var country: String = "",
    var stringToken: String = ""
)
