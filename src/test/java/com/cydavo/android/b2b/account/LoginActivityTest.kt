/*
 * Checks agent login through LoginActivity against the accounts the test server holds. The success
 * test signs in through the shared signIn helper and checks three results: the intent that opens
 * HomeActivity with the login as a Serializable extra, the logged_in flag, and the login JSON
 * stored under login_detail. The failure test first checks the field errors raised before any
 * request. It then checks the toast text for a wrong password, an unknown user and an inactive
 * account. Finally it confirms that no activity was started and that logged_in stayed false.
 */
package com.cydavo.android.b2b.account

import android.widget.Button
import android.widget.EditText
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Job 4: agent login against the stand-in's agents. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun goodCredentialsOpenHomeWithLoginStored() {
        val intent = signIn()
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        assertEquals("AG1001", (intent.getSerializableExtra("login_detail") as LoginResponse).agentDetails.agencyId)
        assertEquals(true, Kreference.get(app, "logged_in", false))
        // This is the same key that FlightSearchUtils.getLoginDetail reads, so the flight screens
        // see this agent.
        val stored = EMTUtils.fromJson(Kreference.get(app, "login_detail", ""), LoginResponse::class.java)
        assertEquals("Skyline Travels", stored.agentDetails.agencyName)
        // a reply that leaves out the optional agent fields reads them as empty, not null
        val bare = EMTUtils.fromJson("{\"AgentDetails\":{\"AgencyId\":\"AG1001\"}}", LoginResponse::class.java)
        assertEquals("", bare.agentDetails.agencyName)
    }

    @Test
    fun badCredentialsSayWhyAndEmptyFieldsAreCaught() {
        val login = launch(LoginActivity::class.java)
        val user = login.findViewById<EditText>(R.id.etUserName)
        val password = login.findViewById<EditText>(R.id.etPassword)
        val button = login.findViewById<Button>(R.id.btnLogin)

        button.performClick()
        // The user name is checked first, so with both fields empty only its error is expected.
        assertEquals("Please enter user name.", user.error)
        user.setText("skyline@agents.test")
        button.performClick()
        assertNull(user.error)
        assertEquals("Please enter password.", password.error)
        screenshot(login, "login")
        assertEquals(true, button.isEnabled) // no call made

        fun tryLogin(name: String, pass: String): String {
            // Reset so that the wait below sees only the toast from this attempt and not the one
            // left by the previous attempt.
            ShadowToast.reset()
            user.setText(name)
            password.setText(pass)
            button.performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("Invalid user name or password.", tryLogin("skyline@agents.test", "wrong"))
        // An unknown user gets the same text as a wrong password.
        assertEquals("Invalid user name or password.", tryLogin("nobody@agents.test", "Agent@123"))
        assertEquals("Your account is inactive. Please contact your relationship manager.",
            tryLogin("suspended@agents.test", "Agent@123"))
        // None of the three failed attempts started an activity.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(false, Kreference.get(app, "logged_in", false))
    }
}
