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
 * getCityList is the caller's list and is filtered in place. arrayList is the unfiltered copy
 * taken at construction and never changes.
 */
class HotelSearchCityAdapter(
    mContext: Context,
    private val getCityList: MutableList<CityModel>
) :
    BaseAdapter() {
    internal var inflater: LayoutInflater
    private val arrayList: ArrayList<CityModel>

    init {
        inflater = LayoutInflater.from(mContext)
        arrayList = ArrayList(getCityList)
    }

    override fun getCount(): Int {
        return getCityList.size
    }

    override fun getItem(position: Int): CityModel {
        return getCityList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var v = v
        if (v == null) {
            holder = ViewHolder()
            // The row is inflated without a parent, so layout params on the row root in XML are
            // ignored.
            v = inflater.inflate(R.layout.h_serchcityadapter, null)!!
            holder.city = v.findViewById<View>(R.id.city) as TextView
            holder.country = v.findViewById<View>(R.id.tv_country) as TextView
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


    /**
     * Keeps rows whose city or country contains the text, case-insensitive in the default locale,
     * so "ind" keeps a row with country "India". Empty text restores all rows. The query itself is
     * not trimmed.
     */
    fun filter(char: String) {
        val text = char.lowercase(Locale.getDefault())
        getCityList.clear()
        if (text.isEmpty()) {
            getCityList.addAll(arrayList)
        } else {
            for (s in arrayList) {
                if (s.city.trim().lowercase(Locale.getDefault())
                        .contains(text.lowercase(Locale.getDefault())) ||
                    s.country.trim().lowercase(Locale.getDefault())
                        .contains(text.lowercase(Locale.getDefault()))
                ) {
                    getCityList.add(s)
                }
            }
        }
        notifyDataSetChanged()
    }
}
