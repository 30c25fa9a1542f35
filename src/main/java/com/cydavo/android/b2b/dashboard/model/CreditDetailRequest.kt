/*
 * Holds the fields of a credit detail request; every field except authentication has a default, so
 * callers must always supply an Authentication.
 */
package com.cydavo.android.b2b.dashboard.model

import com.cydavo.android.b2b.flight.beans.Authentication

data class CreditDetailRequest(
	val lastDipositAmmount: String = "",
	val mobileNumber: String = "",
	val agentCode: String = "",
	val remarks: String = "",
	val authentication: Authentication,
	val masterKey: String = "",
	val lastDepositdate: String = "",
	val transactionAmmount: Double = 0.0
)
