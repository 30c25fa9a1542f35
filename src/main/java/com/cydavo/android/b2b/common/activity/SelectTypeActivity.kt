/*
 * Lets the user pick between corporate and agent portals and opens the chosen one in a web view.
 * Checking a radio button stores its URL, taken from the app's B2B configuration when set or a
 * built-in default, and restyles both buttons so the chosen one is bold and bordered; the proceed
 * button reads that stored URL. Back must be pressed twice within two seconds to close the app.
 */
package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.beans.B2BConfiguration

class SelectTypeActivity : AppCompatActivity() {


    /**
     * Empty means no choice yet, and the proceed handler relies on that to do nothing.
     */
    var selectedUrl: String = ""

    lateinit var rg_user_type: RadioGroup
    lateinit var btn_proceed: Button
    lateinit var rb_corporate: RadioButton
    lateinit var rb_b2b: RadioButton
    private var mB2BuildConfig: B2BConfiguration? = null
    var doubleBackToExitPressedOnce = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_type)
        // Read once at creation, so later changes to the application's configuration are not
        // picked up by this screen.
        mB2BuildConfig = (application as EMTApplication).b2BConfiguration
        rg_user_type = findViewById(R.id.rg_user_type)
        btn_proceed = findViewById(R.id.btn_proceed)
        rb_corporate = findViewById(R.id.rb_corporate)
        rb_b2b = findViewById(R.id.rb_b2b)
        rg_user_type.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_corporate -> {
                    // The configured corporate URL wins when non-null; the two buttons swap border
                    // drawables and fonts so only the checked one is highlighted.
                    selectedUrl = if (mB2BuildConfig?.corporateUrl != null) mB2BuildConfig?.corporateUrl.toString() else "https://www.portal.example/corporate"
                    rb_corporate.setBackgroundResource(R.drawable.button_border)
                    rb_b2b.setBackgroundResource(R.drawable.button_border_gray)
                    rb_corporate.setTypeface(ResourcesCompat.getFont(this, R.font.latobold))
                    rb_b2b.setTypeface(ResourcesCompat.getFont(this, R.font.lato_regular))
                }
                R.id.rb_b2b -> {
                    // Mirror of the corporate branch, using the agent URL.
                    selectedUrl = if (mB2BuildConfig?.agentUrl != null) mB2BuildConfig?.agentUrl.toString() else "https://www.portal.example/agents"
                    rb_corporate.setBackgroundResource(R.drawable.button_border_gray)
                    rb_b2b.setBackgroundResource(R.drawable.button_border)
                    rb_corporate.setTypeface(ResourcesCompat.getFont(this, R.font.lato_regular))
                    rb_b2b.setTypeface(ResourcesCompat.getFont(this, R.font.latobold))
                }
            }
        })
        // Opens whichever URL was set by the last checked radio button. Until one is checked,
        // selectedUrl stays empty and proceed opens nothing.
        btn_proceed.setOnClickListener(View.OnClickListener {
            if (selectedUrl.isEmpty()) return@OnClickListener
            var intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.putExtra("url", selectedUrl);
            startActivity(intent)
            // The slide animation applies to the transition into the web view.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        })
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen clears any pending first back press, so a stale press cannot
        // combine with a new one.
        doubleBackToExitPressedOnce = false
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes this activity and those below it in the task, leaving the app.
            finishAffinity()
            return
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        try {
            // After 2000 ms the flag resets, so two presses 2.5 seconds apart each only show the
            // toast.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
        } catch (e: Exception) {
        }
    }

}
