// Stand-in for the view accessors that Kotlin Android Extensions generated for layout agency_detail_activity.xml
// (no compiler plugin for Kotlin 2.x): each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.agency_detail_activity

import android.app.Activity
import com.cydavo.android.b2b.R

/**
 * Each access calls findViewById again, unlike Kotlin Android Extensions, whose Activity accessors
 * keep a found view in a per-activity cache.
 */
val Activity.tvTransactionDate: android.widget.TextView
    get() = findViewById(R.id.tvTransactionDate)

val Activity.tvTransactionType: android.widget.TextView
    get() = findViewById(R.id.tvTransactionType)

val Activity.tvConfirmationId: android.widget.TextView
    get() = findViewById(R.id.tvConfirmationId)

val Activity.tvPNR: android.widget.TextView
    get() = findViewById(R.id.tvPNR)

val Activity.tvTransactionAmount: android.widget.TextView
    get() = findViewById(R.id.tvTransactionAmount)

val Activity.tvBookingAmount: android.widget.TextView
    get() = findViewById(R.id.tvBookingAmount)

val Activity.tvCommission: android.widget.TextView
    get() = findViewById(R.id.tvCommission)

val Activity.tvTDS: android.widget.TextView
    get() = findViewById(R.id.tvTDS)

val Activity.tvSTF: android.widget.TextView
    get() = findViewById(R.id.tvSTF)

val Activity.tvTxnFees: android.widget.TextView
    get() = findViewById(R.id.tvTxnFees)

val Activity.tvDepositAmount: android.widget.TextView
    get() = findViewById(R.id.tvDepositAmount)

val Activity.tvCreditAmount: android.widget.TextView
    get() = findViewById(R.id.tvCreditAmount)

val Activity.tvBookingBalance: android.widget.TextView
    get() = findViewById(R.id.tvBookingBalance)

val Activity.tvStatementBalance: android.widget.TextView
    get() = findViewById(R.id.tvStatementBalance)

val Activity.tvAgentMarkup: android.widget.TextView
    get() = findViewById(R.id.tvAgentMarkup)

val Activity.tvRemarks: android.widget.TextView
    get() = findViewById(R.id.tvRemarks)
