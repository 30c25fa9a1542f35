/*
 * Lists airlines as checkbox rows on the filter screen and keeps each row's check, its model's
 * isSelected flag and the activity's airline filter in step. A row starts checked if its code is
 * already in the activity's filterOptions.airList. Toggling a row adds or removes that code
 * through the activity and records the new state on the model. resetData swaps in a new list.
 */
package com.cydavo.android.b2b.flight.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.flight.beans.AirListModel
import com.cydavo.android.b2b.flight.filter.FlightFilterActivity
import com.squareup.picasso.Picasso

class FlightFilterAdapter(private val context: FlightFilterActivity, private var filterModelList: List<AirListModel>?) : RecyclerView.Adapter<FlightFilterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightFilterAdapter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.f_filter_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(filterModelList!![position])
    }

    override fun getItemCount(): Int {
        return filterModelList!!.size
    }

    /**
     * Only replaces the list. The caller has to notify the adapter before the rows show the new
     * data.
     */
    fun resetData(filterModelList: List<AirListModel>) {
        this.filterModelList = filterModelList
    }

    inner class ViewHolder(internal var view: View) : RecyclerView.ViewHolder(view) {

        val chkFlight: CheckBox

        init {
            chkFlight = view.findViewById<CheckBox>(R.id.check)!!

            // A tap anywhere on the row acts as a tap on the checkbox, so it runs the same change
            // listener.
            view.setOnClickListener { chkFlight.performClick() }
        }

        fun bind(airListModel: AirListModel) {
            // A code counts as chosen if it is one of airList's codes. This step only ever sets
            // true and never clears a flag.
            if (context.filterOptions.airList.contains(filterModelList!![adapterPosition].air_code!!)) {
                filterModelList!![adapterPosition].isSelected = true
            }
            // Detaching the listener first stops the isChecked assignment below from calling
            // addAirToFilter or removeAirFromFilter on a recycled row.
            chkFlight.setOnCheckedChangeListener(null)
            chkFlight.isChecked = filterModelList!![adapterPosition].isSelected
            chkFlight.tag = adapterPosition
            // The handler reads adapterPosition when it fires, so it acts on the row's position at
            // that moment rather than at bind time.
            chkFlight.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    context.addAirToFilter(filterModelList!![adapterPosition].air_code!!)
                else
                    context.removeAirFromFilter(filterModelList!![adapterPosition].air_code!!)

                filterModelList!![adapterPosition].isSelected = isChecked
            }

            view.findViewById<TextView>(R.id.tv_name_Airline).text = airListModel.airlines
            val imageView = view.findViewById<ImageView>(R.id.image_airlines)
            // The logo is loaded with Picasso from the flight_logo string formatted with this
            // row's airline code.
            Picasso.with(context).load(context.getString(R.string.flight_logo, airListModel.air_code)).into(imageView)
        }


    }
}
