/*
 * Callback that receives the body text of each SMS that SmsReceiver decodes.
 */
package com.cydavo.android.b2b.common.sms

interface SmsListener {
    fun messageReceived(messageText: String)
}
