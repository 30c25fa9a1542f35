/*
 * Gson-mapped, Serializable group that pairs a bound type with its add-on items.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddOnDetailItem(
        @SerializedName("Addon")
        val addon: List<AddonItem?>?,
        @SerializedName("BoundType")
        val boundType: String = ""
) : Serializable
