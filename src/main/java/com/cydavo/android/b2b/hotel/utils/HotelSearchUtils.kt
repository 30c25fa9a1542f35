/*
 * Reads and writes the hotel search inputs kept in Kreference preferences (stay dates, room
 * occupancy and city) and turns them into UI text, a calendar launch and a HotelListRequest. No
 * instance holds state that another instance sees; everything is shared through the keys
 * "check_in", "check_out", "room_details" and "hotel_city". setCheckInDate should run before
 * setCheckOutDate, because setCheckOutDate derives its default from the stored check-in. Dates are
 * millisecond timestamps, formatted through EMTUtils.parseMilisecondsInDate with different
 * patterns for requests, display and comparison.
 */
package com.cydavo.android.b2b.hotel.utils

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.calendar.CalendarMainActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.hotel.beans.CityModel
import com.cydavo.android.b2b.hotel.beans.EMTAuthentication
import com.cydavo.android.b2b.hotel.beans.FilterOptions
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
import com.cydavo.android.b2b.hotel.beans.RQ
import com.cydavo.android.b2b.hotel.beans.Room
import com.cydavo.android.b2b.hotel.beans.RoomDetailsModel
import com.cydavo.android.b2b.hotel.beans.Rooms
import java.util.Calendar

class HotelSearchUtils(val activity: Activity) {
    /**
     * These per-instance copies are written only by setCheckInDate and setCheckOutDate; the
     * getters read the preferences directly.
     */
    private var checkInDate: Long = 0
    private var checkOutDate: Long = 0

    val searchRequest: HotelListRequest
        get() {
            val checkIn = getCheckInDate()
            val checkOut = getCheckOutDate()
            val request = RQ(
                EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", checkIn),
                EMTUtils.parseMilisecondsInDate("yyyy-MM-dd", checkOut),
                getSelectedCity().city, getAuth(),
                15,
                EMTUtils.getDaysDifference(EMTUtils.parseMilisecondsInDate("EEE-ddMMMyyyy", checkIn),
                    EMTUtils.parseMilisecondsInDate("EEE-ddMMMyyyy", checkOut)) - 1,
                1,
                30,
                getSelectedCity().country,
                "+91",
                "INR",
                false,
                getRoomDetails())
            return HotelListRequest(FilterOptions(), request)
        }

    fun setCheckInDate(tvDay: TextView, tvMonthYear: TextView, tvWeekDay: TextView) {

        // The comparison uses full timestamps against now, so an unset value (0) or any earlier
        // moment, even earlier today, becomes the current time, which is then written back.
        checkInDate = Kreference.get(activity, "check_in", 0L)
        val calendar = Calendar.getInstance()
        if (checkInDate >= calendar.timeInMillis) {
            setDate(checkInDate, tvDay, tvMonthYear, tvWeekDay)
        } else {
            checkInDate = calendar.timeInMillis
            setDate(calendar.timeInMillis, tvDay, tvMonthYear, tvWeekDay)
        }
        // The cast requires activity to be a BaseActivity; any other Activity throws
        // ClassCastException here.
        Kreference.set(activity as BaseActivity, "check_in", checkInDate)
    }

    fun setCheckOutDate(tvDay: TextView, tvMonthYear: TextView, tvWeekDay: TextView) {
        checkInDate = Kreference.get(activity, "check_in", 0L)
        checkOutDate = Kreference.get(activity, "check_out", 0L)

        // Check-out becomes check-in plus 86,400,000 ms (one day) when it is unset or earlier than
        // check-in; for example, check-in 1,000,000,000 with stored check-out 0 gives
        // 1,086,400,000.
        if (checkOutDate > 0) {
            if (checkOutDate < checkInDate) {
                checkOutDate = checkInDate + 1000 * 60 * 60 * 24;
                setDate(checkOutDate, tvDay, tvMonthYear, tvWeekDay)
            } else {
                setDate(checkOutDate, tvDay, tvMonthYear, tvWeekDay)
            }
        } else {
            checkOutDate = checkInDate + 1000 * 60 * 60 * 24
            setDate(checkOutDate, tvDay, tvMonthYear, tvWeekDay)
        }
        Kreference.set(activity as BaseActivity, "check_out", checkOutDate)

    }

