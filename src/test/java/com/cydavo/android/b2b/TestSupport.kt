package com.cydavo.android.b2b

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.cydavo.android.b2b.account.LoginActivity
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Robolectric with the stand-in server running before the application starts (it fetches the
 * configuration in onCreate). The server and Gson stay outside the sandboxes, so every test class
 * shares the one server and its state.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StandInServer.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("standin").doNotAcquirePackage("com.google.gson").build()
}

/** Back to the server's shipped data for this test. */
fun startServer() = StandInServer.reset()

val app: EMTApplication get() = RuntimeEnvironment.getApplication() as EMTApplication

/** Runs the main looper until [cond] holds, letting background threads (Rx, Room) finish. */
fun idleUntil(timeoutMs: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(20)
    }
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The configuration the application fetched from the stand-in at start. */
fun awaitConfiguration() = idleUntil { app.b2BConfiguration != null }

/** The intent the activity started last, or fails. */
fun nextIntent(activity: Activity): Intent =
    shadowOf(activity).nextStartedActivity ?: throw AssertionError("no activity started")

/** Starts (and resumes) the activity that [intent] names, as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T {
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
    Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

/** Signs the agent in through LoginActivity as a user would; answers the intent that opens Home. */
fun signIn(user: String = "skyline@agents.test", password: String = "Agent@123"): Intent {
    val login = launch(LoginActivity::class.java)
    login.findViewById<EditText>(R.id.etUserName).setText(user)
    login.findViewById<EditText>(R.id.etPassword).setText(password)
    login.findViewById<Button>(R.id.btnLogin).performClick()
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return nextIntent(login)
}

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

/** The SMS_RECEIVED broadcast of one SMS-DELIVER PDU per text. */
fun smsIntent(vararg texts: String): Intent =
    Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", texts.map { deliverPdu(it) }.toTypedArray<Any>())

/** Saves what the window shows to target/screens/<name>.png. */
fun screenshot(activity: Activity, name: String) {
    val decor = activity.window.decorView
    val w = if (decor.width > 0) decor.width else 720
    val h = if (decor.height > 0) decor.height else 1280
    decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
    decor.layout(0, 0, w, h)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    decor.draw(Canvas(bmp))
    File("target/screens").mkdirs()
    FileOutputStream(File("target/screens/$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
