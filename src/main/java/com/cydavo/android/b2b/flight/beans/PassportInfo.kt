package com.cydavo.android.b2b.flight.beans

class PassportInfo {
    /**
     * Dates are held as separate day, month and year strings and are not validated here.
     */
    var birthDay: String=""
    var birthMonth: String=""
    var birthyear: String=""
    var passportNumber: String=""

    var ExpiryDay: String=""
    var ExpiryMonth: String=""
    var ExpiryYear: String=""
}
