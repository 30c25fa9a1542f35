package com.cydavo.android.b2b.common.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage

class SmsReceiver : BroadcastReceiver() {
    private var listener: SmsListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val bundle = intent?.extras
        val pdus = bundle?.get("pdus") as Array<Any>
        // Each PDU is decoded and delivered separately, so a multipart SMS reaches the listener in
        // several calls.
        for (i in pdus.indices) {
            val smsMessage: SmsMessage
            // From API 23 the PDU format is passed explicitly: the broadcast's "format" ("3gpp" for
            // GSM/UMTS, "3gpp2" for CDMA), or "3gpp" when it names none.
            smsMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SmsMessage.createFromPdu(pdus[i] as ByteArray, bundle?.getString("format") ?: "3gpp")
            } else {
                SmsMessage.createFromPdu(pdus[i] as ByteArray)
            }

            val messageText = smsMessage.messageBody
            // Messages are dropped until bindListener has been called.
            listener?.messageReceived(messageText)
        }
    }

    fun bindListener(listener: SmsListener) {
        this.listener = listener
    }
}
