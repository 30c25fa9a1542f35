/*
 * Holds the recipient lists, the sender and the sectors for Gson. BCC and CC lack @SerializedName,
 * so Gson uses their own property names as keys.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SendMailRequest(
    @SerializedName("To") var to: ArrayList<String> = arrayListOf(),
    var BCC: ArrayList<String> = arrayListOf(),
    var CC: ArrayList<String> = arrayListOf(),
    @SerializedName("From") var from: String = "",
    @SerializedName("Sectors") var sectors: ArrayList<Sector> = arrayListOf()
)
