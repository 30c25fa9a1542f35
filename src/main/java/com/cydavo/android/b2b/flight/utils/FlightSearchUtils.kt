package com.cydavo.android.b2b.flight.utils

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.common.calendar.CalendarMainActivity
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.beans.Authentication
import com.cydavo.android.b2b.flight.beans.FlightSearchDetailsItem
import java.util.Calendar

/**
 * Reads the flight search kept in Kreference under the keys origin and destination (airports as
 * JSON), depart_date and return_date (epoch millis), radio_selection (0 one-way, 1 round trip),
 * and the agent's login under login_detail.
 *
 * Callers use both the property and the method form of loginDetail, auth, isRoundTrip and
 * isInternationalTrip; the properties get their own JVM names so the two forms can live together.
 */
class FlightSearchUtils(val activity: Activity) {

    @get:JvmName("loginDetailValue")
    val loginDetail: LoginResponse
        get() = getLoginDetail()

    @get:JvmName("authValue")
    val auth: Authentication
        get() = getAuth()

    @get:JvmName("isRoundTripValue")
    val isRoundTrip: Boolean
        get() = isRoundTrip()

    @get:JvmName("isInternationalTripValue")
    val isInternationalTrip: Boolean
        get() = isInternationalTrip()

    /**
     * Origin to destination on the departure date; a round trip adds the way back on the return
     * date. Dates go as yyyy-MM-dd.
     */
    val flightSearchDetail: ArrayList<FlightSearchDetailsItem>
        get() {
            val origin = getFlightOrigin().airportCode ?: ""
            val destination = getFlightDestination().airportCode ?: ""
            val details = ArrayList<FlightSearchDetailsItem>()
            details.add(
                FlightSearchDetailsItem(
                    "INR", origin, destination,
                    EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", getDepartDate())
                )
            )
            if (isRoundTrip()) {
                details.add(
                    FlightSearchDetailsItem(
                        "INR", destination, origin,
                        EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", getReturnDate())
                    )
                )
            }
            return details
        }

    /**
     * The stored login; the screens that call this are only reached after a login was stored.
     */
    fun getLoginDetail(): LoginResponse {
        val json = Kreference.get(activity, "login_detail", "")
        return EMTUtils.fromJson(json, LoginResponse::class.java)
    }

    /**
     * A new object on every call, so a caller may change agencyId on it without touching others.
     */
    fun getAuth(): Authentication {
        val login = getLoginDetail()
        return Authentication(
            login.agentDetails.emailId,
            login.agentDetails.agencyId,
            login.agentDetails.masterKey,
            EMTUtils.getIPAddress(),
            0,
            login.agentDetails.password,
            login.LoginKey,
            login.agentDetails.subUserType
        )
    }

    fun isRoundTrip(): Boolean {
        return Kreference.get(activity, "radio_selection", 0) == 1
    }

    /**
     * True when either chosen airport lies outside India.
     */
    fun isInternationalTrip(): Boolean {
        return isAbroad(getFlightOrigin()) || isAbroad(getFlightDestination())
    }

    private fun isAbroad(airport: AirportEntity): Boolean {
        return !airport.country.isNullOrEmpty() && !airport.country.equals("India", true)
    }

    /**
     * The airline's position in the configured AirlinesName list; 0 (the first entry, or a name
     * not in the list) searches every airline.
     */
    fun getEngineId(airlineName: String): ArrayList<Int> {
        val airlines = (activity.application as EMTApplication).b2BConfiguration?.airlinesName
            ?.split(",") ?: emptyList()
        val index = airlines.indexOf(airlineName)
        return arrayListOf(if (index > 0) index else 0)
    }

    /**
     * Asks for regular fares (indicator 0, "Regular" in MultiFareHandling.getFareType).
     */
    fun getFareIndicator(): ArrayList<Int> {
        return arrayListOf(0)
    }

    /**
     * An empty airport when none is stored yet.
     */
    fun getFlightOrigin(): AirportEntity {
        return EMTUtils.fromJson(Kreference.get(activity, "origin", ""), AirportEntity::class.java)
            ?: AirportEntity()
    }

