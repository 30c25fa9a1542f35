/*
 * Request bean with no annotations, so its JSON keys would be the PascalCase property names; every
 * field defaults to empty or zero.
 */
package com.cydavo.android.b2b.account.beans

data class UserTypeRequest(
    val AgencyId: String = "",
    val IpAddress: String = "",
    val LoginKey: String = "",
    val MasterKey: String = "",
    val Password: String = "",
    val PortalID: Long = 0L,
    val SubUserType: Int = 0,
    val UserName: String = "",
    val UserType: Int = 0
)