    /**
     * Each call returns a new object built from fixed values and the address that
     * EMTUtils.getIPAddress reports.
     */
    fun getAuth(): EMTAuthentication {
        return EMTAuthentication(14, EMTUtils.getIPAddress(), "New Delhi", "AGENT_ID_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "B2B")
    }

    fun getRoomDetails(): Rooms {
        val roomDetailsModel: RoomDetailsModel?

        val json: String? = Kreference.get(activity, "room_details", "")
        roomDetailsModel = EMTUtils.fromJson(json, RoomDetailsModel::class.java)
        val roomList = ArrayList<Room>()
        var model: RoomDetailsModel? = roomDetailsModel
        // Whenever fromJson yields null, a model with one default room is used instead.
        if (model == null) {
            model = RoomDetailsModel()
            model.roomList.add(RoomDetailsModel.Room())
        }

        var guest = 0

        for (roomTmp in model.roomList) {
            val room = Room()
            // children are counted together with the adults of the room
            room.numberOfAdults = roomTmp.adultCount + roomTmp.childList.size
            // For example, rooms with 2 adults and 1 child and with 1 adult give numberOfAdults
            // values of 3 and 1 and a guest total of 4.
            guest += room.numberOfAdults
            roomList.add(room)
        }
        // roomCount is passed as stored and is not recomputed from roomList.size.
        return Rooms(model.roomCount, roomList, guest)
    }

    /**
     * Falls back to the current time when no check-in is stored, but does not save that value.
     */
    fun getCheckInDate() = Kreference.get(activity, "check_in", Calendar.getInstance().timeInMillis)

    /**
     * Returns the stored check-out plus 86,400,000 ms (one day) when it does not fall on a later
     * calendar day than check-in; otherwise it is returned unchanged.
     */
    fun getCheckOutDate(): Long  {
        // The "yyyyMMdd" strings are compared as strings, and their fixed-width digits make string
        // order match date order; when nothing is stored both sides default to now, so the result
        // is now plus one day.
        return if (EMTUtils.parseMilisecondsInDate("yyyyMMdd", Kreference.get(activity, "check_in", Calendar.getInstance().timeInMillis)) >= EMTUtils.parseMilisecondsInDate("yyyyMMdd", Kreference.get(activity, "check_out", Calendar.getInstance().timeInMillis))) {
        Kreference.get(activity, "check_out", Calendar.getInstance().timeInMillis) + 24 * 60 * 60 * 1000
    } else {
        Kreference.get(activity, "check_out", Calendar.getInstance().timeInMillis)
    }
    }

    fun callCalendar(isCheckOut: Boolean) {
        try {

            // The stored values are copied to the calendar keys before the two-day default below
            // is applied, so "calender_date_return" keeps 0 when no check-out is stored.
            var longdepDate: Long = Kreference.get(activity, "check_in", 0L)
            var longRetDate: Long = Kreference.get(activity, "check_out", 0L)
            Kreference.set(activity, "calender_date", longdepDate)
            Kreference.set(activity, "calender_date_return", longRetDate)

            if (isCheckOut && longRetDate == 0L) {
                // 60 * 1000 * 60 * 24 * 2 is 172,800,000 ms, two days after check-in; this value
                // is passed only as the selected return date extra.
                longRetDate = longdepDate + 60 * 1000 * 60 * 24 * 2
            }

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, which is why 1 is added.
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DATE)

            val intent = Intent(activity, CalendarMainActivity::class.java)
            intent.putExtra("Current_Day", day)
            intent.putExtra("Current_Month", month)
            intent.putExtra("Current_Year", year)
            intent.putExtra("Current_Date", "$day/$month/$year")
            intent.putExtra("source", "Hotel")
            intent.putExtra("selected_depart_date", longdepDate.toString())

            intent.putExtra("isMultiCity", false);
            intent.putExtra("origin_code", "");
            intent.putExtra("dest_code", "");


            if (isCheckOut) {
                intent.putExtra("isRoundTrip", true)
                intent.putExtra("selected_return_date", longRetDate.toString())
                intent.putExtra("title", "Select Check Out Date")

            } else {
                intent.putExtra("isRoundTrip", false)
                intent.putExtra("title", "Select Check In Date")
            }

            // Request code 13 marks a check-out pick and 12 marks a check-in pick; the calling
            // activity's onActivityResult must tell the results apart by these codes.
            if (isCheckOut) {
                activity.startActivityForResult(intent, 13)
            } else {
                activity.startActivityForResult(intent, 12)
            }
        } catch (e: Exception) {
            // Any failure is only printed, so no calendar opens and the user is told nothing.
            e.printStackTrace()
        }

    }

    fun setSearchCity(tvHotelCity: TextView, tvCountry: TextView) {
        val cityModel: CityModel = getSelectedCity()
        // The country text carries its own leading comma and space so that it can follow the city
        // text.
        tvCountry.text = ", "+cityModel.country
        tvHotelCity.text = cityModel.city
    }

    private fun setDate(dateInMili: Long, tvDay: TextView, tvMonthYear: TextView, tvWeekDay: TextView) {
        // Splitting on spaces gives weekday, day, month and year in that order, which relies on
        // each field being a single word; for example, "Monday", "07" and "Mar" give tvDay "07",
        // tvWeekDay "Monday" and a month-year of "Mar'" followed by the year.
        val dayArr = EMTUtils.parseMilisecondsInDate("EEEE dd MMM yyyy", dateInMili).split(" ")
        tvDay.text = dayArr[1]
        tvMonthYear.text = dayArr[2] + "'" + dayArr[3]
        tvWeekDay.text = dayArr[0]
    }


    fun setRoomDetails(roomDetailsModel: RoomDetailsModel, tvPaxCount: TextView) {
        // Unlike getRoomDetails, the adult total here excludes children; for example, 2 rooms with
        // 2 and 1 adults and 1 child show "2 Room(s), 3 Adults 1 Children".
        tvPaxCount.text = roomDetailsModel.roomCount.toString() + " Room(s), " +
                getAdultCount(roomDetailsModel) + " Adults " + getChildCount(roomDetailsModel) + " Children"
    }

    private fun getChildCount(roomDetailsModel: RoomDetailsModel): Int {
        var count = 0
        for (tmpRoom in roomDetailsModel.roomList)
            count += tmpRoom.childList.size
        return count
    }

    private fun getAdultCount(roomDetailsModel: RoomDetailsModel): Int {
        var count = 0
        for (tmpRoom in roomDetailsModel.roomList)
            count += tmpRoom.adultCount
        return count
    }

    private fun getGuestCount(roomDetailsModel: RoomDetailsModel): Int {
        var guestCount = 0
        for (tmpRoom in roomDetailsModel.roomList)
            guestCount += tmpRoom.adultCount
        return guestCount
    }

    fun getSelectedCity(): CityModel {
        val cityModel: CityModel?
        val json: String? = Kreference.get(activity, "hotel_city", "")
        cityModel = EMTUtils.fromJson(json, CityModel::class.java)
        // Goa, India is used whenever fromJson yields null for the stored city JSON.
        return cityModel ?: CityModel("Goa", "India")
    }
}
