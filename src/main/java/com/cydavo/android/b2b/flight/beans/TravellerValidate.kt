/*
 * Holds the widgets for one traveller's entry (a title radio group, first and last name fields,
 * and optional day, month and year spinners) plus passport details and a heading.
 */
package com.cydavo.android.b2b.flight.beans

import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner

data class TravellerValidate(var rdbGroupTitle: RadioGroup, var etFirstName: EditText, var etLastName: EditText, var heading: String) {
    var spinnerDate: Spinner? = null
    var spinnerMonth: Spinner? = null
    var spinnerYear: Spinner? = null
    var passportInfo: PassportInfo = PassportInfo()
}
