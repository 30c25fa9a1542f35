package com.cydavo.android.b2b.flight.beans

import java.util.ArrayList

/**
 * Every property has a default, so an empty request can be built, then filled.
 */
data class SendMailRequest(
    var To: ArrayList<String> = arrayListOf(),
    var BCC: ArrayList<String> = arrayListOf(),
    var CC: ArrayList<String> = arrayListOf(),
    var From: String = "",
    var Sectors: ArrayList<Sector> = arrayListOf()
)
