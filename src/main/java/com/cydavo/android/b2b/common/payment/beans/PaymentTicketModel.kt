/*
 * Payment and ticketing status payload for Gson; each SerializedName fixes the JSON key, so the
 * keys stay the same even if the Kotlin properties are renamed.
 */
package com.cydavo.android.b2b.common.payment.beans

import com.google.gson.annotations.SerializedName

data class PaymentTicketModel(
        @SerializedName("Authentication")
        var authentication: Authentication? = Authentication(),
        @SerializedName("EmailId")
        var emailId: String? = "",
        @SerializedName("IsPayment")
        var isPayment: Boolean? = false,
        @SerializedName("IsTickted")
        var isTickted: Boolean? = false,
        @SerializedName("TransctionId")
        var transctionId: String? = "",
        @SerializedName("TransctionScreenId")
        var transctionScreenId: String? = ""
) {
    /**
     * Nullable credential pair written under the Password and UserName JSON keys.
     */
    data class Authentication(
            @SerializedName("Password")
            var password: String? = "",
            @SerializedName("UserName")
            var userName: String? = ""
    )
}
