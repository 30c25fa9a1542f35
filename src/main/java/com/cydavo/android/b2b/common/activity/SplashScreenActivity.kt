/*
 * Shows a full-screen splash and, after a fixed delay, replaces itself with the portal selection
 * screen. It finishes itself after starting the next screen, so back does not return to the
 * splash.
 */
package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.beans.LoginResponse

class SplashScreenActivity : AppCompatActivity() {
    lateinit var loginResponse: LoginResponse
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen_activity)
        setData()
    }


    override fun onNewIntent(intent: Intent) {
        // Only replaces the stored intent, so later getIntent calls see the newest one; routing is
        // not restarted.
        setIntent(intent)
    }

    private fun moveToSelectType() {
        startActivity(Intent(applicationContext, SelectTypeActivity::class.java))
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        finish()
    }

    private fun moveToHomePage(loginResponse: LoginResponse) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("is_drawer_left", true)
        intent.putExtra("login_detail", loginResponse)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        finish()
    }

    /**
     * Holds the splash for 1000 ms before routing; leaving the splash first cancels the routing.
     */
    fun setData() {
        handler.postDelayed({
            moveToSelectType()
        }, 1000)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // routing runnable.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
