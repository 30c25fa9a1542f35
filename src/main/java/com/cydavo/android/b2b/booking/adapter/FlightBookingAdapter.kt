/*
 * Binds booking rows showing the airline logo, outbound sector and travel date, confirmation id
 * and status, and passes row taps with their position to ItemClickListener. Rows follow
 * bookingList in the order the caller supplies it. FlightBookingList sorts that list first and
 * uses getItem to read the booking behind a tapped position.
 */
package com.cydavo.android.b2b.booking.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.model.Bookinglist
import com.cydavo.android.b2b.booking.model.Statement
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.squareup.picasso.Picasso

class FlightBookingAdapter internal constructor(private val context: Context, private val bookingList: List<Bookinglist>, private val statementList: List<Statement>?) : RecyclerView.Adapter<FlightBookingAdapter.ViewHolder>() {

    internal var clickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.flight_booking_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.view.tag = position
        // The logo URL is the flight_logo string resource filled with the outbound airline, and
        // Picasso loads it into the row's image.
        Picasso.with(context).load(context.getString(R.string.flight_logo,bookingList[position].outBoundAirLine)).into(viewHolder.imageFlight)
        val date = bookingList[position].outBoundTravelDate
        if (date != null) {
            // The text before the first dash is kept, and the rest is reformatted from ddMMMyyyy
            // to dd MMM yyyy, so a tail like 05JanYYYY becomes 05 Jan YYYY.
            val sDate = date.substringBefore("-")
            val secDate = sDate+"-"+   EMTUtils.parseDate("ddMMMyyyy", "dd MMM yyyy", date.substringAfter("-"))
            // Only the sector text before the first semicolon is shown. If the date is null, this
            // whole line is skipped and a recycled row keeps its old text.
            viewHolder.tvBookingDate.text = bookingList[position].outBoundSector.substringBefore(";") + " | "+secDate
        }
        viewHolder.tvJourney.text = bookingList[position].confirmationId
        viewHolder.tvStatus.text  = bookingList[position].status
    }

    override fun getItemCount(): Int {
        return bookingList.size
    }



    fun setClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    fun getItem(position :Int): Bookinglist {
        return bookingList[position]
    }

    inner class ViewHolder internal constructor(val view : View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        internal var imageFlight: ImageView =  view.findViewById(R.id.image_convey)
        internal var tvBookingDate: TextView = view.findViewById(R.id.tv_bookingDate)
        internal var tvJourney: TextView = view.findViewById(R.id.tv_journey)
        internal var tvStatus: TextView = view.findViewById(R.id.tv_status)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {

            // The position is passed on unchanged and can be NO_POSITION if the row was removed.
            clickListener?.onClick(view, adapterPosition)
        }


    }


}
