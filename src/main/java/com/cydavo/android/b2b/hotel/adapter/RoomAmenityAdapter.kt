/*
 * Lists hotel amenity names in a RecyclerView, one h_room_amenity row with a single TextView per
 * HotelAmenities entry. The view holder caches that TextView when the row is inflated, and each
 * bind writes the name for the row's position.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.hotel.beans.HotelAmenities

class RoomAmenityAdapter(private val amenities: List<HotelAmenities>) : RecyclerView.Adapter<RoomAmenityAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var amenity: TextView

        init {
            amenity = itemView.findViewById(R.id.amenity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.h_room_amenity, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // The amenity text is set only when Validator accepts the name, else cleared.
        if (Validator.isValid(amenities[position].amenity)) {
            viewHolder.amenity.text = amenities[position].amenity
        } else {
            // Clearing matters because rows are recycled and would otherwise keep another
            // amenity's name.
            viewHolder.amenity.text = ""
        }
    }

    override fun getItemCount(): Int {
        // The row count follows the list size.
        return amenities.size
    }
}
