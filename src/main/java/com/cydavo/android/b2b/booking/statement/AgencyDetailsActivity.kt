/*
 * Shows every field of one statement entry, which AgencyStatementActivity passes in as a
 * serializable extra under "selected_agency". All view binding happens in setData: the text fields
 * are written only when they are present and non-empty, and otherwise keep whatever the layout
 * holds. The money fields are always written, each with the same currency prefix.
 */
package com.cydavo.android.b2b.booking.statement

import android.os.Bundle

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.model.Statement
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils

import kotlinx.android.synthetic.main.agency_detail_activity.*

/**
 * Agency details which will show complete information about statement like dateTime,
 * Transaction details, PNR etc.
 */
class AgencyDetailsActivity : BaseActivity() {

    override fun initLayout() {
    }

    override fun setClickListener() {
    }

    override fun setData() {
        // If the extra is missing or the cast yields null, the whole let block is skipped and
        // every view keeps its layout text.
        val statement = intent.getSerializableExtra("selected_agency") as Statement?
        statement?.let {
            statement.transactionDate?.let {
                if (it.isNotEmpty()) {
                    // The stored value is parsed with the first pattern and shown with the second,
                    // so the time is kept only to the minute.
                    tvTransactionDate.text = EMTUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS", "dd-MM-yyyy'T'HH:mm", it)
                }
            }
            statement.transactionType?.let {
                if (it.isNotEmpty()) tvTransactionType.text = it
            }
            statement.confirmationId?.let {
                if (it.isNotEmpty()) tvConfirmationId.text = it
            }
            // Unlike the fields above, a missing or blank PNR is shown as "--" rather than leaving
            // the layout text.
            if (!statement.PNR.isNullOrBlank()) tvPNR.text = statement.PNR else tvPNR.text = "--"

            tvTransactionAmount.text = "\u20b9" + EMTUtils.formatAmount(statement.transactionAmount)
            tvBookingAmount.text = "\u20b9" + EMTUtils.formatAmount(statement.bookingAmount)
            // Commission and agent cash back are shown as one figure, for example 50.0 + 10.0
            // gives 60.0, and the sum is appended as a raw Double rather than through
            // formatAmount.
            val commission: Double = statement.commission + statement.agentCashBack
            tvCommission.text = "\u20b9" + commission
            tvTDS.text = "\u20b9" + EMTUtils.formatAmount(statement.TDS)
            tvSTF.text = "\u20b9" + EMTUtils.formatAmount(statement.STF)

            // Transaction fees are also appended as they are, not through formatAmount.
            tvTxnFees.text = "\u20b9" + statement.txnFees
            tvDepositAmount.text = "\u20b9" + EMTUtils.formatAmount(statement.depositAmount)
            tvCreditAmount.text = "\u20b9" + EMTUtils.formatAmount(statement.creditAmount)
            tvBookingBalance.text = "\u20b9" + EMTUtils.formatAmount(statement.bookingBalance)
            tvStatementBalance.text = "\u20b9" + EMTUtils.formatAmount(statement.statementBalance)
            tvAgentMarkup.text = "\u20b9" + EMTUtils.formatAmount(statement.markUp!!.toDouble())
            tvRemarks.text = statement.remarks
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Agency Detail"
        setContentView(R.layout.agency_detail_activity)
    }
}