    fun getFlightDestination(): AirportEntity {
        return EMTUtils.fromJson(Kreference.get(activity, "destination", ""), AirportEntity::class.java)
            ?: AirportEntity()
    }

    /**
     * A departure before today becomes today. A return missing or before the departure day
     * becomes the day after the departure. Both are saved back and shown as "EEE, dd MMM yyyy".
     */
    fun setDefaultDate(tvDepartureDate: TextView, tvReturnDate: TextView) {
        val departDate = getDepartDate()
        val returnDate = getReturnDate()
        Kreference.set(activity, "depart_date", departDate)
        Kreference.set(activity, "return_date", returnDate)
        tvDepartureDate.text = EMTUtils.parseMilisecondsInDate("EEE, dd MMM yyyy", departDate)
        tvReturnDate.text = EMTUtils.parseMilisecondsInDate("EEE, dd MMM yyyy", returnDate)
    }

    private fun getDepartDate(): Long {
        val stored = Kreference.get(activity, "depart_date", 0L)
        val now = Calendar.getInstance().timeInMillis
        return if (startOfDay(stored) < startOfDay(now)) now else stored
    }

    private fun getReturnDate(): Long {
        val departDate = getDepartDate()
        val stored = Kreference.get(activity, "return_date", 0L)
        return if (startOfDay(stored) < startOfDay(departDate)) departDate + 24 * 60 * 60 * 1000 else stored
    }

    private fun startOfDay(millis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Shows "City (CODE)" for each stored airport, or "Select City" when none is stored.
     */
    fun setAirportsToUI(tvOrigin: TextView, tvDestination: TextView) {
        tvOrigin.text = getAirportText(getFlightOrigin())
        tvDestination.text = getAirportText(getFlightDestination())
    }

    private fun getAirportText(airport: AirportEntity): String {
        return if (airport.airportCode.isNullOrEmpty()) "Select City"
        else "${airport.cityName} (${airport.airportCode})"
    }

    /**
     * Exchanges the stored origin and destination, turns the swap icon half a turn and redraws
     * both airports.
     */
    fun swapAirports(imgSwap: ImageView, tvOrigin: TextView, tvDestination: TextView) {
        val origin = Kreference.get(activity, "origin", "")
        val destination = Kreference.get(activity, "destination", "")
        Kreference.set(activity, "origin", destination)
        Kreference.set(activity, "destination", origin)
        imgSwap.animate().rotationBy(180f).setDuration(300).start()
        setAirportsToUI(tvOrigin, tvDestination)
    }

    /**
     * Opens the calendar with request code 13 for the return date and 12 for the departure; the
     * calendar reads the stored dates from calender_date and calender_date_return.
     */
    fun callCalendar(isReturn: Boolean) {
        try {
            val longDepDate = Kreference.get(activity, "depart_date", 0L)
            var longRetDate = Kreference.get(activity, "return_date", 0L)
            Kreference.set(activity, "calender_date", longDepDate)
            Kreference.set(activity, "calender_date_return", longRetDate)

            if (isReturn && longRetDate == 0L) {
                longRetDate = longDepDate + 60 * 1000 * 60 * 24 * 2
            }

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DATE)

            val intent = Intent(activity, CalendarMainActivity::class.java)
            intent.putExtra("Current_Day", day)
            intent.putExtra("Current_Month", month)
            intent.putExtra("Current_Year", year)
            intent.putExtra("Current_Date", "$day/$month/$year")
            intent.putExtra("source", "Flight")
            intent.putExtra("selected_depart_date", longDepDate.toString())
            intent.putExtra("isMultiCity", false)
            intent.putExtra("origin_code", getFlightOrigin().airportCode ?: "")
            intent.putExtra("dest_code", getFlightDestination().airportCode ?: "")

            if (isReturn) {
                intent.putExtra("isRoundTrip", true)
                intent.putExtra("selected_return_date", longRetDate.toString())
                intent.putExtra("title", "Select Return Date")
                activity.startActivityForResult(intent, 13)
            } else {
                intent.putExtra("isRoundTrip", false)
                intent.putExtra("title", "Select Departure Date")
                activity.startActivityForResult(intent, 12)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
