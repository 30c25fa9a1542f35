/*
 * Mutable holder for a passport number and birth and expiry dates, each split into string parts.
 */
package com.cydavo.android.b2b.flight.beans

class PassportInfo {
    var birthDay: String=""
    var birthMonth: String=""
    var birthYear: String=""
    var passportNumber: String=""

    var expiryDay: String=""
    var expiryMonth: String=""
    var expiryYear: String=""
}
