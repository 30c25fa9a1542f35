/*
 * Acts as a menu screen: onCreate sets the title and layout, and setClickListener wires two
 * buttons that open the credit request and deposit update screens.
 */
package com.cydavo.android.b2b.dashboard.activity

import android.os.Bundle
import android.widget.Button
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity

class MisDashboardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Mis Dashboard"
        setContentView(R.layout.mis_dashboard_layout)
    }

    override fun initLayout() {

    }

    /**
     * Both lookups need the layout from onCreate to be inflated already, or the click listener is
     * set on a missing view and throws.
     */
    override fun setClickListener() {
        findViewById<Button>(R.id.btnCreditRequest).setOnClickListener {
            startActivity(CreditRequestActivity::class.java)
        }

        findViewById<Button>(R.id.btnDepositUpdate).setOnClickListener {
            startActivity(DepositUpdateActivity::class.java)
        }
    }

    override fun setData() {

    }
}
