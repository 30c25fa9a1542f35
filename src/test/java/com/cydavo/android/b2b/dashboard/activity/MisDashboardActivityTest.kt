/*
 * Signs in with the second account, posts a 500 deposit to AG1002 after sign-in, and launches
 * MisDashboardActivity, whose two balance fields must then both read 3500. Its two buttons are
 * followed by launching the Intents they queue and checking each screen's title.
 */
package com.cydavo.android.b2b.dashboard.activity

import android.widget.Button
import android.widget.TextView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.time.LocalDateTime

/** Job 30: the MIS dashboard opens credit request and deposit update; its drawer refreshes the balance. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MisDashboardActivityTest {
    @Test
    fun opensCreditRequestAndDepositUpdate() {
        startServer()
        signIn("coastal@agents.test")
        val account = StandInServer.state.account("AG1002")!!
        account.post(LocalDateTime.now(), "Deposit", 500.0, true)
        val dashboard = launch(MisDashboardActivity::class.java)
        // The 3,000 held plus the 500 deposit makes 3500. Seeing it means the dashboard fetched
        // the balance again after sign-in, and the wait covers that request.
        idleUntil { dashboard.findViewById<TextView>(R.id.tvAccountBalance).text == "₹ 3500" }
        assertEquals("₹ 3500", dashboard.findViewById<TextView>(R.id.tvStatementBalance).text)
        screenshot(dashboard, "mis_dashboard")

        dashboard.findViewById<Button>(R.id.btnCreditRequest).performClick()
        val credit = launch<CreditRequestActivity>(nextIntent(dashboard))
        assertEquals("Credit Request", credit.title)
        screenshot(credit, "credit_request")
        // The dashboard is still the starting activity, so nextIntent reads the next Intent it
        // queued.
        dashboard.findViewById<Button>(R.id.btnDepositUpdate).performClick()
        assertEquals("Deposit Update", launch<DepositUpdateActivity>(nextIntent(dashboard)).title)
    }
}
