package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.flight.fragment.FlightSearchFragment

/**
 * Hosts the FlightSearchFragment found at searchFragment.
 */
class SearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Flight Search"
        setContentView(R.layout.activity_search)
    }

    public override fun initLayout() {
        Log.d("init", "on flight search")
    }

    public override fun setData() {
        Log.d("set data", "on flight search")
    }

    public override fun setClickListener() {
        Log.d("set click listner", "on flight search")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The airport pickers (10, 11) and the calendar (12, 13) are started from this activity,
        // so their results arrive here and are forwarded to the form.
        val flightSearch = supportFragmentManager.findFragmentById(R.id.searchFragment) as FlightSearchFragment?
        flightSearch!!.onActivityResult(requestCode, resultCode, data)
    }
}
