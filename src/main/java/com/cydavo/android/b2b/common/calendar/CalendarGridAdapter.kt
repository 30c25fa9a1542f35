/*
 * Renders one month of a date picker as a grid of cells. Each cell shows a day number and, where
 * fares apply, a fare or a dots loading indicator. onBindViewHolder handles three cases: empty
 * slots with date 0 are hidden; one-way cells (including multi-city and bus) grey out days before
 * today or before the multi-city minimum date; round-trip cells grey out days before the stored
 * departure and shade the departure day, the return day and the days between. Each cell's date is
 * built as a "day-month-year" string from the cell bean and the shared currentBean, then compared
 * with stored dates formatted using the same pattern. Tapping an enabled cell returns its epoch
 * millis in the "date" extra and finishes CalendarMainActivity.
 */
package com.cydavo.android.b2b.common.calendar

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Creates list of calendar cells, each holding the date number and Fare (Price) if any.
 */
class CalendarGridAdapter(
    private val mActivity: CalendarMainActivity,
    private val currentBean: CalendarApiResponse.CurrentBean,
    private val calendarCellBeanList: List<CalendarCellBean>
) :
    RecyclerView.Adapter<CalendarGridAdapter.ViewHolder>() {

    /**
     * Formats the stored departure and return millis into the same "dd-MM-yyyy" form as the cell
     * strings. It also parses a tapped cell back into millis. Unpadded days such as "5-3-2024"
     * still parse, because numeric fields accept fewer digits than the pattern shows.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)

    /**
     * When nothing is stored, 0 is used, which formats to the epoch day.
     */
    private val mDepartureDate: Long = Kreference.get(mActivity, "calender_date", 0L)
    /**
     * Both stored dates are read once, when the adapter is built. A departure or return saved
     * afterwards is not seen until a new adapter is created.
     */
    private val mReturnDate: Long = Kreference.get(mActivity, "calender_date_return", 0L)

    /**
     * Returns the cell view layout for the calendar.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes attachToRoot false so that RecyclerView adds the cell to the grid itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.custom_calendar_cell, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Binds the details and Fare (Price) for each date number.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cell for this grid slot; the list order is the layout order of the grid.
        val calendarCellBean = calendarCellBeanList[position]
        when {
            // A date of 0 marks a slot with no day. Setting GONE collapses the cell so it shows
            // nothing and cannot be tapped.
            calendarCellBean.date == 0 -> {
                holder.tvDate.visibility = View.INVISIBLE
                holder.tvFare.visibility = View.INVISIBLE
                holder.view.isClickable = false
                (holder.view as CardView).setCardBackgroundColor(Color.parseColor("#fafafa"))
                holder.view.visibility = View.GONE
            }
            // One-way mode, which here also covers multi-city and bus searches.
            !mActivity.isRoundTrip -> {
                holder.view.setOnClickListener {
                    val intent = Intent()
                    try {
                        // The cell's day is joined with currentBean's month and year, then parsed
                        // to midnight in the device time zone. The caller receives that value
                        // through the "date" extra.
                        intent.putExtra("date", dateFormat.parse("${calendarCellBean.date}-${currentBean.month}-${currentBean.year}")!!.time)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    mActivity.setResult(Activity.RESULT_OK, intent)
                    mActivity.finish()
                }
                holder.view.visibility = View.VISIBLE
                holder.tvDate.visibility = View.VISIBLE
                holder.tvDate.text = calendarCellBean.date.toString()
                // Multi-city and bus searches show no fares. The dots are stopped and hidden
                // because a recycled holder may still be animating them from an earlier cell.
                if (mActivity.isMultiCity || mActivity.source.equals("bus", ignoreCase = true)) {
                    holder.progressBar.visibility = View.GONE
                    holder.progressBar.stop()
                } else {
                    // A fare is shown only after currentBean reports that fares are loaded. Until
                    // then the fare stays hidden and the dots may run.
                    if (!TextUtils.isEmpty(calendarCellBean.bookMsg.toString())) {
                        if (currentBean.isStatusFareUpdate) {
                            // The string "0" stands for no fare and shows "N/A". The comparison is
                            // against a String, so a numeric zero stored as another type does not
                            // match here.
                            if (calendarCellBean.bookMsg == "0") {
                                holder.tvFare.text = "N/A"
                                holder.progressBar.stop()
                                holder.progressBar.visibility = View.GONE
                                holder.tvFare.visibility = View.VISIBLE
                            } else {
                                // bookMsg must be a Double, for example 2499.0, which is formatted
                                // by EMTUtils.formatAmount into R.string.amount. Any other type
                                // throws at the cast and falls into the catch, which shows "N/A".
                                try {
                                    holder.tvFare.text = mActivity.resources.getString(
                                        R.string.amount,
                                        EMTUtils.formatAmount(calendarCellBean.bookMsg as Double)
                                    )
                                    holder.progressBar.stop()
                                    holder.progressBar.visibility = View.GONE
                                    holder.tvFare.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    holder.tvFare.text = "N/A"
                                    holder.progressBar.stop()
                                    holder.progressBar.visibility = View.GONE
                                    holder.tvFare.visibility = View.VISIBLE
                                    e.printStackTrace()
                                }

                            }
                        } else {
                            holder.tvFare.visibility = View.INVISIBLE
                            // While fares are pending, the dots start only if currentBean asks for
                            // progress to be shown.
                            if (currentBean.showProgress) {
                                holder.progressBar.visibility = View.VISIBLE
                                holder.progressBar.start()
                            }
                        }
                    } else {
                        holder.tvFare.visibility = View.INVISIBLE
                        holder.progressBar.stop()
                        holder.progressBar.visibility = View.GONE
                    }
                    // After five seconds, if fares have still not arrived, the spinner and fare
                    // are hidden. The timer captures the holder, not the position, so after
                    // scrolling it acts on whichever cell that holder then shows.
                    object : CountDownTimer(5000, 1000) {
                        override fun onTick(l: Long) {}
                        override fun onFinish() {
                            if (!currentBean.isStatusFareUpdate) {
                                holder.progressBar.visibility = View.GONE
                                holder.tvFare.visibility = View.GONE
                                holder.progressBar.stop()
                            }
                        }
                    }.start()
                }
                // Used for the selected highlight. In multi-city mode it is replaced by the
                // activity's selected departure.
                var departDate: String = dateFormat.format(Date(mDepartureDate))
                val currentDate = "${calendarCellBean.date}-${currentBean.month}-${currentBean.year}"
                val date: String
                if (mActivity.isMultiCity) {
                    // Multi-city days must not precede min_date rather than today.
                    // selected_depart_date is forced non-null here, so it must be set before
                    // binding.
                    date = dateFormat.format(Date(mActivity.min_date))
                    departDate = dateFormat.format(Date(mActivity.selected_depart_date!!.toLong()))
                    holder.tvFare.visibility = View.INVISIBLE
                } else {
                    // Today is formatted and re-parsed to midnight, so today itself is not
                    // "before" and stays selectable. Example: today 10-05-2024 disables 9-5-2024
                    // but not 10-5-2024.
                    date = dateFormat.format(Date())
                }
                // A disabled view ignores taps, so the click listener set above never fires for
                // past days.
                if (isDateBeforeSelected(currentDate, date)) {
                    holder.view.isEnabled = false
                    holder.view.isClickable = false
                    (holder.view as CardView).setCardBackgroundColor(Color.parseColor("#fafafa"))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.lightgray))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.lightgray))
                } else {
                    holder.view.isEnabled = true
                    holder.view.isClickable = true
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.gray))
                }
                // Runs after the enable step so the selected colours override the normal or greyed
                // ones.
                if (isDateSelected(currentDate, departDate)) {
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                }
                // Applied last, so codes 1, 2 and 3 recolour the fare text even on a selected
                // cell. Any other non-zero code leaves the colour unchanged.
                if (calendarCellBean.cheapest != 0) {
                    if (calendarCellBean.cheapest == 1) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.green))
                    }

                    if (calendarCellBean.cheapest == 2) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
                    }

                    if (calendarCellBean.cheapest == 3) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
                    }
                }
            }
            // Round-trip mode. It mirrors the one-way branch, but the lower bound is the stored
            // departure and the return range is also drawn.
            mActivity.isRoundTrip -> {
                holder.view.setOnClickListener {
                    val intent = Intent()
                    try {
                        intent.putExtra("date", dateFormat.parse("${calendarCellBean.date}-${currentBean.month}-${currentBean.year}")!!.time)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    mActivity.setResult(Activity.RESULT_OK, intent)
                    mActivity.finish()
                }
                holder.view.visibility = View.VISIBLE
                holder.tvDate.visibility = View.VISIBLE
                // Unlike one-way mode, there is no multi-city or bus check, so the fare and
                // progress logic always runs.
                holder.tvDate.text = "" + calendarCellBean.date
                if (!TextUtils.isEmpty(calendarCellBean.bookMsg.toString())) {
                    if (currentBean.isStatusFareUpdate) {
                        if (calendarCellBean.bookMsg == "0") {
                            holder.tvFare.text = "N/A"
                            holder.progressBar.stop()
                            holder.progressBar.visibility = View.GONE
                            holder.tvFare.visibility = View.VISIBLE
                        } else {
                            try {
                                holder.tvFare.text =
                                    "\u20B9" + EMTUtils.formatAmount(calendarCellBean.bookMsg as Double)
                                holder.progressBar.stop()
                                holder.progressBar.visibility = View.GONE
                                holder.tvFare.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                holder.tvFare.text = "N/A"
                                holder.progressBar.stop()
                                holder.progressBar.visibility = View.GONE
                                holder.tvFare.visibility = View.VISIBLE
                                e.printStackTrace()
                            }

                        }
                    } else {
                        holder.tvFare.visibility = View.INVISIBLE
                        if (currentBean.showProgress) {
                            holder.progressBar.visibility = View.VISIBLE
                            holder.progressBar.start()
                        }
                    }
                } else {
                    holder.tvFare.visibility = View.INVISIBLE
                    holder.progressBar.stop()
                    holder.progressBar.visibility = View.GONE
                }
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(l: Long) {}
                    override fun onFinish() {
                        if (!currentBean.isStatusFareUpdate) {
                            holder.progressBar.visibility = View.GONE
                            holder.tvFare.visibility = View.GONE
                            holder.progressBar.stop()
                        }
                    }
                }.start()
                val departDate: String = dateFormat.format(Date(mDepartureDate))
                val currentDate = "${calendarCellBean.date}-${currentBean.month}-${currentBean.year}"
                // Days before the departure are disabled, so a return cannot be picked earlier
                // than it. The departure day itself is not before and stays enabled.
                if (isDateBeforeSelected(currentDate, departDate)) {
                    holder.view.isEnabled = false
                    holder.view.isClickable = false
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.lightgray))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.lightgray))
                    (holder.view as CardView).setCardBackgroundColor(Color.parseColor("#fafafa"))
                } else {
                    holder.view.isEnabled = true
                    holder.view.isClickable = true
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.gray))
                }
                if (isDateSelected(currentDate, departDate)) {
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                }
                // With nothing stored this formats the epoch day, so no cell in a current month
                // matches it.
                val returnDate: String = dateFormat.format(Date(mReturnDate))
                if (isDateSelected(currentDate, returnDate)) {
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                }
                // Checked after both endpoint highlights. Because the bounds are strict, the
                // endpoints keep the primary colour. Example: departure 10-05 and return 14-05
                // shade days 11 to 13.
                if (isDateBetween(departDate, returnDate, currentDate)) {
                    (holder.view as CardView).setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.calendar_selected_range_bg))
                    holder.tvDate.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                    holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                }
                // Applied last, overriding the white text of selected and in-range cells for codes
                // 1 to 3.
                if (calendarCellBean.cheapest != 0) {
                    if (calendarCellBean.cheapest == 1) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.green))
                    }

                    if (calendarCellBean.cheapest == 2) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
                    }

                    if (calendarCellBean.cheapest == 3) {
                        holder.tvFare.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
                    }
                }
            }
        }
    }

    /**
     * Returns cell count of the grid.
     */
    override fun getItemCount(): Int {
        // The count includes the empty date-0 slots, which are bound but hidden.
        return calendarCellBeanList.size
    }

    /**
     * Looks up the cell's child views once per holder so binding does not search the layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        var tvDate: TextView
        var tvFare: TextView
        val progressBar: DotsProgressBar

        init {
            this.view = itemView
            progressBar = itemView.findViewById(R.id.dotsProgressBar)
            tvDate = itemView.findViewById(R.id.tvDate)
            tvFare = itemView.findViewById(R.id.tvFare)
            // The dot count is fixed once at creation; binding only starts, stops, shows or hides
            // the dots.
            progressBar.setDotsCount(3)
        }
    }

    /**
     * Returns true only when date1 is strictly earlier than date2. On a parse error it returns
     * false, so the cell is treated as selectable. A new formatter is built on each call, using
     * the default locale.
     */
    private fun isDateBeforeSelected(date1: String, date2: String): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            return sdf.parse(date1).before(sdf.parse(date2))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * True only for days strictly after the departure and strictly before the return. If the
     * return is the epoch day or earlier than the departure, no day qualifies and nothing is
     * shaded.
     */
    private fun isDateBetween(departDate: String, returnDate: String, currentDate: String): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val departureDate = sdf.parse(departDate)
            val returningDate = sdf.parse(returnDate)
            val currentDateObj = sdf.parse(currentDate)
            return currentDateObj.after(departureDate) && currentDateObj.before(returningDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Both strings parse to midnight, so equal days compare as 0 even when their padding differs,
     * for example "5-3-2024" and "05-03-2024".
     */
    private fun isDateSelected(date1: String, date2: String): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            return sdf.parse(date1).compareTo(sdf.parse(date2)) == 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

}
