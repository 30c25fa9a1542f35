/*
 * Same shape as Error: Gson-mapped description and code, both defaulting to empty strings.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class Errors(

	@SerializedName("Description")
	val description: String = "",

	@SerializedName("Code")
	val code: String = ""
)
