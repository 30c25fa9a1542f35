/*
 * Runs the flight review step of a booking. setData decodes the serialized reprice request from
 * the launching intent into mRepriceModelData, which the rest of the code reads and changes. The
 * itinerary is shown in a fragment, and a grand total is kept up to date. Travel insurance can
 * also be offered: plans come from a network call, or from a bundled asset file when that call
 * fails or returns no plans. Insurance choices write insuranceDays and insuranceAmount into the
 * model and then call updateFare, so both the total and the JSON passed to the traveller screen
 * include them.
 */
package com.cydavo.android.b2b.flight.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andreabaccega.widget.FormEditText
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.ParentReviewActivity
import com.cydavo.android.b2b.common.activity.WebViewActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.customview.OpenSansLightTextView
import com.cydavo.android.b2b.flight.adapter.InsuranceAdapter
import com.cydavo.android.b2b.flight.beans.BondsItem
import com.cydavo.android.b2b.flight.beans.InsuranceAuthentication
import com.cydavo.android.b2b.flight.beans.InsuranceRequest
import com.cydavo.android.b2b.flight.beans.InsuranceResponse
import com.cydavo.android.b2b.flight.beans.LegsItem
import com.cydavo.android.b2b.flight.beans.PlanItem
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.fragment.FlightReview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FlightReviewActivity : ParentReviewActivity() {

    /**
     * Lower bound for the days stepper's minus button. For an international trip that is not a
     * round trip it is raised to the computed trip length, and otherwise it stays 1.
     */
    private var minInsuranceDays: Int = 1
    /**
     * Latest insurance data, from the network or the asset file. Its premiumsDetails.amount is the
     * premium that gets multiplied by insuranceDays, or used flat for the remaining trip types.
     */
    private var mInsuranceResponse: InsuranceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Flight Review"
        setContentView(R.layout.flight_review_actvity)
    }

    override fun initLayout() {
        // The !! makes the screen fail at once if the submit layout or its button is missing.
        btnPaymentBooking = findViewById<View>(R.id.layout_submit)?.findViewById<Button>(R.id.btnPaymentBooking)!!
        tvGrandTotal = findViewById<View>(R.id.layout_submit)?.findViewById<TextView>(R.id.tvGrandTotal)!!
    }

    override fun setData() {
        // Falls back to an empty string when the extra is absent. The raw JSON is kept because the
        // review fragment is built from it.
        mRepriceRequest = intent.getStringExtra("reprice_request") ?: ""
        mRepriceModelData=EMTUtils.fromJson(mRepriceRequest,RepriceRequest::class.java)
        mRepriceModelData.flightAvailabilityRQ.airpricePosition=1
        mSearchRequest = mRepriceModelData.flightAvailabilityRQ
        findViewById<FormEditText>(R.id.input_email).setText(mLoginResponse.agentDetails.emailId)
        // Must come after decoding, because updateFare inside it reads mRepriceModelData.
        initFlightReviewData()
        // The fare check is skipped only when isReviewReprice is set and its text lacks "true",
        // matched without regard to case. A missing config or a missing flag both lead to the
        // check.
        mB2BuildConfig?.let {
            if(null !=it.isReviewReprice){
                if (mB2BuildConfig?.isReviewReprice.toString().contains("true", true)) {
                  checkFareUpdate(false)
                }
            }else{
                checkFareUpdate(false)

            }
        }?: run{
            checkFareUpdate(false)
        }

        // Insurance is requested only when the flag for this trip type (isInsuranceEnabled or
        // isIntInsurance) is present and reads "true". With no config at all, no request is made.
        if(!isInternational){
            mB2BuildConfig?.let {
                if(null !=it.isInsuranceEnabled&& mB2BuildConfig?.isInsuranceEnabled.toString().contains("true", true)){
                    getInsuranceList()
                }
            }
        }else{
            mB2BuildConfig?.let {
                if(null !=it.isIntInsurance&& mB2BuildConfig?.isIntInsurance.toString().contains("true", true)){
                    getInsuranceList()
                }
            }

        }
    }

    /**
     * Yes re-prices through checkInsuranceDays, and No zeroes the amount and hides the day
     * stepper. With neither selected, nothing changes.
     */
    private fun checkInsuranceSelected() {
        val radioGroup=findViewById<RadioGroup>(R.id.rdbGroupInsurance)
        if (radioGroup?.checkedRadioButtonId == R.id.rdbYes) {
            checkInsuranceDays()
        }
        else if (radioGroup?.checkedRadioButtonId == R.id.rdbNo) {
            mRepriceModelData.insuranceAmount=0.0
            findViewById<RelativeLayout>(R.id.layout_insurance_days).visibility=View.GONE
        }
    }

    /**
     * Picks the day count by trip type, then sets the amount as premium × days. Example: a premium
     * of 50 with 4 days gives 200. The last branch charges the premium once for a single day and
     * leaves the updateFare call to its callers.
     */
    private fun checkInsuranceDays() {
        if (isInternational && !isInternationalRoundTrip) {
            findViewById<RelativeLayout>(R.id.layout_insurance_days).visibility=View.VISIBLE
        // Spans from the first leg's departure to the last leg's arrival in the first bond of the
        // first segment.
        mRepriceModelData.insuranceDays =
            EMTUtils.getDaysDifference(
                mRepriceModelData.segment!![0].bonds!![0].legs!![0].departureDate,
                mRepriceModelData.segment!![0].bonds!![0].legs!![mRepriceModelData.segment!![0].bonds!![0].legs!!.size-1].arrivalDate
            ).toString()

        findViewById<TextView>(R.id.tvInsuranceDays).setText(mRepriceModelData.insuranceDays)
        // Stops the minus button from going below the computed trip length.
        minInsuranceDays = mRepriceModelData.insuranceDays.toInt()
            mInsuranceResponse?.premiumsDetails?.amount?.let {
                mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()*mRepriceModelData.insuranceDays.toInt()
            }

            updateFare()
        } else if(isInternationalRoundTrip){
            findViewById<RelativeLayout>(R.id.layout_insurance_days).visibility=View.GONE
            // Computed only when the search has exactly two detail entries. It then runs from the
            // outbound departure to the arrival of the return bond's last leg; otherwise the
            // previous insuranceDays stays.
            if(mSearchRequest.flightSearchDetails!=null&&mSearchRequest.flightSearchDetails!!.size==2){
                mRepriceModelData.insuranceDays =
                    EMTUtils.getDaysDifference(
                        mRepriceModelData.segment!![0].bonds!![0].legs!![0].departureDate,
                        mRepriceModelData.segment!![0].bonds!![1].legs!![mRepriceModelData.segment!![0].bonds!![1].legs!!.size-1].arrivalDate
                    ).toString()
            }
            mInsuranceResponse?.premiumsDetails?.amount?.let {
                mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()*mRepriceModelData.insuranceDays.toInt()
            }
            updateFare()
        }else{
            mRepriceModelData.insuranceDays="1"
            findViewById<RelativeLayout>(R.id.layout_insurance_days).visibility=View.GONE
            mInsuranceResponse?.premiumsDetails?.amount?.let {
                mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()
            }

        }

    }


    /**
     * The fragment gets the raw JSON string and not the decoded model.
     */
    private fun initFlightReviewData() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.container,
            FlightReview.getInstance(mRepriceRequest, "Flight Review")
        ).commit()
        updateFare()
    }

    override fun setClickListener() {
        super.setClickListener()
        // Does nothing when there is no network.
        btnPaymentBooking.setOnClickListener {
            if (EMTUtils.isNetworkConnected(applicationContext)) {
                if (findViewById<FormEditText>(R.id.input_email).testValidity()) {
                    val intent = Intent(mActivity, FlightTravellerActivity::class.java)
                    // Passes the whole model, insurance fields included, as JSON under the same
                    // key this screen was started with.
                    intent.putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
                    intent.putExtra("email", findViewById<FormEditText>(R.id.input_email).text.toString())
                    startActivity(intent)
                } else {
                    // Separates an empty field from a badly formed address so that a different
                    // message is shown for each.
                    if (TextUtils.isEmpty(findViewById<FormEditText>(R.id.input_email).text.toString())) {
                        showToast("Email can't be empty.")
                    } else {
                        showToast("Looks like you have entered wrong Email Id.")
                    }
                }
            }
        }
    }

    override fun updateFare() {
        // The total comes from getFlightTotalAmount applied to the current model, so this must be
        // called again after any change to its insurance fields.
        tvGrandTotal.text = resources.getString(
            R.string.amount,
            EMTUtils.formatAmount(getFlightTotalAmount(mRepriceModelData).toDouble())
        )
    }


    /**
     * Shows the insurance section, sets the flat premium as a first amount, fills a grid with up
     * to three plans, then wires the toggle, the stepper and the radio group.
     */
    private fun initViewInsurance(plan: List<PlanItem>?) {

        findViewById<LinearLayout>(R.id.layoutInsurance).visibility=View.VISIBLE
        mInsuranceResponse?.premiumsDetails?.amount?.let {
            mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()
            updateFare()
        }

        // Three columns match the three-plan preview.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvInsurance).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvInsurance).layoutManager = layoutManager
        layoutManager.isAutoMeasureEnabled = true

        // Both callers pass only a non-null list; getInsuranceList also makes sure it is not
        // empty.
        plan!!
        // The preview adapter gets a view of the first three plans. With three or fewer, it gets
        // the whole list.
        val adapter=if (plan.size > 3) {
            InsuranceAdapter(this,plan.subList(0, 3))
        } else {
            InsuranceAdapter(this,plan)
        }
        findViewById<RecyclerView>(R.id.rvInsurance).adapter = adapter

        // With 5 plans this reads "+ 2 More"; with three or fewer there is nothing more, so it is hidden.
        findViewById<OpenSansLightTextView>(R.id.tvViewMore).text = "+ " + (plan.size - 3) + " More"
        findViewById<OpenSansLightTextView>(R.id.tvViewMore).visibility = if (plan.size > 3) View.VISIBLE else View.GONE


        findViewById<OpenSansLightTextView>(R.id.tvViewMore).setOnClickListener {

            // Toggles between all plans and the first three. Example: with 5 plans, tapping shows
            // 5 and the label reads "view less"; tapping again goes back to 3.
            if (adapter.itemCount < plan.size) {
                adapter.updateItem(plan)
                findViewById<OpenSansLightTextView>(R.id.tvViewMore).text = getString(R.string.view_less)
            } else {
                adapter.updateItem(plan.subList(0, minOf(3, plan.size)))
                findViewById<OpenSansLightTextView>(R.id.tvViewMore).text = "+ " + (plan.size - 3) + " More"
            }
        }
        // Stepper and terms listeners are wired before the first re-price, so the stepper works as
        // soon as it becomes visible.
        setInsurance()
        checkInsuranceSelected()
        val radioGroup=findViewById<RadioGroup>(R.id.rdbGroupInsurance)
        // Registered after the initial check, so each later Yes/No change re-prices and refreshes
        // the total.
        radioGroup?.setOnCheckedChangeListener { radioGroup, i ->
            checkInsuranceSelected()
            updateFare()
        }

        // Requires premiumsDetails; if it is missing, the !! throws.
        findViewById<OpenSansLightTextView>(R.id.tvInsuranceHeading).text = "${mInsuranceResponse?.premiumsDetails!!.heading}."

        findViewById<OpenSansLightTextView>(R.id.tvExtraInfo).text = "${mInsuranceResponse?.premiumsDetails!!.exteraInfo}."
        // Days and amount are recomputed from the premium just loaded, replacing the flat amount
        // set above, for the choice the radio group holds (No keeps it at zero).
        checkInsuranceSelected()
        updateFare()
    }


    /**
     * Sends an authentication object, the international flag, the distinct city codes of the
     * itinerary and a fixed version string.
     */
    private fun getInsuranceList() {
        val insuranceRequest = InsuranceRequest(
            InsuranceAuthentication(
                "YOUR_INSURANCE_USER",
                "YOUR_INSURANCE_PASSWORD"
            ),
            isInternational,
            getCityCode(),
            "1.1.4"
        )
        // Runs on the io scheduler and delivers on the main thread. If mCompositeDisposable is
        // null, the safe call skips the whole expression, so no request is made.
        mCompositeDisposable?.add(mApplication.getCloudApiService().getInsuranceList(insuranceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    if (null == response?.error) {
                        // An error field, a null or empty plan list, or a thrown error all lead to
                        // the bundled asset data.
                        mInsuranceResponse = response
                        if (null != mInsuranceResponse?.plan) {
                            if (mInsuranceResponse?.plan!!.isNotEmpty()) {
                                initViewInsurance(mInsuranceResponse?.plan)
                            } else {
                                loadInsuranceDefaultData()
                            }
                        } else {
                            loadInsuranceDefaultData()
                        }

                    } else {
                        loadInsuranceDefaultData()
                    }
                },
                { error ->
                    error.printStackTrace()
                    loadInsuranceDefaultData()
                }
            ))

    }

    /**
     * Parses the asset chosen by getFileName. If it has no plan list, the insurance section is
     * hidden.
     */
    private fun loadInsuranceDefaultData() {
        mInsuranceResponse = EMTUtils.fromJson(
            EMTUtils.readAssetFile(this, getFileName()),
            InsuranceResponse::class.java
        )
        if (null != mInsuranceResponse?.plan) {
            initViewInsurance(mInsuranceResponse?.plan)
        } else {
            findViewById<LinearLayout>(R.id.layoutInsurance).visibility=View.GONE
        }
    }


    /**
     * Collects the origin and destination of every leg, across all segments and bonds. distinct
     * keeps the first-seen order, so the legs A→B and B→A give [A, B].
     */
    private fun getCityCode(): List<String> {
        val list = mutableListOf<String>()
        for (segmentsItem: SegmentsItem in mRepriceModelData.segment!!) {
            for (bondItem: BondsItem in segmentsItem.bonds!!) {
                for (legsItem: LegsItem in bondItem.legs!!) {
                    list.add(legsItem.origin)
                    list.add(legsItem.destination)
                }
            }
        }
        return list.distinct()
    }

    /**
     * Chooses the bundled insurance asset by trip type.
     */
    private fun getFileName(): String =
        if (isInternational) {
            "insuranceInt.json"
        } else {
            "insurance.json"
        }

    /**
     * The minus button stops at minInsuranceDays, and the plus button has no upper limit. Each
     * step re-prices as premium × days. Example: a premium of 50 at 3 days, after one tap on plus,
     * becomes 4 days and 200.
     */
    private fun setInsurance() {
        findViewById<OpenSansLightTextView>(R.id.tvInsuranceTC).setOnClickListener {
            goToInsurance()
        }

        findViewById<ImageView>(R.id.img_insurance_minus).setOnClickListener {
            if (mRepriceModelData.insuranceDays.toInt() > minInsuranceDays) {
                val insuranceDays = mRepriceModelData.insuranceDays.toInt() - 1
                mRepriceModelData.insuranceDays=insuranceDays.toString()
                findViewById<TextView>(R.id.tvInsuranceDays).text = mRepriceModelData.insuranceDays
                // Requires a loaded premium amount; if it is missing, the !! throws.
                mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()*mRepriceModelData.insuranceDays.toInt()
                updateFare()
            }
        }
        findViewById<ImageView>(R.id.img_insurance_plus).setOnClickListener {
            val insuranceDays = mRepriceModelData.insuranceDays.toInt() + 1
            mRepriceModelData.insuranceDays=insuranceDays.toString()
            findViewById<TextView>(R.id.tvInsuranceDays).text = mRepriceModelData.insuranceDays
            mRepriceModelData.insuranceAmount=mInsuranceResponse?.premiumsDetails?.amount!!.toDouble()*mRepriceModelData.insuranceDays.toInt()
            updateFare()
        }
    }

    /**
     * Opens the terms page in WebViewActivity. It uses the configured URL for the trip type, or a
     * built-in default when none is configured.
     */
    private fun goToInsurance() {
        val intent = Intent(this, WebViewActivity::class.java)
       if (isInternational){
           if(null !=mApplication.b2BConfiguration?.intInsuranceUrl){
               intent.putExtra("url", mApplication.b2BConfiguration?.intInsuranceUrl)
           }else{
               intent.putExtra("url", "https://www.travel-portal.example/travel-insurance-internation.html")
           }
        }else{
            if(null !=mApplication.b2BConfiguration?.insuranceUrl){
                intent.putExtra("url", mApplication.b2BConfiguration?.insuranceUrl)
            }else{
                intent.putExtra("url", "https://travel-portal.example/travel-insurance.html")
            }
        }
        // Title that the web view screen receives along with the URL.
        intent.putExtra("web_title", "Insurance Terms & Conditions")
        startActivity(intent)
       }


}
