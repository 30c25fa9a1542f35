/*
 * Fragment that drives the hotel search form. Its click listeners open the city picker (request
 * 22), the room and pax counter (request 101), the date calendar or the hotel list. Results with
 * codes 12, 13, 22 and 101 are written into Kreference under fixed keys, and HotelSearchUtils then
 * redraws the matching text views from those stored values. Each step creates a new
 * HotelSearchUtils on the host activity, so the host must be a BaseActivity or the casts throw
 * ClassCastException.
 */
package com.cydavo.android.b2b.hotel.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.customview.OpenSansSemiboldTextView
import com.cydavo.android.b2b.hotel.activity.HotelListActivity
import com.cydavo.android.b2b.hotel.activity.HotelPaxCounterActivity
import com.cydavo.android.b2b.hotel.activity.HotelSearchCityActivity
import com.cydavo.android.b2b.hotel.beans.CityModel
import com.cydavo.android.b2b.hotel.beans.RoomDetailsModel
import com.cydavo.android.b2b.hotel.utils.HotelSearchUtils

import net.cachapa.expandablelayout.ExpandableLayout

class HotelSearch : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.hotel_search, container, false)

    /**
     * Wires every control on the inflated layout, then draws the current check-in, check-out and
     * city values once so the form is filled before any result comes back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<OpenSansSemiboldTextView>(R.id.tvAdvancedSearch)
            .setOnClickListener {
                // Flips the advanced panel by reading its current isExpanded and passing the
                // opposite.
                requireView().findViewById<ExpandableLayout>(R.id.expandable_layout_advanced)
                    .setExpanded(
                        !requireView().findViewById<ExpandableLayout>(R.id.expandable_layout_advanced)
                            .isExpanded
                    )
                // Reads isExpanded again after the flip, so the icon matches the new state: minus
                // when open, plus when closed, always in the end (right) drawable slot.
                if (requireView().findViewById<ExpandableLayout>(R.id.expandable_layout_advanced).isExpanded)
                    requireView().findViewById<OpenSansSemiboldTextView>(R.id.tvAdvancedSearch)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_minus,
                            0
                        )
                else
                    requireView().findViewById<OpenSansSemiboldTextView>(R.id.tvAdvancedSearch)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_plus,
                            0
                        )
            }


        requireView().findViewById<Button>(R.id.btnHotelSearch).setOnClickListener {
            val intent = Intent(requireActivity(), HotelListActivity::class.java)
            // The request is built when the button is clicked, so it reflects whatever city, dates
            // and rooms are stored at that moment. It is passed under "hotel_search_request".
            val utils = HotelSearchUtils(requireActivity() as BaseActivity)
            intent.putExtra("hotel_search_request", utils.searchRequest)
            (requireActivity() as BaseActivity).startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_origin).setOnClickListener {
            // Request code 22 must match the city branch in onActivityResult.
            val intent = Intent(requireActivity(), HotelSearchCityActivity::class.java)
            (requireActivity() as BaseActivity).startActivityForResult(intent, 22)
        }

        requireView().findViewById<LinearLayout>(R.id.checkInLayout).setOnClickListener {
            // The boolean picks the calendar: false for check-in, true for check-out.
            HotelSearchUtils(requireActivity() as BaseActivity).callCalendar(false)
        }
        requireView().findViewById<LinearLayout>(R.id.checkOutLayout).setOnClickListener {
            HotelSearchUtils(requireActivity() as BaseActivity).callCalendar(true)
        }

        requireView().findViewById<RelativeLayout>(R.id.layoutPaxCount).setOnClickListener {
            // Each tap sends a new model with exactly one default Room. The stored "room_details"
            // is not passed, so the counter does not start from the previous choice.
            val roomsDetails = RoomDetailsModel()
            roomsDetails.roomCount = 1
            roomsDetails.roomList.add(RoomDetailsModel.Room())

            val intent = Intent(requireActivity(), HotelPaxCounterActivity::class.java)
            intent.putExtra("room_details", roomsDetails)
            (requireActivity() as BaseActivity).startActivityForResult(intent, 101)
        }

        // These three calls render from stored preferences, the same calls the result handler
        // repeats after each change.
        HotelSearchUtils(requireActivity() as BaseActivity).setCheckInDate(
            requireView().findViewById(R.id.tvDay),
            requireView().findViewById(R.id.tvMonthYear),
            requireView().findViewById(R.id.tvWeekDay)
        )
        HotelSearchUtils(requireActivity() as BaseActivity).setCheckOutDate(
            requireView().findViewById(R.id.tvCheckOutDay),
            requireView().findViewById(R.id.tvCheckOutMonthYear),
            requireView().findViewById(R.id.tvCheckOutWeekDay)
        )
        HotelSearchUtils(requireActivity() as BaseActivity).setSearchCity(
            requireView().findViewById(R.id.tvHotelCity),
            requireView().findViewById(R.id.tvCountry)
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK (for example a cancel) is ignored, and the stored values
        // and views stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                // New check-in date, stored as a long under "check_in". A missing extra gives 0L,
                // and a null intent passes null to Kreference.set. Both the check-in and check-out
                // rows are redrawn.
                12 -> {
                    Kreference.set(
                        (requireActivity() as BaseActivity),
                        "check_in",
                        data?.getLongExtra("date", 0L)
                    )
                    HotelSearchUtils(requireActivity() as BaseActivity).setCheckInDate(
                        requireView().findViewById(R.id.tvDay),
                        requireView().findViewById(R.id.tvMonthYear),
                        requireView().findViewById(R.id.tvWeekDay)
                    )
                    HotelSearchUtils(requireActivity() as BaseActivity).setCheckOutDate(
                        requireView().findViewById(R.id.tvCheckOutDay),
                        requireView().findViewById(R.id.tvCheckOutMonthYear),
                        requireView().findViewById(R.id.tvCheckOutWeekDay)
                    )
                }

                // New check-out date under "check_out". Only the check-out row is redrawn, because
                // check-in is unaffected.
                13 -> {
                    Kreference.set(
                        (requireActivity() as BaseActivity),
                        "check_out",
                        data?.getLongExtra("date", 0L)
                    )
                    HotelSearchUtils(requireActivity() as BaseActivity).setCheckOutDate(
                        requireView().findViewById(R.id.tvCheckOutDay),
                        requireView().findViewById(R.id.tvCheckOutMonthYear),
                        requireView().findViewById(R.id.tvCheckOutWeekDay)
                    )
                }

                // The chosen city is stored as JSON under "hotel_city". The non-null cast needs a
                // CityModel, so a null intent or a missing extra throws here instead of storing
                // anything.
                22 -> {
                    Kreference.set(
                        (requireActivity() as BaseActivity),
                        "hotel_city",
                        EMTUtils.toJson(data?.getSerializableExtra("hotel_city") as CityModel)
                    )
                    HotelSearchUtils(requireActivity() as BaseActivity).setSearchCity(
                        requireView().findViewById(R.id.tvHotelCity),
                        requireView().findViewById(R.id.tvCountry)
                    )
                }

                101 -> {
                    // The same cast rule holds: a null intent or a missing "room_details" extra
                    // throws before anything is saved.
                    val roomDetailsModel =
                        (data?.getSerializableExtra("room_details") as RoomDetailsModel)
                    // The model is saved as JSON before it is displayed, so a later search request
                    // can read the same room data that tvPaxCount shows.
                    Kreference.set(
                        (requireActivity() as BaseActivity),
                        "room_details",
                        EMTUtils.toJson(roomDetailsModel)
                    )
                    HotelSearchUtils(requireActivity() as BaseActivity).setRoomDetails(
                        roomDetailsModel, requireView().findViewById(R.id.tvPaxCount)
                    )
                }

            }

        }

    }

}
