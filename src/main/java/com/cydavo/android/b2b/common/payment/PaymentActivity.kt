/*
 * Handles paying for a flight booking from the agent's booking balance, with an optional SMS
 * one-time-code step before the booking goes ahead. setData parses the reprice request, GST
 * details, traveller and passenger list from the intent extras, shows the balance and total fare,
 * embeds the FlightReview fragment and fills the passenger list. The pay button checks the fare
 * against the balance stored at login, then runs generateOTP, setOTPSend, showOTPPopup and
 * verifyOTP, or skips them by configuration, before checkBalance fetches the live balance and
 * either reprices the fare or creates the transaction. generateOTP must run before verifyOTP
 * because it sets mTraceID, and the dialog methods share confirmDialog, alertDialog and
 * countDownTimer.
 */
package com.cydavo.android.b2b.common.payment

import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.adapter.BookingPaxAdapter
import com.cydavo.android.b2b.common.beans.BookingBalanceResponse
import com.cydavo.android.b2b.common.beans.PaxBooking
import com.cydavo.android.b2b.common.payment.beans.Auth
import com.cydavo.android.b2b.common.payment.beans.OTPRequest
import com.cydavo.android.b2b.common.payment.beans.VerifyOTP
import com.cydavo.android.b2b.common.sms.SmsListener
import com.cydavo.android.b2b.common.sms.SmsReceiver
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.customview.OpenSansRegular
import com.cydavo.android.b2b.customview.OpenSansSemiboldTextView
import com.cydavo.android.b2b.flight.beans.GSTDetail
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.Traveller
import com.cydavo.android.b2b.flight.fareInfo.FlightFareDetailsActivity
import com.cydavo.android.b2b.flight.fragment.FlightReview
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PaymentActivity : BaseActivity() {

    /**
     * Inflated layout of the OTP dialog, set by showOTPPopup. Most lookups through it use safe
     * calls and do nothing while it is null, but resetOTPText and the resend path of setOTPSend
     * use !! and need the popup to have been shown first.
     */
    private var confirmDialog: View? = null

    private var alertDialog: AlertDialog? = null

    private lateinit var mPaxBookingList: List<PaxBooking>

    /**
     * The running resend countdown. The timer sets this back to null when it ends, so later cancel
     * or onFinish calls through it do nothing.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Grows by one digit each time the EditTextWatcher sees a box filled, and is overwritten by
     * getOTP when Confirm is pressed.
     */
    var mOTP = ""

    /**
     * Default text for a low balance. setData replaces it with the configured message when that
     * message is longer than 10 characters.
     */
    var msgBalanceInsufficient = "Oops! you don't have enough balance to book this ticket."

    /**
     * Assigned only in generateOTP and read by verifyOTP. Reading it before any OTP request has
     * been made throws UninitializedPropertyAccessException.
     */
    private lateinit var mTraceID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "Booking Details"

        setContentView(R.layout.activity_payment_mode)
    }

    override fun initLayout() {
        Log.d("set data", "on search")
    }

    override fun setData() {

        mRepriceRequest = intent.getStringExtra("reprice_request").orEmpty()
        mRepriceModelData = EMTUtils.fromJson(mRepriceRequest, RepriceRequest::class.java)

        mGSTDetail = EMTUtils.fromJson(intent.getStringExtra("gst_detail").orEmpty(), GSTDetail::class.java)

        // Set on the parsed object before it is shared as mSearchRequest, so both references see
        // the value 2.
        mRepriceModelData.flightAvailabilityRQ.airpricePosition = 2

        mSearchRequest = mRepriceModelData.flightAvailabilityRQ

        mTraveller = EMTUtils.fromJson(intent.getStringExtra("pax_detail").orEmpty(), Traveller::class.java)

        // A TypeToken keeps the full generic List type, which Gson needs because the element type
        // is erased at runtime.
        val type = object : TypeToken<List<PaxBooking?>?>() {}.type

        // serializeNulls only changes how Gson writes JSON, so it has no effect on this parse.
        mPaxBookingList = GsonBuilder().serializeNulls().create()
            .fromJson(intent.getStringExtra("pax_booking"), type)

        // The balance shown here comes from the login details held by FlightSearchUtils, not from
        // a live request.
        findViewById<OpenSansSemiboldTextView>(R.id.tvBookingAmount).text =
            resources.getString(
                R.string.amount,
                EMTUtils.formatAmount(FlightSearchUtils(mActivity).loginDetail.agentDetails.bookingBalance)
            )
        findViewById<OpenSansSemiboldTextView>(R.id.tvTotalFare).text = resources.getString(
            R.string.amount,
            EMTUtils.formatAmount(getFlightTotalAmount(mRepriceModelData).toDouble())
        )

        // The same total is written to both fare views.
        findViewById<OpenSansSemiboldTextView>(R.id.tvEquivalentTotalFare).text = resources.getString(
            R.string.amount,
            EMTUtils.formatAmount(getFlightTotalAmount(mRepriceModelData).toDouble())
        )

        initFlightReviewData()
        initPaxData()

        // Each level guards a possible null. For example, a null message or "Low funds" (9
        // characters) keeps the default text.
        if (mB2BuildConfig != null) {
            if (mB2BuildConfig?.insufficientBalanceMsg != null) {
                if (mB2BuildConfig?.insufficientBalanceMsg!!.length > 10) {
                    msgBalanceInsufficient = mB2BuildConfig?.insufficientBalanceMsg!!
                }
            }
        }
    }

    private fun initPaxData() {

        initRecyclerView(findViewById<RecyclerView>(R.id.pax_recycler_view))
        findViewById<RecyclerView>(R.id.pax_recycler_view).adapter = BookingPaxAdapter(mPaxBookingList)

        // Assumes at least one adult once the list is non-null, and shows only the first adult's
        // email and mobile number.
        if (mTraveller.adultTraveller != null) {
            findViewById<OpenSansRegular>(R.id.tvEmailId).text = mTraveller.adultTraveller!![0].emailAddress
            findViewById<OpenSansRegular>(R.id.tvMobileNumber).text = mTraveller.adultTraveller!![0].mobileNumber
        }
    }

    private fun initFlightReviewData() {
        // replace swaps out whatever fragment is in the container, so repeated calls leave a
        // single review fragment.
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .replace(
                R.id.container,
                FlightReview.getInstance(mRepriceRequest, "Traveller Detail")
            )
            .commit()

        updateFare()
    }

    override fun setClickListener() {

        findViewById<TextView>(R.id.tvFareInfo).setOnClickListener {
            // Sends mRepriceModelData serialized again, which includes the airpricePosition set in
            // setData, rather than the original extra.
            startActivity(Intent(mActivity, FlightFareDetailsActivity::class.java).apply {
                putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
            })
        }

        findViewById<Button>(R.id.btn_paymentBooking).setOnClickListener {
            if (EMTUtils.isNetworkConnected(applicationContext)) {
                // This first check uses the balance saved at login. checkBalance later checks
                // again against the live balance. When offline, the click does nothing.
                if (getFlightTotalAmountNumber(mRepriceModelData).toDouble() <= mLoginResponse.agentDetails.bookingBalance) {
                    // OTP is asked unless the configuration turns it off
                    if (mB2BuildConfig == null || mB2BuildConfig?.isTransactionOTP.toString()
                            .contains("true", true)
                    ) {
                        // The flag is turned into a string, so it works whether it is a Boolean or
                        // a String. A config present with a null flag prints "null" and goes
                        // straight to checkBalance.
                        generateOTP(false)
                    } else {
                        checkBalance()
                    }
                } else {
                    findViewById<TextView>(R.id.tvInfo).text = "Insufficient account balance!"
                    showToast(msgBalanceInsufficient)
                }
            }
        }
    }

    private fun showOTPPopup() {

        val li = LayoutInflater.from(this)
        // Kept in confirmDialog so that getOTP, the watchers and the resend path can look up the
        // same boxes later.
        confirmDialog = li.inflate(R.layout.dialog_confirm_otp, null)

        if (mB2BuildConfig != null) {

            if (mB2BuildConfig?.OTPAlertMsg != null) {
                // The heading is replaced only when the configured alert is longer than 10
                // characters.
                if ((mB2BuildConfig?.OTPAlertMsg).toString().length > 10 && confirmDialog != null) {
                    confirmDialog?.findViewById<TextView?>(R.id.tvHeading)?.setText(
                        (mB2BuildConfig?.OTPAlertMsg).toString()
                    )
                }
            }
        }

        // The !! calls require dialog_confirm_otp to contain every one of these ids.
        val buttonConfirm = confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)!!
        val tvResend = confirmDialog?.findViewById<TextView>(R.id.tvResend)!!
        val tvResponse = confirmDialog?.findViewById<TextView>(R.id.tvResponse)!!

        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)

        val etOTP1 = confirmDialog?.findViewById<EditText>(R.id.etOTP1)!!
        val etOTP2 = confirmDialog?.findViewById<EditText>(R.id.etOTP2)!!
        val etOTP3 = confirmDialog?.findViewById<EditText>(R.id.etOTP3)!!
        val etOTP4 = confirmDialog?.findViewById<EditText>(R.id.etOTP4)!!
        val etOTP5 = confirmDialog?.findViewById<EditText>(R.id.etOTP5)!!
        val etOTP6 = confirmDialog?.findViewById<EditText>(R.id.etOTP6)!!

        val buttonCancel = confirmDialog?.findViewById<AppCompatButton>(R.id.buttonCancel)

        // Each box gets its own watcher, which enables and focuses the next box once a digit is
        // typed. Focus starts in the first box.
        etOTP1.addTextChangedListener(EditTextWatcher(etOTP1, confirmDialog!!))
        etOTP1.requestFocus()
        etOTP2.addTextChangedListener(EditTextWatcher(etOTP2, confirmDialog!!))
        etOTP3.addTextChangedListener(EditTextWatcher(etOTP3, confirmDialog!!))
        etOTP4.addTextChangedListener(EditTextWatcher(etOTP4, confirmDialog!!))
        etOTP5.addTextChangedListener(EditTextWatcher(etOTP5, confirmDialog!!))
        etOTP6.addTextChangedListener(EditTextWatcher(etOTP6, confirmDialog!!))

        // The key listeners handle delete in the opposite direction, moving focus back one box.
        etOTP1.setOnKeyListener(EditTextKeyListener(etOTP1))
        etOTP2.setOnKeyListener(EditTextKeyListener(etOTP2))
        etOTP3.setOnKeyListener(EditTextKeyListener(etOTP3))
        etOTP4.setOnKeyListener(EditTextKeyListener(etOTP4))
        etOTP5.setOnKeyListener(EditTextKeyListener(etOTP5))
        etOTP6.setOnKeyListener(EditTextKeyListener(etOTP6))

        alertDialogBuilder.setView(confirmDialog)

        alertDialog = alertDialogBuilder.create()
        // With these off, the back key and outside taps cannot close the dialog. It closes only
        // through Cancel, a verified code, or a request error.
        alertDialog?.setCancelable(false)
        alertDialog?.setCanceledOnTouchOutside(false)
        // While the dialog is open, the OTP SMS fills the six boxes.
        val smsReceiver = SmsReceiver()
        smsReceiver.bindListener(object : SmsListener {
            override fun messageReceived(messageText: String) {
                // Takes the first run of six digits and writes one digit per box. For "Code
                // 482913", boxes 1 to 6 get 4, 8, 2, 9, 1, 3. A run like "1234567" fills the boxes
                // with 123456. Each setText fires that box's watcher, which moves focus along.
                Regex("\\d{6}").find(messageText)?.value?.forEachIndexed { i, digit ->
                    listOf(etOTP1, etOTP2, etOTP3, etOTP4, etOTP5, etOTP6)[i].setText(digit.toString())
                }
            }
        })
        // Each popup registers its own receiver, and the dismiss listener removes that same
        // receiver, so every registration is matched when the dialog closes.
        registerReceiver(smsReceiver, IntentFilter("android.provider.Telephony.SMS_RECEIVED"))
        alertDialog?.setOnDismissListener { unregisterReceiver(smsReceiver) }
        alertDialog?.show()

        buttonConfirm.setOnClickListener {
            if (EMTUtils.isNetworkConnected(mActivity)) {
                // Reads the boxes again rather than trusting the digits mOTP has collected.
                mOTP = getOTP()
                if (mOTP.length == 6) {
                    verifyOTP(mOTP, tvResponse)
                } else {
                    this.showToast("Please enter 6 digit code.")
                }
            }
        }

        tvResend.setOnClickListener {
            // The countdown writes the remaining time into this view and writes "Resend" only when
            // it finishes, so a resend is possible only after the 30 seconds.
            if ((it as TextView).text == "Resend" && EMTUtils.isNetworkConnected(mActivity)) {
                generateOTP(true)
            }
        }

        buttonCancel?.setOnClickListener {
            // Dismissing also fires the dismiss listener, which unregisters the SMS receiver.
            alertDialog?.dismiss()
            countDownTimer?.cancel()
            showToast("OTP verification cancelled.")
        }
        // 30000 ms, so a resend is offered after 30 seconds.
        countDownStart(30000, tvResend)
    }

    /**
     * Joins the six boxes in order. An empty box adds nothing, so a gap in box 3 of "12 456" gives
     * "12456", which fails the length check. Returns "" while there is no dialog.
     */
    private fun getOTP(): String {

        var otp = ""

        if (confirmDialog != null) {

            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP1))?.text
            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP2))?.text
            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP3))?.text
            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP4))?.text
            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP5))?.text
            otp += (confirmDialog?.findViewById<EditText?>(R.id.etOTP6))?.text
        }
        return otp
    }

    private fun verifyOTP(
        otpValue: String,
        tvResponse: TextView
    ) {

        tvResponse.text = "Verifying, Please wait..."
        tvResponse.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))

        // Both buttons stay disabled while the request runs. The failure and error paths enable
        // them again.
        confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)?.isEnabled = false
        confirmDialog?.findViewById<TextView>(R.id.buttonCancel)?.isEnabled = false

        // Sends 1 for a "B2B" user and 2 otherwise, whereas generateOTP sends the userType string
        // itself.
        val agentType =
            if (FlightSearchUtils(mActivity).loginDetail.agentDetails.userType == "B2B") 1 else 2

        val agencyId =
            if (FlightSearchUtils(mActivity).loginDetail.agentDetails.userType == "B2B") {
                FlightSearchUtils(mActivity).loginDetail.agentDetails.agencyId
            } else {
                FlightSearchUtils(mActivity).loginDetail.agentDetails.agentCode
            }

        val auth = Auth("android", "android")

        // mTraceID comes from the generateOTP call that opened this dialog.
        val verifyOTP = VerifyOTP(otpValue, mTraceID, agentType, agencyId, auth)

        printLog(verifyOTP)

        // The network call runs on the io scheduler and the result comes back on the main thread
        // so views can be updated. If mCompositeDisposable is null, the safe call skips the whole
        // argument and no request is made.
        mCompositeDisposable?.add(
            mApplication.cloudApiService.verifyOTP(verifyOTP)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    hideProgress()
                    // Success is decided by a case-insensitive "true" anywhere in the response's
                    // string form.
                    if (it != null && it.toString().contains("true", true)) {
                        Log.d("OTP verify status", it.toString())
                        // The code is verified, so the dialog and its countdown end here even
                        // when the connection is lost right after.
                        alertDialog?.dismiss()
                        countDownTimer?.cancel()
                        // If the connection drops here, the dialog is already closed but no
                        // balance check follows.
                        if (EMTUtils.isNetworkConnected(mActivity)) {
                            tvResponse.text = "Success"

                            if (otpValue.isNotEmpty()) {
                                // Six digits always fit in an Int, but leading zeros are lost:
                                // "012345" is stored as 12345.
                                mVerifiedOTP = otpValue.toInt()
                            }

                            checkBalance()
                        }
                    } else {
                        tvResponse.text = "Invalid OTP, Please try again."
                        tvResponse.setTextColor(
                            ContextCompat.getColor(
                                mActivity, R.color.red
                            )
                        )
                        confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)?.isEnabled =
                            true
                        confirmDialog?.findViewById<TextView>(R.id.buttonCancel)?.isEnabled = true
                        // Calling onFinish directly ends the countdown early, so the boxes can be
                        // retried at once and Resend appears straight away.
                        countDownTimer?.onFinish()
                    }
                }, {
                    hideProgress()
                    it.printStackTrace()
                    tvResponse.text = ""
                    // A request error closes the dialog, and with it the SMS receiver. The user
                    // has to press pay again to get a new code.
                    alertDialog?.dismiss()
                    countDownTimer?.onFinish()
                    confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)?.isEnabled =
                        true
                    confirmDialog?.findViewById<TextView>(R.id.buttonCancel)?.isEnabled = true
                    EMTUtils.checkInternetWorking(it, this)
                })
        )
    }

    /**
     * Watches one OTP box. Boxes after the first are enabled only when the box before them gets a
     * digit, so entry moves strictly forward.
     */
    inner class EditTextWatcher(
        private val editText: EditText,
        private val confirmDialog: View
    ) :
        TextWatcher {
        // Moves to the next OTP box once a digit is typed
        override fun afterTextChanged(editable: Editable?) {
            // Reads the watched EditText, not the editable argument. Both hold the same text after
            // a change.
            val text: String = editText.text?.toString() ?: ""
            when (editText.id) {
                // Only a single character acts. Clearing a box, for example from the delete
                // listener or resetOTPText, leaves length 0 and does nothing.
                R.id.etOTP1 -> if (text.length == 1) {
                    mOTP += text
                    confirmDialog.findViewById<EditText>(R.id.etOTP2).isEnabled = true
                    confirmDialog.findViewById<EditText>(R.id.etOTP2).requestFocus()
                }
                R.id.etOTP2 -> if (text.length == 1) {
                    mOTP += text
                    confirmDialog.findViewById<EditText>(R.id.etOTP3).isEnabled = true
                    confirmDialog.findViewById<EditText>(R.id.etOTP3).requestFocus()
                }
                R.id.etOTP3 -> if (text.length == 1) {
                    mOTP += text
                    confirmDialog.findViewById<EditText>(R.id.etOTP4).isEnabled = true
                    confirmDialog.findViewById<EditText>(R.id.etOTP4).requestFocus()
                }
                R.id.etOTP4 -> if (text.length == 1) {
                    mOTP += text
                    confirmDialog.findViewById<EditText>(R.id.etOTP5).isEnabled = true
                    confirmDialog.findViewById<EditText>(R.id.etOTP5).requestFocus()
                }
                R.id.etOTP5 -> if (text.length == 1) {
                    mOTP += text
                    confirmDialog.findViewById<EditText>(R.id.etOTP6).isEnabled = true
                    confirmDialog.findViewById<EditText>(R.id.etOTP6).requestFocus()
                }
                // The last box has no next box, so it only records the digit.
                R.id.etOTP6 -> if (text.length == 1) {
                    mOTP += text
                }
            }
        }

        /**
         * Empty bodies that the TextWatcher interface requires.
         */
        override fun beforeTextChanged(text: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(text: CharSequence?, i: Int, i1: Int, i2: Int) {}
    }

    /**
     * Returns false so the delete key still reaches the EditText after this handler runs. Only key
     * down acts, so one press of delete clears one box.
     */
    inner class EditTextKeyListener(private val editText: EditText) : View.OnKeyListener {

        // On delete, clears this box and moves focus back to the previous one
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

            // Delete in the first box only clears it, because no earlier box exists to take focus.
            if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN) {
                editText.text.clear()
                when (editText.id) {
                    R.id.etOTP2 -> confirmDialog?.findViewById<EditText>(R.id.etOTP1)
                        ?.requestFocus()
                    R.id.etOTP3 -> confirmDialog?.findViewById<EditText>(R.id.etOTP2)
                        ?.requestFocus()
                    R.id.etOTP4 -> confirmDialog?.findViewById<EditText>(R.id.etOTP3)
                        ?.requestFocus()
                    R.id.etOTP5 -> confirmDialog?.findViewById<EditText>(R.id.etOTP4)
                        ?.requestFocus()
                    R.id.etOTP6 -> confirmDialog?.findViewById<EditText>(R.id.etOTP5)
                        ?.requestFocus()
                }
            }
            return false
        }
    }

    private fun countDownStart(totalTime: Long, tvResend: TextView) {
        // Ticks every 1000 ms and shows the time left through getTimeMillisecondToMM.
        countDownTimer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(l: Long) {
                tvResend.text = EMTUtils.getTimeMillisecondToMM(l)
                // The final tick comes with less than a second left. Finishing here shows Resend
                // without waiting out that fraction, and cancelling first stops the timer's own
                // later onFinish.
                if (l < 1000) {
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                    }
                    onFinish()
                }
            }

            override fun onFinish() {
                // Clearing the field means later countDownTimer?.onFinish() calls from verifyOTP
                // or generateOTP become no-ops once the timer has ended.
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                tvResend.text = "Resend"
                tvResend.isEnabled = true
            }
        }

        // Enables Confirm again, since the resend path in generateOTP disables it.
        confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)?.isEnabled = true
        countDownTimer?.start()
    }

    /**
     * A first send shows the full-screen progress, then opens the popup. A resend keeps the dialog
     * open and shows progress inside it.
     */
    private fun generateOTP(isResend: Boolean) {

        if (!isResend) {
            mProgressMessage = "Please wait..."
            showProgress()
        } else {
            confirmDialog?.findViewById<AppCompatButton>(R.id.buttonConfirm)?.isEnabled = false
            confirmDialog?.findViewById<TextView>(R.id.tvResend)?.isEnabled = false
            confirmDialog?.findViewById<TextView>(R.id.tvResponse)?.text = "Sending, Please wait..."
            confirmDialog?.findViewById<TextView?>(R.id.tvResponse)
                ?.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        }
        // Saved for verifyOTP, which has to send the same trace id.
        mTraceID = mRepriceModelData.flightAvailabilityRQ.traceId
        val agentType = FlightSearchUtils(mActivity).loginDetail.agentDetails.userType

        val agencyId =
            if (FlightSearchUtils(mActivity).loginDetail.agentDetails.userType == "B2B") {
                FlightSearchUtils(mActivity).loginDetail.agentDetails.agencyId
            } else {
                FlightSearchUtils(mActivity).loginDetail.agentDetails.agentCode
            }

        val auth = Auth("android", "android")

        // The request carries the flight total from getFlightTotalAmount along with the agent
        // identity.
        val otpRequest = OTPRequest(
            mTraceID,
            agentType,
            agencyId,
            "B2B Android",
            auth,
            mActivity.getFlightTotalAmount(mRepriceModelData)
        )

        printLog(otpRequest)

        mCompositeDisposable?.add(
            mApplication.cloudApiService.generateOTP(otpRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    hideProgress()
                    // Both branches call setOTPSend, so the response content only decides what is
                    // logged.
                    if (it != null && it.toString().contains("success", true)) {
                        Log.d("OTP send status", it.toString())
                        setOTPSend(isResend)

                    } else {
                        setOTPSend(isResend)
                    }
                }, {
                    hideProgress()
                    // On error, any open dialog closes and the countdown resets its text to
                    // Resend.
                    alertDialog?.dismiss()
                    countDownTimer?.onFinish()
                    EMTUtils.checkInternetWorking(it, this)
                })
        )
    }

    private fun setOTPSend(isResend: Boolean) {

        // The first send opens the popup. A resend reuses the open dialog, restarts the 30-second
        // countdown and clears the boxes.
        if (!isResend) {
            showOTPPopup()
        } else {
            confirmDialog?.findViewById<TextView?>(R.id.tvResponse)?.text = "OTP sent."

            confirmDialog?.findViewById<TextView?>(R.id.tvResponse)
                ?.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))

            countDownStart(30000, confirmDialog?.findViewById(R.id.tvResend)!!)
            resetOTPText()
        }
    }

    /**
     * Clears every box and disables boxes 2 to 6, so entry starts again at box 1 and the watchers
     * enable the rest one at a time.
     */
    private fun resetOTPText() {

        val etOTP1 = confirmDialog?.findViewById<EditText>(R.id.etOTP1)!!
        val etOTP2 = confirmDialog?.findViewById<EditText>(R.id.etOTP2)!!
        val etOTP3 = confirmDialog?.findViewById<EditText>(R.id.etOTP3)!!
        val etOTP4 = confirmDialog?.findViewById<EditText>(R.id.etOTP4)!!
        val etOTP5 = confirmDialog?.findViewById<EditText>(R.id.etOTP5)!!
        val etOTP6 = confirmDialog?.findViewById<EditText>(R.id.etOTP6)!!

        etOTP1.text.clear()
        etOTP1.requestFocus()
        etOTP2.text.clear()
        etOTP2.isEnabled = false
        etOTP3.text.clear()
        etOTP3.isEnabled = false
        etOTP4.text.clear()
        etOTP4.isEnabled = false
        etOTP5.text.clear()
        etOTP5.isEnabled = false
        etOTP6.text.clear()
        etOTP6.isEnabled = false
    }

    private fun checkBalance() {

        mProgressMessage = "Please wait..."
        showProgress()
        // Fetches the live balance with the auth from FlightSearchUtils. As with the OTP calls,
        // nothing is sent if mCompositeDisposable is null.
        mCompositeDisposable?.add(
            mApplication.apiService.getBookingBalance(
                FlightSearchUtils(mActivity).getAuth()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: BookingBalanceResponse? ->

                    Log.d("Agent balance", response.toString())
                    hideProgress()

                    // The else branch covers both a low balance and a lost connection, and shows
                    // the balance message in either case.
                    if (isBalanceSufficient(response) && EMTUtils.isNetworkConnected(mActivity)) {

                        // Fare is repriced before booking unless the configuration turns it off
                        if (mB2BuildConfig == null || mB2BuildConfig?.isPaymentReprice.toString()
                                .contains("true", true)
                        ) {

                            // A config present with a null isPaymentReprice prints "null" and so
                            // goes to createFlightTransaction.
                            checkFareUpdate(true)
                        } else {
                            createFlightTransaction()
                        }
                    } else {
                        findViewById<TextView>(R.id.tvInfo).text = "Insufficient account balance!"
                        showToast(msgBalanceInsufficient)
                    }

                }, {
                    hideProgress()
                    it.printStackTrace()
                    EMTUtils.checkInternetWorking(it, this)
                })
        )
    }

    /**
     * A null response or null balance gives false. The balance is cut to an Int before comparing,
     * so a balance of 1000.90 is compared as 1000 and a fare of 1000.50 fails.
     */
    private fun isBalanceSufficient(response: BookingBalanceResponse?) =
        response?.bookingBalance != null && getFlightTotalAmountNumber(mRepriceModelData).toDouble() <= response.bookingBalance.toInt()
}
