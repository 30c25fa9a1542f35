/*
 * Builds an e-ticket request body for Gson to turn into JSON, with credentials nested under
 * Authentication; its mutable fields let callers fill values in after default construction.
 */
package com.cydavo.android.b2b.booking.model

import com.google.gson.annotations.SerializedName

data class EticketRequest(

    @SerializedName("Authentication")
    var authentication: Authentication? = Authentication(),

    @SerializedName("bid")
    var bid: String? = "",

    @SerializedName("EmailId")
    var emailId: String? = "",

    @SerializedName("ProcessType")
    var processType: String? = "",

    @SerializedName("TransctionId")
    var transctionId: String? = "",

    @SerializedName("TransctionScreenId")
    var transctionScreenId: String? = ""

) {
    /**
     * Serializes as an inner JSON object holding Password and UserName.
     */
    data class Authentication (

        @SerializedName("Password")
        var password: String? = "",

        @SerializedName("UserName")
        var userName: String? = ""

    )
}
