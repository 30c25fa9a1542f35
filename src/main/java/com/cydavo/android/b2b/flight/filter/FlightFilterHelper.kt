/*
 * Turns "HH:mm" strings into Dates so a flight's time can be checked against a time slot's bounds.
 * All three methods parse alike, giving dates on one shared day that compare by time of day only;
 * getMinTime moves its bound back one millisecond, and the others keep it unchanged.
 */
package com.cydavo.android.b2b.flight.filter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object FlightFilterHelper {
    fun getMinTime(time: String): Date? {
        val date: Date?
        var result: Date? = null
        try {
            // Only hour and minute are set, so "06:00" yields 06:00 on a fixed day, and getMinTime
            // then returns 05:59:59.999.
            date = SimpleDateFormat("HH:mm").parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.MILLISECOND, -1) // callers test after(), so a flight at the slot's start is kept
            result = calendar.time
        } catch (e: ParseException) {
            // Unparseable text such as "6am" is only logged, and null is returned.
            e.printStackTrace()
        }
        return result
    }

    fun getMaxTime(time: String): Date? {
        val date: Date?
        var result: Date? = null
        try {
            date = SimpleDateFormat("HH:mm").parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = date
            result = calendar.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }

    fun getFlightTime(time: String): Date? {
        val date: Date?
        var result: Date? = null
        try {
            date = SimpleDateFormat("HH:mm").parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = date
            result = calendar.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }
}
