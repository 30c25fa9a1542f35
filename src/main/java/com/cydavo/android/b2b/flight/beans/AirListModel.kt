/*
 * Mutable, Serializable airline entry holding a name, a code and a selection flag.
 */
package com.cydavo.android.b2b.flight.beans

import java.io.Serializable

data class AirListModel(
        var airlines: String? = null,
        var isSelected: Boolean = false,
        var air_code: String? = null
) : Serializable
