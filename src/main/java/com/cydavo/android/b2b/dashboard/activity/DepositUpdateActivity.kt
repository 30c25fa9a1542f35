/*
 * Opens the deposit update screen: onCreate runs the BaseActivity setup first, then sets the title
 * bar text and inflates the deposit update layout.
 */
package com.cydavo.android.b2b.dashboard.activity

import android.os.Bundle
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity

class DepositUpdateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Deposit Update"
        setContentView(R.layout.deposit_update_layout)
    }

    override fun initLayout() {

    }

    override fun setData() {

    }

    override fun setClickListener() {

    }
}
