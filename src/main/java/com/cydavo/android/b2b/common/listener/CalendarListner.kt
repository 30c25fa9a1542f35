/*
 * Callback contract for showing or hiding a calendar, optionally passing a Bundle.
 */
package com.cydavo.android.b2b.common.listener

import android.os.Bundle

interface CalendarListner {

    fun showCalendar(value: Boolean, bundle: Bundle?)
}
