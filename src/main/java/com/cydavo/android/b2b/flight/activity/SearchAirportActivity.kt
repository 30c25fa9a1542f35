/*
 * Lets the user pick an airport from a list and returns it to the calling activity as a result. On
 * start, recent searches are loaded from the database, then popular cities, each under a section
 * header, and the combined list is shown through an inner adapter on the UI thread. Typing in the
 * search field swaps the rows for all application airports and runs a database filter query whose
 * results replace the list, while an empty field restores the default rows. The activity and the
 * adapter share one list object, so clearing the adapter also empties the activity's list. Tapping
 * an airport row stores it in the recent-search history and finishes with that airport as the
 * result.
 */
package com.cydavo.android.b2b.flight.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.database.entities.FlightRecentCity
import com.cydavo.android.b2b.flight.beans.Item
import com.cydavo.android.b2b.flight.beans.SectionItem
import io.reactivex.disposables.Disposable

import java.util.Locale

class SearchAirportActivity : BaseActivity() {

    /**
     * Null until initCity runs after both database queries, which is why the text watcher reaches
     * it through safe calls.
     */
    private var listAdapter: AirportsListAdapter? = null

    /**
     * Headers plus recent and popular rows, filled by the two subscriptions in that order and
     * shown whenever the search field is empty.
     */
    private val defaultAirports = ArrayList<Item>()
    private lateinit var search_history: ArrayList<Item>
    private lateinit var popular_city: ArrayList<Item>
    /**
     * After updateAirportsList the adapter's airports refers to this same object, so adapter clear
     * and filter empty it too; that is why the watcher can addAll here without clearing it first.
     */
    internal var flightGetAirport = ArrayList<Item>()

    init {
        search_history = ArrayList()
        popular_city = ArrayList()
    }

    companion object {
        /**
         * Intent extra key under which the chosen airport entity is returned to the caller.
         */
        const val RESULT_NAME = "result_name"
        private val TAG = SearchAirportActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Select City/Airport"
        setContentView(R.layout.search_airport_activity)
    }

