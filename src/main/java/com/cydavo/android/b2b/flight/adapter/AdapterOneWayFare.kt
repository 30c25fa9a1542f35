/*
 * Lists the fare options of a flight as radio-button rows, one selected at a time, each showing
 * its total with markup added and, for one fare kind, a redeem label. selectedPosition starts at
 * 0, so the first row is chosen before any tap, and it decides which row is highlighted and
 * checked. A row tap updates it, rebinds every row and then tells the registered listener.
 */
package com.cydavo.android.b2b.flight.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.utils.MarkupFareHelper
import com.cydavo.android.b2b.flight.utils.MultiFareHandling

class AdapterOneWayFare(val activity: BaseActivity, private val segmentList: List<SegmentsItem>?) : RecyclerView.Adapter<AdapterOneWayFare.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    var selectedPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.flight_fare_item_one_way_list, parent, false)
        return ViewHolder(activity, itemView)
    }

    override fun getItemCount(): Int {
        return segmentList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(segmentList!![position])
    }

    inner class ViewHolder(val activity: BaseActivity, val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(segmentsItem: SegmentsItem) {
            val rdbFare = view.findViewById<RadioButton>(R.id.rdbCheck)
            // Both colours are set explicitly because a recycled row view keeps the background a
            // previous bind gave it.
            if (adapterPosition == selectedPosition) {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.lightgray))
            } else {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            }
            rdbFare.isChecked = adapterPosition == selectedPosition
            // The tag holds the position at bind time, and the click handler reads it back to
            // learn which row was tapped.
            view.tag = adapterPosition
            view.findViewById<RadioButton>(R.id.rdbCheck).text = MultiFareHandling(activity).getFareType(segmentsItem.fareIndicator)
            // The shown total is the fare without markup plus the markup MarkupFareHelper computes
            // from the segment and the search request. For example, 5000 + 250 is displayed as the
            // formatted 5250.
            view.findViewById<TextView>(R.id.tvAmount).text = activity.getString(R.string.amount,EMTUtils.formatAmount(
                segmentsItem.fare.totalFareWithOutMarkUp + MarkupFareHelper(segmentsItem,activity.mSearchRequest).totalMarkupAmount ))
            view.setOnClickListener { v ->
                selectedPosition = v.tag.toString().toInt()
                // Rebinding every row clears the previous row's highlight and radio check, since a
                // row reads selectedPosition only during bind.
                notifyDataSetChanged()
                onItemClickListener?.onItemClick(v, selectedPosition)
            }

            // Both branches set visibility for the same recycling reason as the background.
            if (segmentsItem.fareIndicator == 9) {
                view.findViewById<TextView>(R.id.tvRedem).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvRedem).visibility = View.GONE
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
