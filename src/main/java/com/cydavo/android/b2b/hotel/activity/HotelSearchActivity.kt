/*
 * Hosts the hotel search screen, whose search form lives in the fragment with id searchFragment.
 * The activity sets the title and layout, copies the application's airport list into cityList in
 * setData, and passes each activity result on to that fragment so that results of screens the
 * fragment started reach it.
 */
package com.cydavo.android.b2b.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.hotel.fragment.HotelSearch

class HotelSearchActivity : BaseActivity() {
    private var cityList: List<AirportEntity>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Hotel Search"
        setContentView(R.layout.hotel_search_activity)
    }

    public override fun initLayout() {
        Log.d("init","on search")

    }

    public override fun setData() {
        cityList = (application as EMTApplication).airports

    }

    public override fun setClickListener() {
        Log.d("set click listner","on search")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! on the next line throws if the layout holds no HotelSearch fragment under this
        // id.
        val hotel = supportFragmentManager.findFragmentById(R.id.searchFragment) as HotelSearch?
        hotel!!.onActivityResult(requestCode, resultCode, data)
    }


}