    /**
     * Popular cities are requested only from this success callback, so "Recent Searches" always
     * comes before "Popular Cities" in defaultAirports; if this query fails the error is only
     * logged and the popular list is never requested.
     */
    override fun initLayout() {
        try {
            mApplication.database?.flightDao()?.getRecentSearchedCity()?.subscribe(
                {
                    search_history.addAll(it)
                    // A header is added only for a section with rows; with no history and no
                    // popular cities the initial list is empty.
                    if (search_history.size > 0) {
                        val sectionItem = SectionItem("Recent Searches")
                        defaultAirports.add(sectionItem)
                        defaultAirports.addAll(search_history)
                    }
                    initPopularCity()
                }, {
                    Log.e("FlightPopularCity", "accept: ", it)
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initPopularCity() {
        mApplication.database?.flightDao()?.getPopularList()?.subscribe(
            {
                popular_city.addAll(it)
                if (popular_city.size > 0) {
                    val sectionItem = SectionItem("Popular Cities")
                    defaultAirports.add(sectionItem)
                    defaultAirports.addAll(popular_city)
                }
                // initCity touches views, so it is posted to the UI thread instead of running in
                // the subscription callback.
                runOnUiThread {
                    initCity()
                }
            },
            {
                Log.e("FlightPopularCity", "accept: ", it)
            }
        )
    }

    private fun initCity() {

        try {
            listAdapter = AirportsListAdapter(R.layout.search_airport_list_item)
            val listView = findViewById<ListView>(R.id.search_airport_list)
            listView.adapter = listAdapter
            // With 2 recent searches and 3 popular cities, this copies 7 rows, two of them
            // headers.
            flightGetAirport.addAll(defaultAirports)
            printLog(flightGetAirport)
            listAdapter!!.updateAirportsList(flightGetAirport)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun setData() {
        // Returning false lets the EditText still handle the touch itself after focus in touch
        // mode is enabled.
        findViewById<EditText>(R.id.inputSearch).setOnTouchListener { v, event ->
            findViewById<EditText>(R.id.inputSearch).setFocusableInTouchMode(true)

            false
        }

        findViewById<EditText>(R.id.inputSearch).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                cs: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
            }

            override fun onTextChanged(
                cs: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
            }

            override fun afterTextChanged(arg0: Editable) {
                val text = findViewById<EditText>(R.id.inputSearch).text.toString().lowercase(Locale.getDefault())
                if (text.isNotEmpty()) {
                    try {
                        // Clearing also empties flightGetAirport through the shared list, and
                        // updateAirportsList then refills loadedAirports with every airport, which
                        // filter falls back to.
                        listAdapter?.clear()
                        findViewById<TextView>(R.id.search_airport_label).visibility = View.VISIBLE
                        flightGetAirport.addAll(mApplication.airports)
                        listAdapter?.updateAirportsList(flightGetAirport)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                    // Runs after updateAirportsList so loadedAirports already holds all airports;
                    // input of only spaces is non-empty here but trims to empty in filter, so all
                    // airports stay listed.
                    listAdapter?.filter(text)
                } else {
                    try {
                        listAdapter?.clear()
                        // The label is shown only while a search term is present.
                        findViewById<TextView>(R.id.search_airport_label).visibility = View.GONE
                        flightGetAirport.addAll(defaultAirports)
                        listAdapter?.updateAirportsList(flightGetAirport)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    override fun setClickListener() {
        Log.d(TAG, "setClickListener method called")
    }

    /**
     * Rows are read from airports through the overridden getCount and getView rather than from the
     * ArrayAdapter's own string storage.
     */
    private inner class AirportsListAdapter(
        val resource: Int
    ) : ArrayAdapter<String>(mActivity, resource) {
        private val loadedAirports: ArrayList<Item>
        internal var inflater: LayoutInflater
        private var airports: ArrayList<Item>
        // The typed query still running; a newer query or a clear disposes it.
        private var airportQuery: Disposable? = null

        init {
            loadedAirports = ArrayList()
            airports = ArrayList()
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        fun updateAirportsList(airportsList: ArrayList<Item>) {
            Log.d(TAG, "SearchAirport updateList starts")
            airports = airportsList
            // loadedAirports keeps a separate copy of the loaded rows, so filter can restore them after
            // airports has been cleared.
            loadedAirports.addAll(airportsList)
            notifyDataSetChanged()
            Log.d(TAG, "SearchAirport updateList finish")
        }

        /**
         * Does not call the superclass clear or notify; disposing the pending query keeps its late
         * results out of the emptied list.
         */
        override fun clear() {
            airportQuery?.dispose()
            airports.clear()
            loadedAirports.clear()
        }

        override fun getCount(): Int {
            return airports.size
        }

        /**
         * A new row view is inflated on every call, and the incoming convertView is returned only
         * when the item is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val airport = airports[position]
            val airportName: String
            val place: String
            val airportCode: String?

            if (airport != null) {
                if (airport.isSection()) {
                    val sectionItem = airport as SectionItem

                    // Header rows use a separate layout from airport rows, so a header view is
                    // never rebound as an airport row.
                    convertView = inflater.inflate(R.layout.search_city_section, null)

                    // Section headers are not clickable
                    convertView.setOnClickListener(null)
                    convertView.setOnLongClickListener(null)
                    convertView.isLongClickable = false

                    val sectionView = convertView.findViewById<TextView>(R.id.tvSection)
                    sectionView.text = sectionItem.title
                } else {
                    // Any non-section row is cast to AirportEntity, so an Item of another type
                    // here throws ClassCastException.
                    val item = airports[position] as AirportEntity
                    airportName = "${item.cityName}, ${item.country}"
                    place = "${item.airportName} Airport"
                    airportCode = item.airportCode
                    convertView = inflater.inflate(resource, parent, false)
                    val airportNameView =
                        convertView.findViewById<TextView>(R.id.search_airport_list_item_name)
                    val placeView =
                        convertView.findViewById<TextView>(R.id.search_airport_list_airport_name)
                    val airportCodeView =
                        convertView.findViewById<TextView>(R.id.search_airport_list_item_name_code)
                    airportCodeView.text = airportCode
                    placeView.text = place
                    airportNameView.text = airportName
                    // The history insert is started before finish, and runs on its own thread, so
                    // it goes on after the activity closes.
                    convertView.setOnClickListener {
                        insertCurrentAirport(item)

                        val data = Intent()
                        data.putExtra(RESULT_NAME, item)
                        this@SearchAirportActivity.setResult(Activity.RESULT_OK, data)
                        this@SearchAirportActivity.finish()
                    }
                }
            }
            return convertView!!
        }

        /**
         * Copies the five location fields into a history entity and inserts it on a new thread so
         * the database write stays off the UI thread.
         */
        private fun insertCurrentAirport(item: AirportEntity) {
            val searchCity = FlightRecentCity().apply {
                airportCode = item.airportCode
                airportName = item.airportName
                cityCode = item.cityCode
                cityName = item.cityName
                country = item.country
            }

            Thread {
                val result = mApplication.database?.flightDao()?.insertToSearchHistory(searchCity)
                Log.d(TAG, "city inserted $result")
            }.start()
        }

        fun filter(charText: String) {
            val charText = charText.lowercase(Locale.getDefault())
            // Trims leading and trailing characters at or below a space, so spaces and control
            // characters such as tabs are removed.
            val finalText = charText.trim { it <= ' ' }
            // Clearing airports empties the shared list at once, and rows reappear only when the
            // query callback posts its results. The earlier query is disposed first.
            airportQuery?.dispose()
            airports.clear()
            if (finalText.isEmpty()) {
                airports.addAll(loadedAirports)
            } else {
                // Wraps the term in percent signs, so "del" becomes "%del%" and, as a SQL LIKE
                // pattern, matches it anywhere in the searched text.
                val query = "%$finalText%"

                // Declared before subscribe so the success callback can check whether its own
                // subscription has since been disposed.
                var running: Disposable? = null
                running = mApplication.database?.flightDao()?.getFilteredAirportList(query)?.subscribe({
                    // Results are added on the UI thread because the adapter's list must change
                    // only there; those of a query disposed meanwhile are dropped.
                    runOnUiThread {
                        if (running?.isDisposed == false) {
                            airports.addAll(it)
                            notifyDataSetChanged()
                        }
                    }
                }, {
                    // On a failed query the list falls back to every loaded row rather than
                    // staying empty.
                    runOnUiThread {
                        airports.clear()
                        airports.addAll(loadedAirports)
                        notifyDataSetChanged()
                    }
                    Log.e(TAG, "accept: ", it)
                })
                // Stored so the next filter call or a clear can dispose this query.
                airportQuery = running
            }
        }
    }
}
