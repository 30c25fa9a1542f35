/*
 * Shows the fare details of a repriced flight as four tabbed pages: breakup, fare rule, baggage
 * and review. The reprice request arrives as a JSON intent extra. It is parsed into
 * RepriceRequest, and its availability request is stored in inherited fields. The same raw JSON is
 * passed to every page fragment, and the fragments are wrapped in FareDetailsAdapter and bound to
 * the ViewPager and tab layout. initViewPager finds views by id, so it needs the content view set
 * first.
 */
package com.cydavo.android.b2b.flight.fareInfo

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.CustomTabLayout
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.fragment.FareBreakup
import com.cydavo.android.b2b.flight.fragment.FareRule
import com.cydavo.android.b2b.flight.fragment.FlightBaggage
import com.cydavo.android.b2b.flight.fragment.FlightReview

import java.util.ArrayList

class FlightFareDetailsActivity : BaseActivity() {
    private val TAG = FlightFareDetailsActivity::class.java.getName()
    lateinit var mFragmentList: MutableList<Fragment>
    lateinit var mAdapter: FareDetailsAdapter
    var mPosition = 0

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Fare Detail")
        setContentView(R.layout.flight_fare_detail_activity)

    }

    override fun initLayout() {
        Log.d(TAG, "init layout")
    }



    override fun setData() {

        // A missing extra becomes an empty string instead of null, and that string then goes to
        // fromJson and to every fragment.
        mRepriceRequest=intent.getStringExtra("reprice_request")?:""

        mRepriceModelData=EMTUtils.fromJson(mRepriceRequest,RepriceRequest::class.java)

            mSearchRequest=mRepriceModelData.flightAvailabilityRQ

            // This is the tab shown first. It defaults to 0 (Breakup), so for example a position
            // of 3 opens Review.
            mPosition=intent.getIntExtra("position",0)
            initViewPager()

    }

    private fun initViewPager() {
        mFragmentList = ArrayList()

        // The order of these adds must match FareDetailsAdapter's titles. The Review page gets
        // "Parent" where the others get "0".
        mFragmentList.add(FareBreakup.getInstance(mRepriceRequest,"0"))
        mFragmentList.add(FareRule.getInstance(mRepriceRequest,"0"))
        mFragmentList.add(FlightBaggage.getInstance(mRepriceRequest,"0"))
        mFragmentList.add(FlightReview.getInstance(mRepriceRequest,"Parent"))
        mAdapter = FareDetailsAdapter(supportFragmentManager, this, mFragmentList)

        findViewById<ViewPager>(R.id.viewPager).setAdapter(mAdapter)
        findViewById<CustomTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(tabPosition)
    }

    private val tabPosition: Int
        get() = mPosition

    override fun setClickListener() {
        Log.d(TAG, "init layout")
    }


}
