/*
 * Signs in, opens MisDashboardActivity and calls LoggerHelper.sendData twice, then reads each body
 * the server kept in StandInServer.state.logs. Type 1 must send the caller's text together with
 * the customer id, the trace id from the screen's mSearchRequest, and UserType 2. Type 2 must
 * arrive as LogType 4 carrying an XML analysis of the search instead of the text. The request is
 * set on the screen before either call because both bodies read from it.
 */
package com.cydavo.android.b2b.common.utils

import android.provider.Settings
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.dashboard.activity.MisDashboardActivity
import com.cydavo.android.b2b.flight.beans.Authentication
import com.cydavo.android.b2b.flight.beans.FlightSearchDetailsItem
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.StandInServer

/** Job 31: a screen's log upload reaches the stand-in's sendLogData, which keeps it. */
@RunWith(AppTestRunner::class)
class LoggerHelperTest {
    @Test
    fun sendDataReachesServerWithTypeRules() {
        startServer()
        signIn()
        val screen = launch(MisDashboardActivity::class.java)
        // a device always has one; Robolectric starts without
        Settings.Secure.putString(screen.contentResolver, Settings.Secure.ANDROID_ID, "5f2c9a1e0b7d4e36")
        screen.mSearchRequest = FlightSearchRequest(engineID = null, authentication = Authentication(),
            faresIndicatior = null, traceId = "TR-1", adults = 1,
            flightSearchDetails = mutableListOf(FlightSearchDetailsItem("INR", "DEL", "BOM", "2030-01-15")))
        val logs = StandInServer.state.logs

        // type 1 sends the caller's text as it is
        LoggerHelper(screen).sendData("AirSearch", 1, 1000, 3500, "No flights found.")
        // The upload is asynchronous, so the wait ends once the server holds one entry.
        idleUntil { logs.size == 1 }
        val plain = logs[0].body
        assertEquals("No flights found.", plain["Data"].asString)
        assertEquals("skyline@agents.test", plain["CustomerId"].asString)
        assertEquals("TR-1", plain["TraceId"].asString)
        assertEquals(2, plain["UserType"].asInt)

        // types 2 and 3 become 4 and send the analysis XML instead
        LoggerHelper(screen).sendData("AirSearch", 2, 1000, 3500, "ignored")
        idleUntil { logs.size == 2 }
        val analysis = logs[1].body
        assertEquals(4, analysis["LogType"].asInt)
        val xml = analysis["Data"].asString
        // TotalResTime is the end minus the start passed in: 3500 - 1000 = 2500.
        assertTrue(xml, xml.contains("Origin=\"DEL\"") && xml.contains("TotalResTime=\"2500\"") &&
            xml.contains("AgentCode=\"AG1001\"") && !xml.contains("ignored"))
    }
}
