package com.cydavo.android.b2b.common.sms

import android.content.Intent
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 32: the manifest's SMS receiver decodes each PDU and hands its text to the bound listener. */
@RunWith(AppTestRunner::class)
class SmsReceiverTest {
    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit text) from a 10-digit sender. */
    private fun deliverPdu(text: String): ByteArray {
        val head = byteArrayOf(0x00, 0x04, 0x0A, 0x81.toByte(), 0x89.toByte(), 0x01, 0x10, 0x32, 0x54,
            0x00, 0x00, 0x42, 0x50, 0x21, 0x11, 0x00, 0x00, 0x00, text.length.toByte())
        val body = ByteArray((text.length * 7 + 7) / 8)
        text.forEachIndexed { i, c ->
            for (b in 0..6) if ((c.code shr b) and 1 == 1) {
                val pos = i * 7 + b
                body[pos / 8] = (body[pos / 8].toInt() or (1 shl (pos % 8))).toByte()
            }
        }
        return head + body
    }

    @Test
    fun registeredAndHandsEachMessageToListener() {
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED")
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0).map { it.activityInfo.name }
        assertTrue(receivers.toString(), receivers.contains(SmsReceiver::class.java.name))

        val texts = mutableListOf<String>()
        val receiver = SmsReceiver()
        receiver.bindListener(object : SmsListener {
            override fun messageReceived(messageText: String) {
                texts += messageText
            }
        })
        intent.putExtra("pdus", arrayOf(deliverPdu("Your OTP is 482913"), deliverPdu("Valid for 10 minutes")))
        receiver.onReceive(app, intent)
        assertEquals(listOf("Your OTP is 482913", "Valid for 10 minutes"), texts)
    }
}
