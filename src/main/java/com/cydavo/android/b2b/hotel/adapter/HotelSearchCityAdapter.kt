/*
 * Backs the city picker's ListView, showing each CityModel's city and country in an
 * h_serchcityadapter row. The activity creates the adapter with its own list and calls filter on
 * each search edit. getView reads from that same filtered list, so positions refer to the visible
 * rows.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.CityModel
import java.util.Locale

/**
 * cityList is the caller's list and is filtered in place. allCities is the unfiltered copy
 * taken at construction and never changes.
 */
class HotelSearchCityAdapter(
    mContext: Context,
    private val cityList: MutableList<CityModel>
) :
    BaseAdapter() {
    internal var inflater: LayoutInflater
    private val allCities: ArrayList<CityModel>

    init {
        inflater = LayoutInflater.from(mContext)
        allCities = ArrayList(cityList)
    }

    override fun getCount(): Int {
        return cityList.size
    }

    override fun getItem(position: Int): CityModel {
        return cityList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it changes whenever a filter removes rows.
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var v = v
        // A row is inflated only when no recycled view is given, and its holder is stored as the
        // tag so that later reuse skips findViewById.
        if (v == null) {
            holder = ViewHolder()
            v = inflater.inflate(R.layout.h_serchcityadapter, null)!!
            holder.city = v.findViewById(R.id.city)
            holder.country = v.findViewById(R.id.tv_country)
            v.setTag(holder)
        } else holder = v.getTag() as ViewHolder
        holder.city!!.text = getItem(position).city
        holder.country!!.text = getItem(position).country
        return v
    }

    internal inner class ViewHolder {
        internal var city: TextView? = null
        internal var country: TextView? = null
    }


    fun filter(query: String) {
        val text = query.lowercase(Locale.getDefault())
        cityList.clear()
        // An empty query restores the full list. The query is not trimmed, so " " keeps only
        // entries whose city or country contains an inner space.
        if (text.isEmpty()) {
            cityList.addAll(allCities)
        } else {
            for (s in allCities) {
                // City and country are trimmed and lowercased before a substring test, so "ind"
                // keeps a row whose country is "India" even if its city does not match.
                if (s.city.trim().lowercase(Locale.getDefault())
                        .contains(text.lowercase(Locale.getDefault())) ||
                    s.country.trim().lowercase(Locale.getDefault())
                        .contains(text.lowercase(Locale.getDefault()))
                ) {
                    cityList.add(s)
                }
            }
        }
        notifyDataSetChanged()
    }
}
