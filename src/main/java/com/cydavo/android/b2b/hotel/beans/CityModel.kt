package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Not a data class, so equality is by identity, not field values.
 */
class CityModel(var City: String, var country: String) : Serializable {
}
