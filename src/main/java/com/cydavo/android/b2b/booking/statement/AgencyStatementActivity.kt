/*
 * Lists an agency's statements for a date range and opens the details screen for a tapped row.
 * setData fills in a default range of today and the nine days before it, then fetches. The two
 * date pickers only change startDate and endDate, while the search button fetches again.
 * getStatementList builds the request from the two dates, runs the API call off the main thread
 * and hands the response to initRecyclerData, which sorts the list and binds it or shows the empty
 * state.
 */
package com.cydavo.android.b2b.booking.statement

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.adapter.AgencyListAdapter
import com.cydavo.android.b2b.booking.model.BookingListRequest
import com.cydavo.android.b2b.booking.model.BookingListResponse
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.sorting.StatementDateComparator
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.agency_statement_activity.*

import java.util.Calendar
import java.util.Collections

/**
 * Agency statement it will show consolidated cashflow transition for a specific date range.
 * Default date range will be 9+current=10 days.
 */
class AgencyStatementActivity : BaseActivity() {

    /**
     * Both bounds are epoch milliseconds, shared by the pickers, which open on them and check them
     * against each other, and by getRequest, which sends them. They stay 0 until setSearchDate
     * runs.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0

    override fun initLayout() {
        initRecyclerView(agency_statement_list)
    }

    override fun setData() {
        setSearchDate()
    }

    /**
     * RecyclerView according response and send response to agency details to show details about statement
     * @param response which we get from getAgencyStatementList api
     */
    private fun initRecyclerData(response: BookingListResponse?) {
        val statements = response?.statements
        // There are three outcomes: a non-empty list is bound; an empty list shows the empty view,
        // plus a toast if the server sent an error; and a null response or list shows the empty
        // view and a toast.
        if (response != null && statements != null) {
            if (statements.isNotEmpty()) {
                // The list is sorted in place before the adapter gets it, so adapter positions,
                // and therefore getItem in the click handler, follow the sorted order.
                Collections.sort(statements, StatementDateComparator.getInstance(1))
                val adapter = AgencyListAdapter(this@AgencyStatementActivity, response.bookinglist, statements)
                agency_statement_list.adapter = adapter
                adapter.setClickListener(object : AgencyListAdapter.ItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        val intent = Intent(this@AgencyStatementActivity, AgencyDetailsActivity::class.java)
                        // The key must match the one AgencyDetailsActivity reads, or the details
                        // screen gets null and shows nothing.
                        intent.putExtra("selected_agency", adapter.getItem(position))
                        this@AgencyStatementActivity.startActivity(intent)
                    }
                })
                tvEmptyList.visibility = View.GONE
                agency_statement_list.visibility = View.VISIBLE
            } else {
                // An empty list shows the empty state; one that comes with a server error also
                // shows the error.
                if (response.status?.error.isNullOrEmpty().not()) {
                    showToast(response.status?.error)
                }
                tvEmptyList.visibility = View.VISIBLE
                agency_statement_list.visibility = View.GONE
            }
        } else {
            // Here the toast is shown even when there is no error text.
            showToast(response?.status?.error)
            tvEmptyList.visibility = View.VISIBLE
            agency_statement_list.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Agency Statement"
        setContentView(R.layout.agency_statement_activity)
    }

    private fun getStatementList() {
        // When there is no network, nothing happens: no progress, no request and no message.
        if (EMTUtils.isNetworkConnected(applicationContext)) {

            showProgress()

            val request = getRequest()

            printLog(request)
            // The work is subscribed on the io scheduler and observed on the main thread, so both
            // callbacks can update views. Because of the ?. call, no request is made when
            // mCompositeDisposable is null.
            mCompositeDisposable?.add(mApplication.apiService
                    .getAgencyStatementList(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { result ->
                                hideProgress()
                                printLog(result)
                                initRecyclerData(result)
                            }
                    ) { error ->
                        error.printStackTrace()
                        hideProgress()
                        EMTUtils.checkInternetWorking(error, this)
                        // On failure, the progress indicator is hidden and the no-result state is
                        // shown. The current list is not cleared here.
                        showNoResultFound()
                    })
        }
    }

    private fun getRequest(): BookingListRequest {
        val request = BookingListRequest()
        request.authentication = FlightSearchUtils(this).auth
        // Only the calendar day is sent, so the time of day held in startDate and endDate is
        // dropped.
        request.startDate = EMTUtils.parseMilisecondsInDate(
                "yyyy-MM-dd",
                startDate
        )
        request.endDate = EMTUtils.parseMilisecondsInDate(
                "yyyy-MM-dd",
                endDate
        )
        request.searchBy = 0
        request.searchValue = ""
        return request
    }

    override fun setClickListener() {
        layout_from_date.setOnClickListener {
            openFromDatePicker()
        }
        layout_to_date.setOnClickListener {
            openToDatePicker()
        }
        tvSearch.setOnClickListener {
            getStatementList()
        }
    }

    private fun setSearchDate() {
        val date = Calendar.getInstance()
        endDate = date.timeInMillis
        // Going back nine days gives ten calendar days counting today. For example, if today is
        // the 20th, the start is the 11th. Both bounds keep the current time of day.
        date.add(Calendar.DAY_OF_MONTH, -9)
        startDate = date.timeInMillis
        tvFromDateValue.text = EMTUtils.parseMilisecondsInDate("dd/MM/yyyy", startDate)
        tvToDateValue.text = EMTUtils.parseMilisecondsInDate("dd/MM/yyyy", endDate)
        // The default range is fetched at once, without waiting for the search button.
        getStatementList()
    }

    // open date picker dialog with previous selected date
    private fun openFromDatePicker() {
        val c = Calendar.getInstance()
        c.timeInMillis = startDate
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val inputDate = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
            System.out.print(inputDate)
            val date = EMTUtils.parseDateDDMMYYYY(inputDate)
            if (date != null) {
                // The check is strict and compares against endDate as stored. A rejected date
                // leaves startDate and the label unchanged, and a null parse is ignored without a
                // message.
                if (date.time < endDate) {
                    startDate = date.time
                    tvFromDateValue.text = inputDate
                } else {
                    Toast.makeText(applicationContext, "From date should be less than to To date.", Toast.LENGTH_SHORT).show()
                }
            }
        }, mYear, mMonth, mDay)
        dpd.show()
    }

    // open date picker dialog with previous selected date
    private fun openToDatePicker() {
        val c = Calendar.getInstance()
        c.timeInMillis = endDate
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val inputDate = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
            val date = EMTUtils.parseDateDDMMYYYY(inputDate)
            if (date != null) {
                // The check is strict against startDate. As with the from picker, the new range is
                // not fetched until the search button is tapped.
                if (date.time > startDate) {
                    endDate = date.time
                    tvToDateValue.text = inputDate
                } else {
                    Toast.makeText(applicationContext, "To date should be greater than to From date.", Toast.LENGTH_SHORT).show()
                }
            }
        }, mYear, mMonth, mDay)
        dpd.show()
    }
}
