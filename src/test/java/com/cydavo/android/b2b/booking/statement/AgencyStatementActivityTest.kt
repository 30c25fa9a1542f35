/*
 * Opens the agency statement from Home's drawer position 2 and checks both its list and the
 * details screen that an entry opens. The test waits for the adapter, lays the RecyclerView out by
 * hand to get a row to tap, and compares each details field with the tapped entry. Amounts are
 * formatted with EMTUtils.formatAmount behind the rupee sign. It then moves the from date back and
 * detects the new search by the adapter being replaced.
 */
package com.cydavo.android.b2b.booking.statement

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.adapter.AgencyListAdapter
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Job 23: the agency statement from Home's drawer, by date range; an entry opens its details. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AgencyStatementActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * This is null until the first statement response sets the adapter.
     */
    private fun adapterOf(a: AgencyStatementActivity) =
        a.findViewById<RecyclerView>(R.id.agency_statement_list).adapter as AgencyListAdapter?

    @Test
    fun entriesOfTheRangeOpenTheirDetails() {
        val home = launch<HomeActivity>(signIn())
        home.onDrawerItemSelected(View(home), 2)
        val statement = launch<AgencyStatementActivity>(nextIntent(home))
        idleUntil { adapterOf(statement) != null }
        // default range, today and the nine days before: AG1001's bookings of 6 and 2 days ago, latest first
        val adapter = adapterOf(statement)!!
        assertEquals(2, adapter.itemCount)
        val latest = adapter.getItem(0)
        // transactionDate is an ISO timestamp, and only its date part before T is compared; the
        // entry made 2 days ago sits at position 0.
        assertEquals(LocalDate.now().minusDays(2).toString(), latest.transactionDate!!.substringBefore("T"))
        screenshot(statement, "23_agency_statement")

        val rv = statement.findViewById<RecyclerView>(R.id.agency_statement_list)
        // The list is measured and laid out by hand at 720x1000 px so that a view holder exists
        // for position 0.
        rv.measure(0, 0); rv.layout(0, 0, 720, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row tap only queues an Intent; launching it builds AgencyDetailsActivity.
        val details = launch<AgencyDetailsActivity>(nextIntent(statement))
        fun text(id: Int) = details.findViewById<TextView>(id).text.toString()
        assertEquals(latest.confirmationId, text(R.id.tvConfirmationId))
        assertEquals("Booking", text(R.id.tvTransactionType))
        assertEquals(latest.PNR, text(R.id.tvPNR))
        assertEquals("\u20B9" + EMTUtils.formatAmount(latest.transactionAmount), text(R.id.tvTransactionAmount))
        assertEquals("\u20B9" + EMTUtils.formatAmount(latest.statementBalance), text(R.id.tvStatementBalance))
        assertEquals("\u20B9" + (latest.commission + latest.agentCashBack), text(R.id.tvCommission))
        assertEquals(latest.remarks, text(R.id.tvRemarks))
        screenshot(details, "23_agency_details")

        // from 15 days ago: the credit note of 12 days ago comes in, oldest last
        statement.findViewById<View>(R.id.layout_from_date).performClick()
        val from = LocalDate.now().minusDays(15)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog months are zero-based, hence monthValue - 1.
            updateDate(from.year, from.monthValue - 1, from.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Idling the main looper delivers the button's message, so the from date is set before
        // Search is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        statement.findViewById<View>(R.id.tvSearch).performClick()
        // The wait compares against the old adapter reference, so only a newly set result ends it.
        idleUntil { adapterOf(statement) !== adapter }
        assertEquals(3, adapterOf(statement)!!.itemCount)
        // Three entries now: the two bookings plus the credit, which transactionType tells apart.
        assertEquals("Credit", adapterOf(statement)!!.getItem(2).transactionType)
    }
}
