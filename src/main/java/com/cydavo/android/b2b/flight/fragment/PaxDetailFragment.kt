/*
 * Collects and validates passenger details for a flight booking screen. When the view is created,
 * it reads the adult, child and infant counts from the host activity's search request. It builds
 * one TravellerItem per passenger and hands that list to a PaxDetailAdapter. The host later calls
 * isValidateInputs, which checks each item against name-length limits and date-of-birth or
 * passport rules and shows a toast for the first failure. It then calls getPaxList, which stamps
 * contact details onto the same items and groups them by passenger type. Both calls need
 * onViewCreated to have run first, because mAdapter and mSearchRequest are lateinit.
 */
package com.cydavo.android.b2b.flight.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.adapter.PaxDetailAdapter
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.PaxValidationResponse
import com.cydavo.android.b2b.flight.beans.Traveller
import com.cydavo.android.b2b.flight.beans.TravellerItem
import com.cydavo.android.b2b.flight.beans.TravellerValidate
import com.hbb20.CountryCodePicker
import java.util.Calendar
import java.util.Date

class PaxDetailFragment: Fragment() {
    /**
     * This one list is handed to PaxDetailAdapter and read by both public methods. Its order is
     * all adults, then all children, then all infants, as initData adds them.
     */
    private val paxList: ArrayList<TravellerItem> = ArrayList()
    private lateinit var mSearchRequest: FlightSearchRequest
    /**
     * These four name-length limits are defaults. Each non-null PaxValidationResponse passed to
     * isValidateInputs overwrites them, and the new values stay for later calls.
     */
    private var mMinFName = 1
    private var mMinLName = 3
    private var mMaxFullName = 33
    private var mMinFullName = 4
    /**
     * Assigned in initData with a capacity equal to the passenger count, but it holds no elements
     * at that point.
     */
    private lateinit var paxValidateItems: ArrayList<TravellerValidate>
    lateinit var mAdapter: PaxDetailAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pax_fragment,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).initRecyclerView(requireView().findViewById(R.id.rvPaxDetails))
        // Must be read before initData, because the passenger counts come from this request.
        mSearchRequest = (activity as BaseActivity).mSearchRequest
        initData()
    }

    private fun initData(){
        //pax details
        for(i in 1..mSearchRequest.adults){
            // The word before the space in each heading is the passenger type, and getPaxList and
            // isValidateInputs both derive the type from it. Changing this label format would
            // break both methods. Only the first adult gets true as the fourth argument. A count
            // of zero gives an empty range and adds nothing.
            paxList.add(TravellerItem("Adult $i:", "", "", i == 1,""))
        }
        for(i in 1..mSearchRequest.childs){
            paxList.add(TravellerItem("Child $i:", "", "", false,""))
        }
        for(i in 1..mSearchRequest.infants){
            paxList.add(TravellerItem("Infant $i:", "", "", false,""))
        }
        // Created only after every passenger has been added, so the capacity matches the final
        // list size.
        paxValidateItems = ArrayList(paxList.size)
        initRecycler()
    }

    private fun initRecycler(){
        mAdapter = PaxDetailAdapter(activity as BaseActivity,paxList,paxValidateItems)
        requireView().findViewById<RecyclerView>(R.id.rvPaxDetails).adapter = mAdapter
    }

    /**
     * First writes the same email, full mobile number and selected country code onto every item in
     * paxList, changing those shared items. It then sorts the items into lists by heading. For
     * example, two adults and one infant give an adult list of two, an empty child list and an
     * infant list of one. Note that the Traveller constructor takes child first, then adult, then
     * infant.
     */
    fun getPaxList(emailId: String, mobile: CountryCodePicker): Traveller{

        val adult = ArrayList<TravellerItem>()
        val child = ArrayList<TravellerItem>()
        val infant = ArrayList<TravellerItem>()
        for (item in paxList) {
            item.emailAddress = emailId
            item.mobileNumber = mobile.fullNumber
            item.countryCode = mobile.selectedCountryCode
            if (item.heading.contains("Adult")) {
                adult.add(item)
            }
            if (item.heading.contains("Child")) {
                child.add(item)
            }
            if (item.heading.contains("Infant")) {
                infant.add(item)
            }
        }
        return Traveller(child,adult,infant)
    }

    /**
     * Returns true only when every passenger passes. At the first failing passenger, the loop
     * stops and the message is shown as a toast. A null response keeps whatever limits were last
     * set. mAdapter must already be initialised, or reading its flags throws
     * UninitializedPropertyAccessException.
     */
    fun isValidateInputs(mPaxValidationResponse: PaxValidationResponse?): Boolean {
        if (mPaxValidationResponse != null) {
            mMinFName = mPaxValidationResponse.getAirCValidationRESTResult.minFName
            mMinLName = mPaxValidationResponse.getAirCValidationRESTResult.minLName
            mMaxFullName = mPaxValidationResponse.getAirCValidationRESTResult.maxFullName
            mMinFullName = mPaxValidationResponse.getAirCValidationRESTResult.minFullName
        }

        var message = ""
        var isValid = false

        for (item in paxList) {
            // Takes the first word of the heading, so "Child 2:" gives "Child". The branches below
            // compare against this value.
            val passengerType = item.heading.split(" ")[0]
            if (item.title == "") {
                message = "Please select $passengerType passenger title."
                break
            }
            // Every check trims the first name, but the last name is never trimmed.
            if (TextUtils.isEmpty(item.firstName.trim())) {
                message = "Please enter valid $passengerType passenger first name."
                break
            }
            if (TextUtils.isEmpty(item.lastName)) {
                message = "Please enter valid $passengerType passenger last name."
                break
            }
            if (item.firstName.trim().length < mMinFName) {
                message = "First Name should have minimum $mMinFName character."
                break
            }
            if (item.lastName.length < mMinLName) {
                message = "Last Name should have minimum $mMinLName character."
                break
            }
            // The full length is the trimmed first name joined to the last name with no separator.
            // With the defaults, "Jo" plus "Lee" is 5, which lies within 4 to 33 and passes.
            if ((item.firstName.trim() + "" + item.lastName).length < mMinFullName) {
                message = "Full Name should have minimum $mMinFullName Characters."
                break
            }
            if ((item.firstName.trim() + "" + item.lastName).length > mMaxFullName) {
                message = "Max Full Name length can't be more than $mMaxFullName Characters."
                break
            }
            // The adapter's two flags choose the branch. An infant skips the first three branches
            // and always reaches the infant branch. Each branch either stores the formatted dates
            // and continues to the next passenger, or sets a message and falls through to the
            // break after the branches.
            if (mAdapter.isDObRequired && mAdapter.isPassportRequired && passengerType != "Infant") {

                // The placeholder values "Day", "Month" and "Year" count as unselected, the same
                // as empty.
                if (TextUtils.isEmpty(item.d_O_B.day.getValue()) || item.d_O_B.day.getValue() == "Day")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.month.getValue()) || item.d_O_B.month.getValue() == "Month")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.year.getValue()) || item.d_O_B.year.getValue() == "Year")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.passportNo) || item.passportNo.length < 5)
                    message = "Please enter valid passport number."
                else if (TextUtils.isEmpty(item.passportExpiryBean.day.getValue()) || item.passportExpiryBean.day.getValue() == "Day")
                    message = "Please select passport expiry date."
                else if (TextUtils.isEmpty(item.passportExpiryBean.month.getValue()) || item.passportExpiryBean.month.getValue() == "Month")
                    message = "Please select passport expiry date."
                else if (TextUtils.isEmpty(item.passportExpiryBean.year.getValue()) || item.passportExpiryBean.year.getValue() == "Year")
                    message = "Please select passport expiry date."
                else {
                    // Stored as day, month name and year joined by hyphens. The month value must
                    // be a numeric string, because toInt throws NumberFormatException otherwise.
                    item.dob =
                        item.d_O_B.day.getValue() + "-" + EMTUtils.getMonthName(item.d_O_B.month.getValue().toInt()) + "-" + item.d_O_B.year.getValue()
                    item.passportExpiryDate = item.passportExpiryBean.day.getValue() + "-" +
                            EMTUtils.getMonthName(item.passportExpiryBean.month.getValue().toInt()) + "-" + item.passportExpiryBean.year.getValue()
                    continue
                }
            } else if (mAdapter.isDObRequired && passengerType != "Infant") {
                if (TextUtils.isEmpty(item.d_O_B.day.getValue()) || item.d_O_B.day.getValue() == "Day")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.month.getValue()) || item.d_O_B.month.getValue() == "Month")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.year.getValue()) || item.d_O_B.year.getValue() == "Year")
                    message = "Please select date of birth."
                else {
                    item.dob =
                        item.d_O_B.day.getValue() + "-" + EMTUtils.getMonthName(item.d_O_B.month.getValue().toInt()) + "-" + item.d_O_B.year.getValue()
                    continue
                }
            } else if (mAdapter.isPassportRequired && passengerType != "Infant") {
                when {
                    TextUtils.isEmpty(item.passportNo) || item.passportNo.length < 5 -> message =
                        "Please enter valid passport number."
                    TextUtils.isEmpty(item.passportExpiryBean.day.getValue()) || item.passportExpiryBean.day.getValue() == "Day" ->
                        message = "Please select passport expiry date."
                    TextUtils.isEmpty(item.passportExpiryBean.month.getValue()) || item.passportExpiryBean.month.getValue() == "Month" ->
                        message = "Please select passport expiry date."
                    TextUtils.isEmpty(item.passportExpiryBean.year.getValue()) || item.passportExpiryBean.year.getValue() == "Year" ->
                        message = "Please select passport expiry date."
                    else -> {
                        item.passportExpiryDate =
                            item.passportExpiryBean.day.getValue() + "-" +
                                    EMTUtils.getMonthName(item.passportExpiryBean.month.getValue().toInt()) + "-" + item.passportExpiryBean.year.getValue()
                        continue
                    }
                }

            } else if (passengerType == "Infant") {
                if (TextUtils.isEmpty(item.d_O_B.day.getValue()) || item.d_O_B.day.getValue() == "Day")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.month.getValue()) || item.d_O_B.month.getValue() == "Month")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.year.getValue()) || item.d_O_B.year.getValue() == "Year")
                    message = "Please select date of birth."
                else if (TextUtils.isEmpty(item.d_O_B.year.getValue()) || item.d_O_B.year.getValue() == "Year")
                    message = "Please select date of birth."
                else {
                    item.dob =
                        item.d_O_B.day.getValue() + "-" + EMTUtils.getMonthName(item.d_O_B.month.getValue().toInt()) + "-" + item.d_O_B.year.getValue()
                    // Parsed from the numeric form day-month-year. For example, day 5, month 3 and
                    // year 2024 give "5-3-2024".
                    val birthDate: Date? =
                        EMTUtils.parseDateDDMMYYYY(item.d_O_B.day.getValue() + "-" + (item.d_O_B.month.getValue().toInt()).toString() + "-" + item.d_O_B.year.getValue())
                    val calendar = Calendar.getInstance()
                    // an unparseable date is let through; only a birth date not in the past is rejected
                    if (birthDate == null || calendar == null || birthDate.time < calendar.timeInMillis) {
                        continue
                    }
                    // Reached only when the parsed birth date is not earlier than the current
                    // time.
                    message = "Invalid infant's date of birth."
                }
            } else {
                // A non-infant needs no further checks when the adapter requires neither date of
                // birth nor passport.
                continue
            }
            // Every branch that set a message ends here, so validation stops at the first invalid
            // passenger.
            break
        }

        // An empty message means no check failed. An empty paxList therefore also returns true.
        if (message.isEmpty()) {
            isValid = true
        } else {
            (activity as BaseActivity).showToast(message)
        }
        return isValid
    }
}
