/*
 * Lets the user narrow a flight list by airline, number of stops, refundability, and onward and
 * return departure time slots. It edits a FilteringModel received in the intent and hands it back
 * as the activity result. setData reads the flight list and the model from the intent, builds the
 * airline adapter, and replays earlier choices onto the views through setPrevFilterOptions. The
 * click and check handlers then change the shared model and the eight time-slot booleans, which
 * must stay in step with the model's departure lists. Apply returns the model with resetFilter
 * false, while Reset and back clear it and return it with resetFilter true.
 */
package com.cydavo.android.b2b.flight.filter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.customview.OpenSansLightTextView
import com.cydavo.android.b2b.flight.adapter.FlightFilterAdapter
import com.cydavo.android.b2b.flight.beans.AirListModel
import com.cydavo.android.b2b.flight.beans.FilteringModel

/**
 * Registered as the listener for the all-flights checkbox, and for clicks on the eight time-slot
 * rows and the two buttons.
 */
class FlightFilterActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private val TAG = FlightFilterActivity::class.java.name

    /**
     * The model that every handler edits in place. It is lateinit, so setData must read it from
     * the intent before any handler or the getter touches it.
     */
    private lateinit var mFilterOptions: FilteringModel
    /**
     * Airline rows shown by the adapter. updateAllFlightsSelected compares the selected-airline
     * count against its size.
     */
    private var mFlightList: List<AirListModel>? = null
    private var mFilterAdapter: FlightFilterAdapter? = null

    /**
     * Onward slot flags, one per time range. Each is set when its slot is added to
     * onwardDepartureList and cleared when it is removed, and onClick reads it to choose between
     * adding and removing.
     */
    private var isMorning = false
    private var isWholeDay = false
    private var isEvening = false
    private var isNight = false

    /**
     * Return slot flags, kept the same way against returnDepartureList.
     */
    private var isReturnMorning = false
    private var isReturnWholeDay = false
    private var isReturnEvening = false
    private var isReturnNight = false


    /**
     * Only sets the title and the layout; the initLayout, setData and setClickListener overrides
     * fill and wire the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Filter")
        setContentView(R.layout.flight_filter_layout)
    }

    override fun initLayout() {
        val mRvFlights = findViewById<View>(R.id.rvFilterFlights) as RecyclerView
        initRecyclerView(mRvFlights)
    }

    override fun setData() {
        // The extra is cast to List<*> and filtered by type, so elements that are not AirListModel
        // are dropped. A missing extra fails the non-null cast.
        mFlightList = (intent.getSerializableExtra("filter_flights") as List<*>).filterIsInstance<AirListModel>()
        mFilterOptions = intent.getSerializableExtra("filterObj") as FilteringModel

            // Only this exact tripType string shows the return-departure slots and any other value
            // hides them. Return choices restored from the model are still applied to the views
            // while they are hidden.
            if ( mFilterOptions.tripType == "Round trip domestic"){
                findViewById<LinearLayout>(R.id.layout_return_departure).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layout_return_departure).visibility = View.GONE
            }
        initFilter()
    }

    private fun initFilter() {
        // The adapter is built with this activity as well as the list.
        mFilterAdapter = FlightFilterAdapter(this, mFlightList)
        val flights = findViewById<View>(R.id.rvFilterFlights) as RecyclerView
        flights.adapter = mFilterAdapter
        setPrevFilterOptions()
    }

    override fun setClickListener() {
        findViewById<LinearLayout>(R.id.layout_before).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_whole_day).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_evening).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_night).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.layout_rtr_morning).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_rtr_whole_day).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_rtr_evening).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_rtr_night).setOnClickListener(this)

        findViewById<Button>(R.id.btnReset).setOnClickListener(this)
        findViewById<Button>(R.id.btnApplyFilter).setOnClickListener(this)
        // Maps radio ids to stop counts 0, 1 and 2. setPrevFilterOptions maps the same counts back
        // by child position, so the children of rgStops must stay in this order.
        findViewById<RadioGroup>(R.id.rgStops).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbtn_direct -> mFilterOptions.numberOfStops = 0
                R.id.rbtn_one_stop -> mFilterOptions.numberOfStops = 1
                R.id.rbtn_more_stop -> mFilterOptions.numberOfStops = 2
            }
        }
        // Refundable is 0 and non-refundable is 1, mirrored by child positions 0 and 1 in
        // setPrevFilterOptions.
        findViewById<RadioGroup>(R.id.rgGroupRefundable).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbtn_refundable -> mFilterOptions.refundable = 0
                R.id.rbtn_non_refundable -> mFilterOptions.refundable = 1
            }
        }
    }

    private fun setAllFlightsChecked() {
        // The listener is removed while isChecked is set from code. Otherwise onCheckedChanged
        // would fire and select or clear every airline as if the user had tapped the box.
        findViewById<CheckBox>(R.id.chkAllFlight).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.chkAllFlight).isChecked = mFilterOptions.isAllFlight
        findViewById<CheckBox>(R.id.chkAllFlight).setOnCheckedChangeListener(this)
    }

    /**
     * Replays the model's saved choices onto the views. A stop count or refundable value outside
     * the mapped ones, such as the -1 left by a reset, leaves its radio group untouched.
     */
    private fun setPrevFilterOptions() {
        setAllFlightsChecked()
        //set stops
        if (mFilterOptions.numberOfStops == 0) {
            (findViewById<RadioGroup>(R.id.rgStops).getChildAt(0) as RadioButton).isChecked = true
        } else if (mFilterOptions.numberOfStops == 1) {
            (findViewById<RadioGroup>(R.id.rgStops).getChildAt(1) as RadioButton).isChecked = true
        } else if (mFilterOptions.numberOfStops == 2) {
            (findViewById<RadioGroup>(R.id.rgStops).getChildAt(2) as RadioButton).isChecked = true
        }

        if (mFilterOptions.refundable == 0) {
            (findViewById<RadioGroup>(R.id.rgGroupRefundable).getChildAt(0) as RadioButton).isChecked = true
        } else if (mFilterOptions.refundable == 1) {
            (findViewById<RadioGroup>(R.id.rgGroupRefundable).getChildAt(1) as RadioButton).isChecked = true
        }
        // set departure time
            var length = mFilterOptions.onwardDepartureList.size
            // Each saved onward slot is matched by its exact min and max strings, so a range such
            // as 00:00-12:00 matches none of the four branches and is ignored. The length check
            // guards the do-while, which would otherwise read index 0 of an empty list.
            if (length > 0) {
                var idx = 0
                do {
                    val timeObj = mFilterOptions.onwardDepartureList[idx]
                    if (timeObj.minTime == "00:00" && timeObj.maxTime == "11:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_before).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_morning).setImageResource(R.mipmap.sun_a)
                        isMorning = true
                    } else if (timeObj.minTime == "11:00" && timeObj.maxTime == "17:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_whole_day).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_whole_day).setImageResource(R.mipmap.ful_sun_a)
                        isWholeDay = true
                    } else if (timeObj.minTime == "17:00" && timeObj.maxTime == "21:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_evening).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_evening).setImageResource(R.mipmap.haf_sun_a)
                        isEvening = true
                    } else if (timeObj.minTime == "21:00" && timeObj.maxTime == "24:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_night).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_night).setImageResource(R.mipmap.moon_a)
                        isNight = true
                    }
                    idx++
                } while (idx < length)
            }
            // Same restore for the return list, using the rtr views and the return flags.
            length = mFilterOptions.returnDepartureList.size
            if (length > 0) {
                var idx = 0
                do {
                    val timeObj = mFilterOptions.returnDepartureList[idx]
                    if (timeObj.minTime == "00:00" && timeObj.maxTime == "11:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_rtr_morning).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_rtr_morning).setImageResource(R.mipmap.sun_a)
                        isReturnMorning = true
                    } else if (timeObj.minTime == "11:00" && timeObj.maxTime == "17:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_rtr_whole_day).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_rtr_whole_day).setImageResource(R.mipmap.ful_sun_a)
                        isReturnWholeDay = true
                    } else if (timeObj.minTime == "17:00" && timeObj.maxTime == "21:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_rtr_evening).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_rtr_evening).setImageResource(R.mipmap.haf_sun_a)
                        isReturnEvening = true
                    } else if (timeObj.minTime == "21:00" && timeObj.maxTime == "24:00") {
                        findViewById<OpenSansLightTextView>(R.id.tv_rtr_night).setTextColor(Color.parseColor("#1b5fbd"))
                        findViewById<ImageView>(R.id.image_rtr_night).setImageResource(R.mipmap.moon_a)
                        isReturnNight = true
                    }
                    idx++
                } while (idx < length)
            }
    }

    /**
     * Checking the box selects every airline, and unchecking it clears airList and deselects every
     * row. Each addAirToFilter call recomputes isAllFlight partway through the loop, so the
     * assignment after the loop sets it to the box's own state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            for (flight in mFlightList!!) {
                addAirToFilter(flight.air_code!!)
                // indexOf finds the first element equal to flight, so the flag is set on that
                // first equal element.
                mFlightList!![mFlightList!!.indexOf(flight)].isSelected = true
            }
        } else {
            mFilterOptions.airList.clear()
            for (flight in mFlightList!!) {
                mFlightList!![mFlightList!!.indexOf(flight)].isSelected = false
            }
        }
        mFilterOptions.isAllFlight = isChecked
        // The list is handed back to the adapter and redrawn so the rows show their new selection
        // state.
        mFilterAdapter!!.resetData(mFlightList!!)
        mFilterAdapter!!.notifyDataSetChanged()
    }



    /**
     * Public, unlike its neighbours; the adapter is constructed with this activity. Adding and
     * removing both recompute the all-flights box from the new count.
     */
    fun addAirToFilter(air_code: String) {
        mFilterOptions.airList.add(air_code)
        updateAllFlightsSelected()
    }

    fun removeAirFromFilter(air_code: String) {
        mFilterOptions.airList.remove(air_code)
        updateAllFlightsSelected()
    }

    /**
     * Example: with 4 flights, selecting the fourth airline makes the count 4 and ticks the box,
     * and removing one gives 3 and unticks it. setAllFlightsChecked updates the box without firing
     * onCheckedChanged.
     */
    private fun updateAllFlightsSelected() {
        val selectedCount = mFilterOptions.airList.size
        mFilterOptions.isAllFlight = mFlightList != null && selectedCount == mFlightList!!.size
        setAllFlightsChecked()
    }

    /**
     * Returns the live model rather than a copy, so changes made through it reach the returned
     * result.
     */
    val filterOptions: FilteringModel get() {
        return mFilterOptions
    }

    /**
     * Leaving with back goes through resetFilter, which clears every choice just as Reset does.
     * It runs first, so its result is set before the screen finishes and hands the result back.
     */
    override fun onBackPressed() {
        resetFilter()
        super.onBackPressed()
    }

    /**
     * Clears every choice in the model, using -1 for stops and refundability, so the previous
     * screen receives an emptied model with resetFilter true under result code 1, the same code
     * Apply uses. The activity finishes at once, so the time-slot flags and views are left as they
     * are.
     */
    private fun resetFilter() {
        mFilterOptions.resetFilter = true
        mFilterOptions.numberOfStops = -1
        mFilterOptions.airList.clear()
        mFilterOptions.onwardDepartureList.clear()
        mFilterOptions.returnDepartureList.clear()
        mFilterOptions.isAllFlight = false
        mFilterOptions.refundable = -1
        // The model is put back into the launching intent under the key it was read from, and that
        // intent is returned as the result.
        intent.putExtra("filterObj", mFilterOptions)
        setResult(1, intent)
        finish()
    }

    /**
     * Removes only the first onward slot with this exact min and max. Breaking right after the
     * remove stops the loop from iterating further over the list it just changed.
     */
    private fun removeTime(min: String?, max: String?) {
        for (time in mFilterOptions.onwardDepartureList) {
            if (time.minTime == min && time.maxTime == max) {
                mFilterOptions.onwardDepartureList.remove(time)
                break
            }
        }
    }

    /**
     * Return-list counterpart of removeTime, with the same first-match rule.
     */
    private fun removeReturnTime(min: String?, max: String?) {
        for (time in mFilterOptions.returnDepartureList) {
            if (time.minTime == min && time.maxTime == max) {
                mFilterOptions.returnDepartureList.remove(time)
                break
            }
        }
    }

    /**
     * Dispatches on view id. When a time-slot row's flag is false, its label turns #1b5fbd, the
     * active icon is shown and an AirTime with the slot's fixed range is appended. When the flag
     * is true, the label returns to #595959, the plain icon comes back and the matching range is
     * removed. Example: tapping evening twice adds 17:00-21:00 and then removes it, leaving the
     * list as it was.
     */
    override fun onClick(v: View) {
        when (v.id)
        {
            // Apply clears resetFilter so the caller can tell an applied model from a reset one,
            // then returns the model with result code 1.
            R.id.btnApplyFilter -> {
                mFilterOptions.resetFilter = false
                intent.putExtra("filterObj", mFilterOptions)
                setResult(1, intent)
                finish()
            }
            // The onward slots are 00:00-11:00, 11:00-17:00, 17:00-21:00 and 21:00-24:00. These
            // strings must match the ones that setPrevFilterOptions and removeTime compare
            // against.
            R.id.layout_before -> {
                if (!isMorning) {
                    findViewById<OpenSansLightTextView>(R.id.tv_before).setTextColor(Color.parseColor("#1b5fbd"))
                    findViewById<ImageView>(R.id.image_morning).setImageResource(R.mipmap.sun_a)
                    isMorning = true
                    val timeObj = FilteringModel.AirTime()
                    timeObj.minTime = "00:00"
                    timeObj.maxTime = "11:00"
                    mFilterOptions.onwardDepartureList.add(timeObj)
                } else {
                    findViewById<OpenSansLightTextView>(R.id.tv_before).setTextColor(Color.parseColor("#595959"))
                    findViewById<ImageView>(R.id.image_morning).setImageResource(R.mipmap.sun)
                    removeTime("00:00", "11:00")
                    isMorning = false
                }
            }
            R.id.layout_whole_day -> if (!isWholeDay) {
                findViewById<OpenSansLightTextView>(R.id.tv_whole_day).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_whole_day).setImageResource(R.mipmap.ful_sun_a)
                isWholeDay = true
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "11:00"
                timeObj.maxTime = "17:00"
                mFilterOptions.onwardDepartureList.add(timeObj)
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_whole_day).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_whole_day).setImageResource(R.mipmap.ful_sun)
                removeTime("11:00", "17:00")
                isWholeDay = false
            }
            R.id.layout_evening -> if (!isEvening) {
                findViewById<OpenSansLightTextView>(R.id.tv_evening).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_evening).setImageResource(R.mipmap.haf_sun_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "17:00"
                timeObj.maxTime = "21:00"
                mFilterOptions.onwardDepartureList.add(timeObj)
                isEvening = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_evening).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_evening).setImageResource(R.mipmap.haf_sun)
                removeTime("17:00", "21:00")
                isEvening = false
            }
            R.id.layout_night -> if (!isNight) {
                findViewById<OpenSansLightTextView>(R.id.tv_night).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_night).setImageResource(R.mipmap.moon_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "21:00"
                timeObj.maxTime = "24:00"
                mFilterOptions.onwardDepartureList.add(timeObj)
                isNight = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_night).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_night).setImageResource(R.mipmap.moon)
                removeTime("21:00", "24:00")
                isNight = false
            }
            // The return slots use the same four ranges but write to returnDepartureList and the
            // rtr views.
            R.id.layout_rtr_morning -> if (!isReturnMorning) {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_morning).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_rtr_morning).setImageResource(R.mipmap.sun_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "00:00"
                timeObj.maxTime = "11:00"
                mFilterOptions.returnDepartureList.add(timeObj)
                isReturnMorning = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_morning).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_rtr_morning).setImageResource(R.mipmap.sun)
                removeReturnTime("00:00", "11:00")
                isReturnMorning = false
            }
            R.id.layout_rtr_whole_day -> if (!isReturnWholeDay) {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_whole_day).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_rtr_whole_day).setImageResource(R.mipmap.ful_sun_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "11:00"
                timeObj.maxTime = "17:00"
                mFilterOptions.returnDepartureList.add(timeObj)
                isReturnWholeDay = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_whole_day).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_rtr_whole_day).setImageResource(R.mipmap.ful_sun)
                removeReturnTime("11:00", "17:00")
                isReturnWholeDay = false
            }
            R.id.layout_rtr_evening -> if (!isReturnEvening) {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_evening).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_rtr_evening).setImageResource(R.mipmap.haf_sun_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "17:00"
                timeObj.maxTime = "21:00"
                mFilterOptions.returnDepartureList.add(timeObj)
                isReturnEvening = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_evening).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_rtr_evening).setImageResource(R.mipmap.haf_sun)
                removeReturnTime("17:00", "21:00")
                isReturnEvening = false
            }
            R.id.layout_rtr_night -> if (!isReturnNight) {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_night).setTextColor(Color.parseColor("#1b5fbd"))
                findViewById<ImageView>(R.id.image_rtr_night).setImageResource(R.mipmap.moon_a)
                val timeObj = FilteringModel.AirTime()
                timeObj.minTime = "21:00"
                timeObj.maxTime = "24:00"
                mFilterOptions.returnDepartureList.add(timeObj)
                isReturnNight = true
            } else {
                findViewById<OpenSansLightTextView>(R.id.tv_rtr_night).setTextColor(Color.parseColor("#595959"))
                findViewById<ImageView>(R.id.image_rtr_night).setImageResource(R.mipmap.moon)
                removeReturnTime("21:00", "24:00")
                isReturnNight = false
            }

            // Reset returns the cleared model and finishes at once rather than clearing the screen
            // in place.
            R.id.btnReset -> resetFilter()

        }
    }

}
