/*
 * Shows passengers under one header row in a RecyclerView. Position 0 is always the header, so the
 * item count is the list size plus one. Each passenger row at position p reads data[p - 1]; with
 * three passengers, positions 1 to 3 map to indices 0 to 2.
 */
package com.cydavo.android.b2b.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.beans.PaxBooking

// Adapter class
class BookingPaxAdapter(internal var data: List<PaxBooking>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        private val TYPE_HEADER = 0
        private val TYPE_ITEM = 1
    }

    /**
     * getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so the exception branch is reached
     * only for any other view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val row: View
        return when (viewType) {
            TYPE_HEADER -> {
                row = inflater.inflate(R.layout.booking_pax_header, parent, false)
                VHHeader(row)
            }
            TYPE_ITEM -> {
                row = inflater.inflate(R.layout.booking_pax_row, parent, false)
                VHItem(row)
            }

            else -> throw RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHItem) {
            // bind the passenger row
            val currentItem = getItem(position)
            // The title, first name and last name are joined with single spaces.
            holder.tvPaxName.text = currentItem.title+" " +currentItem.firstName+" "+currentItem.lastName
            holder.tvPaxType.text = currentItem.paxType
        } else if (holder is VHHeader) {

        }
    }

    /**
     * The extra one is the header row, so an empty list still shows the header.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isPositionHeader(position) -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }


    private fun getItem(position: Int): PaxBooking {
        // Position 0 is never passed here because onBindViewHolder only calls it for item holders.
        return data[position - 1]
    }
    /**
     * Looks up the name and type views once per inflated row so that rebinding does not search the
     * layout again.
     */
    inner class VHItem( itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPaxName: TextView = itemView.findViewById(R.id.tvPaxName)
        var tvPaxType: TextView = itemView.findViewById(R.id.tvPaxType)

    }

    inner class VHHeader( itemView: View) : RecyclerView.ViewHolder(itemView) {


    }


    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
}
