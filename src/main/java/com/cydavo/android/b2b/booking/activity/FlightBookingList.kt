/*
 * Shows the agent's flight bookings for a date range and opens a ticket screen for a tapped
 * booking. setData sets the range to the last ten days and fetches at once. The two date pickers
 * then change startDate and endDate, and the search button fetches again with that range.
 * getBookingList builds the request through getRequest, calls the API off the main thread and
 * passes the response to initRecyclerData, which sorts it, binds a FlightBookingAdapter and
 * switches between the list and the empty view.
 */
package com.cydavo.android.b2b.booking.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.adapter.FlightBookingAdapter
import com.cydavo.android.b2b.booking.model.BookingListRequest
import com.cydavo.android.b2b.booking.model.BookingListResponse
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.sorting.BookingDateComparator
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.my_booking_activity.*

import java.util.Calendar
import java.util.Collections

class FlightBookingList: BaseActivity() {
    /**
     * Range bounds in epoch milliseconds. Both stay 0 until setSearchDate fills them, and the
     * pickers and getRequest read them.
     */
    private var  startDate : Long = 0L
    private var  endDate : Long = 0L

    override fun initLayout() {
        initRecyclerView(flight_booking_list)
    }

    override fun setData() {
        setSearchDate()
    }

    override fun setClickListener() {
        layout_from_date.setOnClickListener { openFromDatePicker() }
        layout_to_date.setOnClickListener { openToDatePicker() }
        tvSearch.setOnClickListener { getBookingList() }
    }

    /**
     * Picks one of three outcomes. A non-empty list is sorted and shown. An empty list shows the
     * empty view only when the status has no error; otherwise it only shows a toast and leaves
     * visibility unchanged. A null list shows the toast and the empty view.
     */
    private fun initRecyclerData(response: BookingListResponse?) {
        val bookingList = response?.bookinglist
        if (bookingList != null) {
            if (bookingList.isNotEmpty()) {
                // Sorts the response's own list in place before the adapter reads it, so row
                // positions and getItem refer to the sorted order.
                Collections.sort(bookingList,BookingDateComparator.getInstance(1))
                val adapter = FlightBookingAdapter(this,bookingList,response?.statements)
                flight_booking_list.adapter = adapter
                adapter.setClickListener(object :FlightBookingAdapter.ItemClickListener{
                    override fun onClick(view: View, position: Int) {
                        // The ticket screen receives the booking's confirmation id, its status and
                        // a false thank_you flag.
                        val intent = Intent(this@FlightBookingList,ETicketActivity::class.java)
                        intent.putExtra("BookingRefNo", adapter.getItem(position).confirmationId)
                        intent.putExtra("ticket_status",adapter.getItem(position).status)
                        intent.putExtra("thank_you",false)
                        startActivity(intent)
                    }

                })
                layout_empty_view.visibility = View.GONE
                flight_booking_list.visibility = View.VISIBLE
            } else {
                if (response?.status?.error.isNullOrEmpty()) {
                    layout_empty_view.visibility = View.VISIBLE
                    flight_booking_list.visibility = View.GONE
                } else {
                    showToast(response?.status?.error)
                }
            }
        } else {
            // No list in the response: report the error (if any) and show the empty view
            showToast(response?.status?.error)
            layout_empty_view.visibility = View.VISIBLE
            flight_booking_list.visibility = View.GONE
        }
    }

    private fun getBookingList() {
        // With no connection the method returns without a request, progress indicator or message.
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            showProgress()
            val request = getRequest()
            printLog(request)
            // The call runs on the IO scheduler and both callbacks run on the main thread, where
            // views may be changed. If mCompositeDisposable is null, the safe call skips its
            // argument and no request is made.
            mCompositeDisposable?.add(mApplication.apiService.getBookingList(request).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
                hideProgress()
                printLog(response)
                initRecyclerData(response)
            }, { e ->
                e.printStackTrace()
                hideProgress()
                EMTUtils.checkInternetWorking(e, this)
            }))
        }
    }

    private fun getRequest() : BookingListRequest{
        val request = BookingListRequest()
        val auth = FlightSearchUtils(this).getAuth()
        // For a Corporate user the agency id in the auth is replaced by the agent code. Other user
        // types keep what getAuth returned.
        if (loginDetails.agentDetails.userType == "Corporate"){
            auth.agencyId = loginDetails.agentDetails.agentCode
        }
        request.authentication = auth
        // The request sends dates as yyyy-MM-dd, while the labels show dd/MM/yyyy.
        request.startDate = EMTUtils.parseMilisecondsInDate("yyyy-MM-dd",startDate)
        request.endDate = EMTUtils.parseMilisecondsInDate("yyyy-MM-dd",endDate)
        request.searchBy = 0
        request.searchValue = ""
        return request
    }

    private fun setSearchDate() {
        val inst = Calendar.getInstance()
        endDate = inst.timeInMillis
        // Going back nine days gives ten calendar days counting today, so if today is the 10th the
        // range starts on the 1st. Both ends keep the current time of day.
        inst.add(Calendar.DATE,-9)
        startDate = inst.timeInMillis
        tvFromDateValue.text = EMTUtils.parseMilisecondsInDate("dd/MM/yyyy",startDate)
        tvToDateValue.text = EMTUtils.parseMilisecondsInDate("dd/MM/yyyy", endDate )
        // The first fetch happens here, so the list loads without pressing search.
        getBookingList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Booking List"
        setContentView(R.layout.my_booking_activity)
    }

    private fun openFromDatePicker(){
        val inst = Calendar.getInstance()
        inst.timeInMillis = startDate
        val year = inst.get(Calendar.YEAR)
        val month = inst.get(Calendar.MONTH)
        val day = inst.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(this, {view, year, monthOfYear, dayOfMonth ->
            val date = ( dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year)
            System.out.print(date)
            val d = EMTUtils.parseDateDDMMYYYY(date)
            if (d != null) {
                // A from date equal to or after endDate is rejected with a toast and the old value
                // stays.
                if (d.time < endDate){
                    startDate = d.time
                    tvFromDateValue.text = date
                }else{
                    Toast.makeText(applicationContext,"From date should be less than to To date.",Toast.LENGTH_SHORT).show()
                }
            }
        }, year, month, day)
        dpd.show()
    }

    private fun openToDatePicker(){
        val inst = Calendar.getInstance()
        inst.timeInMillis = endDate
        val year = inst.get(Calendar.YEAR)
        val month = inst.get(Calendar.MONTH)
        val day = inst.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(this, {view, year, monthOfYear, dayOfMonth ->
            val date = ( dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year)
            val d = EMTUtils.parseDateDDMMYYYY(date)
            if (d != null) {
                // The new end must be strictly after startDate; otherwise a toast is shown and
                // endDate is unchanged.
                if (d.time > startDate){
                    endDate = d.time
                    tvToDateValue.text = date
                }else{
                    Toast.makeText(applicationContext,"To date should be greater than to From date.",Toast.LENGTH_SHORT).show()
                }
            }
        },year, month, day)
        dpd.show()
    }
}
