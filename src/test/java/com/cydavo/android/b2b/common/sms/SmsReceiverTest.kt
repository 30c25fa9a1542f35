/*
 * Checks through the PackageManager that the manifest registers SmsReceiver for SMS_RECEIVED. It
 * then calls onReceive directly with a two-message intent from smsIntent and collects, in order,
 * what the bound SmsListener receives.
 */
package com.cydavo.android.b2b.common.sms

import android.content.Intent
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.smsIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 32: the manifest's SMS receiver decodes each PDU and hands its text to the bound listener. */
@RunWith(AppTestRunner::class)
class SmsReceiverTest {
    @Test
    fun registeredAndHandsEachMessageToListener() {
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED")
        // queryBroadcastReceivers lists the receivers declared for this action, and that list
        // becomes the failure message if the check fails.
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0).map { it.activityInfo.name }
        assertTrue(receivers.toString(), receivers.contains(SmsReceiver::class.java.name))

        val texts = mutableListOf<String>()
        val receiver = SmsReceiver()
        receiver.bindListener(object : SmsListener {
            override fun messageReceived(messageText: String) {
                texts += messageText
            }
        })
        // Calling onReceive directly rather than broadcasting keeps this instance, the one holding
        // the listener.
        receiver.onReceive(app, smsIntent("Your OTP is 482913", "Valid for 10 minutes"))
        assertEquals(listOf("Your OTP is 482913", "Valid for 10 minutes"), texts)
    }
}
