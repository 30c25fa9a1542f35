/*
 * Holds a serializable city and country pair, with Gson reading city from the JSON key City.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CityModel(@SerializedName("City") var city: String, var country: String) : Serializable {
}
