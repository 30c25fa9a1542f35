/*
 * Gson-mapped error with description and code, both defaulting to empty strings.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class Error(

	@SerializedName("Description")
	val description: String = "",

	@SerializedName("Code")
	val code: String = ""
)
