package com.cydavo.android.b2b.hotel.activity

import android.os.Bundle
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.ParentTravellerActivity
import com.cydavo.android.b2b.flight.fragment.PaxDetailFragment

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
    }

    public override fun initPaxFragment() {
        // This is a cast to a non-null type, so it throws if paxFragment is absent or is not a
        // PaxDetailFragment.
        mPaxFragment = supportFragmentManager.findFragmentById(R.id.paxFragment) as PaxDetailFragment
    }

}
