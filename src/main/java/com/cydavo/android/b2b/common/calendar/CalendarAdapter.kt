package com.cydavo.android.b2b.common.calendar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils

class CalendarAdapter(var mActivity: Activity, var calendarApiResponseList: List<CalendarApiResponse>) :
    RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {
    internal var calMonthList: List<List<CalendarCellBean>>? = null
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    private var status: Boolean = false
    private val FIRST_ITEM_ID: Long = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.custom_calendar_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Ids follow the position, not the month shown. For example, position 0 gives id 1.
     */
    override fun getItemId(position: Int): Long {
        return (FIRST_ITEM_ID + position)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        val calendarMonth = calendarApiResponseList[position]
        // Throws if current is null. The month and year shown come from current.
        holder.tvMonthName.text = mActivity.getString(
            R.string.month_name, EMTUtils.
            getMonthName(calendarMonth.current!!.month), calendarMonth.current!!.year
        )
        // This cast throws if the adapter was built with an Activity other than
        // CalendarMainActivity. A new grid adapter is built on every bind.
        val calendarGridAdapter = CalendarGridAdapter(
            mActivity as CalendarMainActivity, calendarMonth.current,
            getMonthCells(calendarMonth)
        )
        holder.rvDateGrid.adapter = calendarGridAdapter
    }

    /**
     * Appends the rows in order, first to sixth. Null or empty rows are skipped, so the list can
     * be shorter than six rows, or empty.
     */
    private fun getMonthCells(calendarApiResponse: CalendarApiResponse):MutableList<CalendarCellBean>{
        var calendarCellData: MutableList<CalendarCellBean> = ArrayList()
        if(!calendarApiResponse.fstRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.fstRow!!)
        }

        if(!calendarApiResponse.sndRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.sndRow!!)
        }

        if(!calendarApiResponse.trdRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.trdRow!!)
        }

        if(!calendarApiResponse.forthRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.forthRow!!)
        }

        if(!calendarApiResponse.fifthRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.fifthRow!!)
        }

        if(!calendarApiResponse.sixRow.isNullOrEmpty()){
            calendarCellData.addAll(calendarApiResponse.sixRow!!)
        }
        return calendarCellData
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return calendarApiResponseList.size
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class ViewHolder(internal var view: View) : RecyclerView.ViewHolder(view) {
        internal var tvMonthName: TextView
        internal var rvDateGrid: RecyclerView

        init {
            // create a staggered grid layout manager
            tvMonthName = view.findViewById(R.id.tvMonthName)
            rvDateGrid = view.findViewById(R.id.rvDateGrid)
            // Seven columns give one column per weekday. Each new holder overwrites the shared
            // mLayoutManager, so it only refers to the latest holder's manager.
            mLayoutManager = StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL)
            mLayoutManager.isAutoMeasureEnabled = true
            rvDateGrid.layoutManager = mLayoutManager
        }
    }
}
