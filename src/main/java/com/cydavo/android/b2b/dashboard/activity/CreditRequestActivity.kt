/*
 * Opens the credit request screen: onCreate runs the BaseActivity setup first, then sets the title
 * bar text and inflates the credit request layout.
 */
package com.cydavo.android.b2b.dashboard.activity

import android.os.Bundle
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity

class CreditRequestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Credit Request"
        setContentView(R.layout.credit_request_layout)
    }

    override fun initLayout() {

    }

    override fun setData() {

    }

    override fun setClickListener() {

    }
}
