/*
 * Base screen for traveller entry that wraps each subclass layout inside a shared frame holding
 * contact, GST and terms controls. Calling setContentView inflates the shared layout, places the
 * subclass view in its container, wires the shared listeners, builds the clickable terms text and
 * only then asks the subclass to set up its passenger fragment. Before booking, isGstApplied
 * checks the GST form when its checkbox is ticked, otherwise copies the agent's stored GST record,
 * and in both cases requires the terms box to be ticked; it fills mGSTDetail as a side effect.
 */
package com.cydavo.android.b2b.common.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.EMtAnimation
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.flight.beans.GSTDetail
import com.cydavo.android.b2b.flight.fareInfo.FlightFareDetailsActivity
import kotlinx.android.synthetic.main.base_traveller_activity.*
import java.util.regex.Pattern

abstract class ParentTravellerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored so later handlers, such as the grand-total click, have an activity to launch
        // from.
        mActivity = this
    }

    override fun setContentView(layoutResourceId: Int) {
        // The argument is not used as the root: the shared traveller layout always becomes the
        // root and the requested layout is nested inside it, so subclasses keep calling
        // setContentView with their own layout.
        super.setContentView(R.layout.base_traveller_activity)
        val baseFrameLayout = findViewById<FrameLayout>(
            R.id.fragment_container_traveller
        )
        // With no parent passed, the child view is detached and must be added to the frame by
        // hand, which the next line does.
        val childView = LayoutInflater.from(this).inflate(
            layoutResourceId, null,
            false
        )
        baseFrameLayout.addView(childView)
        // These run after the shared layout is set because they reach its views directly; the
        // subclass hook comes last so its fragment setup sees a complete view tree.
        handleClicks()
        setTermsText()
        initPaxFragment()
    }

    abstract fun initPaxFragment()

    private fun handleClicks() {
        // Linking the picker to the mobile field lets it judge the number against the selected
        // country; the listener then shows or clears the field's error as validity changes.
        countryCodePicker.registerCarrierNumberEditText(input_mobile)
        countryCodePicker.setPhoneNumberValidityChangeListener { isValidNumber: Boolean ->
            if (!isValidNumber) {
                input_mobile.error = "Please enter valid mobile number."
            } else {
                input_mobile.error = null
            }
        }

        layout_gst.setOnClickListener {
            // Visibility of the GST panel, not the checkbox, decides the toggle; the checkbox is
            // forced to match, and isGstApplied reads that checkbox to choose between the typed
            // GST form and the agent's stored one.
            if (gst_layout.visibility == View.VISIBLE) {
                EMtAnimation.collapse(gst_layout)
                checkbox_gst.isChecked = false
            } else {
                EMtAnimation.expand(gst_layout)
                checkbox_gst.isChecked = true
            }
        }


        layout_grand_total.setOnClickListener {
            startActivity(Intent(mActivity, FlightFareDetailsActivity::class.java).apply {
                // The reprice model travels to the fare details screen as a JSON string under the
                // reprice_request key.
                putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
            })
        }
    }

    private fun setGSTMandatory() {
        tvGSTTitle.text = "Use GSTIN for this booking (Mandatory)"
        EMtAnimation.expand(gst_layout)
        checkbox_gst.isChecked = true
        layout_gst.isClickable = false
    }

    private fun setTermsText() {
        // Both link words must appear verbatim in this text, since applySpan finds them by search.
        var text = "I accept T&C and Privacy Policy"
        var spannableString: SpannableString? = SpannableString.valueOf(text)
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showTermCondition()
            }
        }
        applySpan(spannableString!!, "T&C", clickableSpan)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showPrivacy()
            }
        }

        applySpan(spannableString, "Privacy Policy", clickableSpan)
        tv_term_condition.setText(spannableString)
        // Without LinkMovementMethod the ClickableSpans would render but never receive taps.
        tv_term_condition.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun showTermCondition() {
        // With no connection the tap does nothing and shows no message.
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            val intent = Intent(this, WebViewActivity::class.java)
            // The configured terms URL is used when present, otherwise a built-in default.
            intent.putExtra("url", if (mApplication.b2BConfiguration?.termCondition != null) mApplication.b2BConfiguration?.termCondition else "https://portal-in.example/termandcondition.html")
            intent.putExtra("web_title", "Terms & Conditions")
            startActivity(intent)
        }
    }

    fun showPrivacy() {
        // Same pattern as the terms link: silent when offline, configured policy URL first,
        // built-in default otherwise.
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            val intent = Intent(this@ParentTravellerActivity, WebViewActivity::class.java)
            intent.putExtra("url", if (mApplication.b2BConfiguration?.policyURL != null) mApplication.b2BConfiguration?.policyURL else "https://www.portal.example//mob-privacy-policy.html")
            intent.putExtra("web_title", "Privacy Policy")
            startActivity(intent)
        }
    }


    private fun applySpan(spannableString: SpannableString, text: String, clickableSpan: ClickableSpan) {
        // Only the first occurrence is spanned, and the text must be present because its index
        // becomes the span start.
        val start = spannableString.toString().indexOf(text)
        spannableString.setSpan(
            clickableSpan,
            start,
            start + text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Returns false at the first failing check after showing a toast and, for most checks,
     * focusing that field; returns true only when every check passes and the terms box is ticked.
     */
    fun isGstApplied(): Boolean {
        if (checkbox_gst.isChecked) {
            val gstnumber = input_gst_number.text.toString()
            if (TextUtils.isEmpty(gstnumber)) {
                showToast("Please enter GST Detail")
                return false
            } else {
                // The GST number is checked by position: index 0 a digit, length at least 15,
                // indexes 2 to 5 letters, 7 to 9 digits and index 11 a letter. For example
                // 12ABCDE3456F7G8 passes with 1, then ABCD, then 345, then F; other positions are
                // not checked.
                val gststring = gstnumber.substring(0, 1)
                if (!Pattern.matches("[0-9]+", gststring)) {
                    input_gst_number.requestFocus()
                     showToast("GST number is not valid")
                    return false;
                }
                // This length check precedes the later substrings, so indexes up to 11 are in
                // range when they run.
                if (gstnumber.length < 15) {
                    input_gst_number.requestFocus()
                     showToast("GST number is not valid")
                    return false;
                }
                val gststring1 = gstnumber.substring(7, 10)
                if (!Pattern.matches("[0-9]+", gststring1)) {
                    input_gst_number.requestFocus()
                     showToast("GST number is not valid")
                    return false;
                }
                val gststring2 = gstnumber.substring(2, 6)
                if (!Pattern.matches("[a-zA-Z]+", gststring2)) {
                    input_gst_number.requestFocus()
                     showToast("GST number is not valid")
                    return false;
                }
                val gststring3 = gstnumber.substring(11, 12)
                if (!Pattern.matches("[a-zA-Z]+", gststring3)) {
                    input_gst_number.requestFocus()
                     showToast("GST number is not valid")
                    return false;
                }
            }
            // Company name, email, address and then mobile are validated in that order, and only
            // the first failure is reported.
            if (!Validator.isValid(input_gst_company_name)) {
                input_gst_company_name.requestFocus()
                showToast("Please enter GST company name.")
                return false
            } else if (!input_email_gst.testValidity()) {
                input_email_gst.requestFocus()
                showToast("Invalid GST  Email")
                return false
            } else if (!Validator.isValid(input_gst_address)) {
                input_gst_address.requestFocus()
                 showToast("Please enter GST address.")
                return false
            }
            if (!Validator.isValidMobileNo(input_mobile_gst.text.toString())) {
                input_mobile_gst.requestFocus()
                showToast("Please enter valid 10 digit mobile number")
                return false
            }
            // mGSTDetail is set as soon as the form passes, before the terms check, so it stays
            // filled even if this call then returns false.
            mGSTDetail = GSTDetail(input_gst_company_name.text.toString(), input_email_gst.text.toString(), input_gst_address.text.toString(), input_gst_number.text.toString(),
                input_mobile_gst.text.toString())
        } else {
            // With the box unticked the agent's saved GST record is used when it exists; if it is
            // null, mGSTDetail keeps whatever value it already had.
            val mGst = loginDetails.agentDetails.gst
            if (mGst != null) {
                mGSTDetail = GSTDetail(mGst.companyName, mGst.email, mGst.address, mGst.gstNumber,
                    mGst.phone)
            }
        }
        // The terms check applies whether or not GST is used.
        if (!accept_term_and_condition.isChecked) {
            accept_term_and_condition.requestFocus()
            showToast("Please accept T&C")
            return false
        }
        return true
    }
}
