/*
 * Base screen for review pages that wraps each subclass layout in a shared frame and wires its
 * grand total row to open the fare details screen.
 */
package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.fareInfo.FlightFareDetailsActivity

abstract class ParentReviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
    }

    /**
     * Each subclass layout is inflated into fragment_container inside base_review_activity instead
     * of replacing the whole content view.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.base_review_activity)

        val view =
            LayoutInflater.from(this).inflate(layoutResID, null, false)
        findViewById<FrameLayout>(R.id.fragment_container).addView(view)
    }

    /**
     * The reprice and search data are sent as JSON when the tap happens, so they must be set by
     * then.
     */
    override fun setClickListener() {
        findViewById<LinearLayout>(R.id.layout_grand_total).setOnClickListener {
            val intent = Intent(mActivity, FlightFareDetailsActivity::class.java)
            intent.putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
            intent.putExtra("flight_search_request", EMTUtils.toJson(mSearchRequest))
            startActivity(intent)
        }
    }
}
