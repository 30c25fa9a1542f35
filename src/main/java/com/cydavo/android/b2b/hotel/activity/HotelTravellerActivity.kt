/*
 * Collects guest details for a hotel booking by reusing the flight traveller screen. setData turns
 * the HotelListRequest passed under "hotel_search_request" into a FlightSearchRequest carrying the
 * rooms' guestCount as adults, and initPaxFragment looks up the PaxDetailFragment in the layout.
 */
package com.cydavo.android.b2b.hotel.activity

import android.os.Bundle
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.ParentTravellerActivity
import com.cydavo.android.b2b.flight.beans.Authentication
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.fragment.PaxDetailFragment
import com.cydavo.android.b2b.hotel.beans.HotelListRequest

class HotelTravellerActivity :ParentTravellerActivity() {
    private var mPaxFragment: PaxDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title="Guest Details"
        setContentView(R.layout.traveller_activity)
    }


    public override fun initLayout() {

    }

    override fun setClickListener() {
    }
    override fun setData() {
        // PaxDetailFragment builds one form per guest from mSearchRequest's counts
        val rooms = (intent.getSerializableExtra("hotel_search_request") as HotelListRequest).rQ.rooms
        // Every guest is counted as an adult and the other request fields stay null; a missing
        // "hotel_search_request" extra makes the cast on the line above throw.
        mSearchRequest = FlightSearchRequest(engineID = null, authentication = Authentication(), faresIndicatior = null, adults = rooms.guestCount, flightSearchDetails = null)
    }

    public override fun initPaxFragment() {
        // The non-null cast throws if traveller_activity has no fragment with id paxFragment.
        mPaxFragment = supportFragmentManager.findFragmentById(R.id.paxFragment) as PaxDetailFragment
    }

}
