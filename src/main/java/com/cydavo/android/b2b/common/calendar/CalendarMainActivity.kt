/*
 * Shows up to twelve month calendars in a scrolling list. setData reads the launch extras and
 * takes the month list from the application-level list when it is non-empty, otherwise parsing it
 * from the calender.json asset. searchCalenderBYDefault then drops the months before
 * Current_Month, keeps at most twelve, flags the first three for progress when source is "Flight",
 * binds the adapter and scrolls to the departure month. updateCalendar swaps one entry for
 * calendarApiResponse, so that field must be set before it runs.
 */
package com.cydavo.android.b2b.common.calendar

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Calendar
import org.mightyfrog.widget.CenteringRecyclerView

class CalendarMainActivity : BaseActivity() {
    private var layoutManager: LinearLayoutManager? = null
    private var Current_Day = 0
    private var Current_Month = 0
    private var Current_Year = 0
    private var Current_Date: String? = null
    var isRoundTrip = false
        private set
    var isMultiCity = false
    var selected_depart_date: String? = null
        private set
    var selected_return_date: String? = null
        private set
    lateinit var originCode: String
    lateinit var destCode: String
    var min_date: Long = 0
        internal set
    lateinit var source: String

    private var calendarApiResponseList : MutableList<CalendarApiResponse> = mutableListOf()
    lateinit var calendarApiResponse: CalendarApiResponse

    private var monthCounter = 1

    lateinit var rvCalendar : CenteringRecyclerView
    lateinit var calendarAdapter: CalendarAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        setTitle(title)
        setContentView(R.layout.custom_calendar_main)
    }

    override fun initLayout() {
        Log.d("setdata","on search")
    }

    override fun setClickListener() {
        Log.d("setdata","on search")
    }

    override fun setData() {
        Current_Day = intent.getIntExtra("Current_Day", 0)
        Current_Month = intent.getIntExtra("Current_Month", 0)
        Current_Year = intent.getIntExtra("Current_Year", 0)
        Current_Date = intent.getStringExtra("Current_Date")
        isRoundTrip = intent.getBooleanExtra("isRoundTrip", false)
        isMultiCity = intent.getBooleanExtra("isMultiCity", false)
        selected_depart_date = intent.getStringExtra("selected_depart_date")
        selected_return_date = intent.getStringExtra("selected_return_date")
        originCode = intent.getStringExtra("origin_code")?: ""
        destCode = intent.getStringExtra("dest_code")?: ""
        min_date = intent.getLongExtra("Min_Date", 0)
        source = intent.getStringExtra("source")?: ""
        monthCounter = 0
        //check if global data is present or not
        if (this.mApplication.calendarApiResponseList != null) {
            if (mApplication.calendarApiResponseList!!.size > 0) {
                // This assigns the application's list itself, not a copy, so the in-place trimming
                // below also changes the application's list.
                calendarApiResponseList = mApplication.calendarApiResponseList!!
                searchCalenderBYDefault()
                return
            }
        }
        // Get Calender
        readCalenderData()
        searchCalenderBYDefault()
    }

    private fun readCalenderData() {
        var json: String? = null
        try {
            // The buffer is sized from available() and filled by a single read, so the whole asset
            // is expected to arrive in one read.
            val inputStream = this.assets.open("calender.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            json = ""
        }
        try {
            // Every backslash is removed before parsing, including any that escape characters
            // inside JSON strings.
            json = json?.replace("\\", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (json != null) {
            val gsonBuilder = GsonBuilder()
            val gson = gsonBuilder.serializeNulls().create()
            calendarApiResponseList = gson.fromJson(json, object : TypeToken<List<CalendarApiResponse>>() {}.type)
        }
    }

    private fun searchCalenderBYDefault() {

        if (calendarApiResponseList.size > 0) {
            // This trims when the first month or year differs from the current one. For example,
            // if the list starts at month 3, Current_Month is 5 and month 5 of Current_Year is at
            // index 2, then indices 0 and 1 are removed. If no entry matches, the index is 0 and
            // nothing is removed.
            if (calendarApiResponseList[0].current != null && calendarApiResponseList[0].current!!.month != Current_Month) {
                val selectedCurrentMonth = getCurrentMonthIndex(Current_Month)
                calendarApiResponseList.subList(0, selectedCurrentMonth).clear()
            } else if (calendarApiResponseList[0].current!!.year != Current_Year) {
                val selectedCurrentMonth = getCurrentMonthIndex(Current_Month)
                calendarApiResponseList.subList(0, selectedCurrentMonth).clear()
            }
            // This keeps only the first twelve months. For example, 15 entries lose indices 12 to
            // 14.
            if(calendarApiResponseList.size >= 12)
                calendarApiResponseList.subList(12, calendarApiResponseList.size).clear()

            if (source == "Flight")
                setProgressForMonth()

            fillCalendarData()
            centerSelectedDate()
        }
    }

    /**
     * The loop flags exactly indices 0, 1 and 2, so the list must hold at least three entries and
     * each must have a non-null current.
     */
    private fun setProgressForMonth() {
        var i = 0
        while (true){
            calendarApiResponseList[i++].current!!.showProgress = true
            if (i > 2) break
        }
    }

    /**
     * Months here are 1-based. Returns the first index whose month and year (Current_Year unless
     * given) both match, or 0 when none does.
     */
    private fun getCurrentMonthIndex(month: Int, year: Int = Current_Year): Int {
        // The scan is linear, so with duplicates the earliest matching month wins.
        for (i in 0..calendarApiResponseList.size - 1) {
            if (calendarApiResponseList[i].current!!.month == month && calendarApiResponseList[i].current!!.year == year) {
                return i
            }
        }
        return 0 //if not found return the default current
    }

    private fun updateCalendar(pos :  Int)
    {
        // Removing and then inserting at the same position keeps the list size and the order of
        // the other months, so only row pos needs rebinding.
        calendarApiResponseList.removeAt(pos)
        calendarApiResponseList.add(pos, calendarApiResponse)
        calendarAdapter.notifyItemChanged(pos)
    }

    private fun fillCalendarData()
    {
        rvCalendar = findViewById<CenteringRecyclerView>(R.id.rvCalendar)
        val manager = LinearLayoutManager(this)
        rvCalendar.layoutManager = manager
        calendarAdapter = CalendarAdapter(this, calendarApiResponseList)
        calendarAdapter.setHasStableIds(true)
        rvCalendar.adapter = calendarAdapter
        // The view cache matches the twelve-month cap, so every month row can stay cached.
        rvCalendar.setItemViewCacheSize(12)
    }

    private fun centerSelectedDate() {
        val calendar = Calendar.getInstance()
        // selected_depart_date must hold epoch milliseconds as a decimal string, because
        // Long.valueOf throws NumberFormatException on null or non-numeric text.
        calendar.timeInMillis = java.lang.Long.valueOf(selected_depart_date)

        // Calendar.MONTH is 0-based, so it is shifted to match the 1-based months in the list. For
        // example, a July date gives 6 + 1 = 7.
        val position = getCurrentMonthIndex(calendar[Calendar.MONTH] + 1, calendar[Calendar.YEAR])

        rvCalendar.smoothScrollToPosition(position)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
