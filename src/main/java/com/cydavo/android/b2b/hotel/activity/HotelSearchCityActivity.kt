/*
 * Lets the user pick a hotel city from a list parsed out of the bundled hotel_data.json asset and
 * returns the pick to the caller. setData parses the asset with Gson into cityList and hands that
 * same list to HotelSearchCityAdapter. The search box's watcher sends each edit to the adapter's
 * filter, which rewrites cityList in place. A row tap puts the chosen CityModel under
 * "hotel_city", sets RESULT_OK and finishes.
 */
package com.cydavo.android.b2b.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.hotel.adapter.HotelSearchCityAdapter
import com.cydavo.android.b2b.hotel.beans.CityModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class HotelSearchCityActivity : BaseActivity() {
    internal lateinit var adapter: HotelSearchCityAdapter
    private var cityList: ArrayList<CityModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title="Select City"
        setContentView(R.layout.h_activity_search_city)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
    }


    override fun initLayout() {
        findViewById<ListView>(R.id.listview).onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val intent = Intent()
            // cityList is the same list the adapter filters in place, so position matches the row
            // currently shown, not an index into the full city set.
            intent.putExtra("hotel_city", cityList[position])
            setResult(RESULT_OK, intent)
            finish()
        }

        findViewById<EditText>(R.id.search).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                    // The text is lowercased here and again inside adapter.filter, but it is not
                    // trimmed, so leading spaces stay part of the query.
                    val text: String = findViewById<EditText>(R.id.search).text.toString().lowercase(Locale.getDefault())
                    // If setData has not yet created the adapter, the lateinit access throws, and
                    // this catch only prints the trace, leaving the list unfiltered.
                    try {
                        adapter.filter(text)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

            }

        })
    }

    override fun setData() {
        initCityList()
    }

    override fun setClickListener() {
    }

    private fun initCityList() {

        val gson = Gson()
        // The TypeToken keeps the generic element type, which a plain class literal would lose, so
        // Gson builds CityModel objects rather than maps.
        val type: Type = object : TypeToken<List<CityModel>>() {}.type
        var jsonAssetString = EMTUtils.readAssetFile(
            mActivity,
            "hotel_data.json"
        )
        // By default Gson returns an ArrayList for a List target, which is why this cast succeeds;
        // the adapter keeps this exact list, so both see every filter.
        cityList = gson.fromJson<List<CityModel>>(jsonAssetString,type) as ArrayList<CityModel>
        adapter = HotelSearchCityAdapter(mActivity, cityList)
        findViewById<ListView>(R.id.listview).adapter = adapter

    }
}
