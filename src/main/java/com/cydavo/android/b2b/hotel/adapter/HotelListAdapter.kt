/*
 * Shows hotel results in a RecyclerView as one hotel_list_item row per entry of hotelList, with
 * name, star rating, location, price and two Picasso-loaded images. Callers register an
 * OnItemClickListener to receive taps by adapter position, read the hotel with getSelectedItem,
 * and narrow the list by name with filter.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.HotelList
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * filter rewrites hotelList in place, so the caller's list changes too. allHotels keeps the
 * full set as it was at construction, and every filter rebuilds from that copy.
 */
class HotelListAdapter(
    private val context: Activity,
    private val hotelList: ArrayList<HotelList>
) : RecyclerView.Adapter<HotelListAdapter.ViewHolder>() {

    internal var onItemClickListener: OnItemClickListener? = null
    /**
     * The snapshot is taken once in init, so hotels the caller adds to hotelList later are dropped
     * by the next filter.
     */
    private var allHotels = ArrayList<HotelList>()
    init {
        if (hotelList.isNotEmpty()) {
            allHotels.addAll(hotelList)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.hotel_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = hotelList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(hotelList[position])
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        private val imgHotel: ImageView = view.findViewById(R.id.imgHotel)
        val progress: ProgressBar = view.findViewById(R.id.progress)
        private val tvHotelName: TextView = view.findViewById(R.id.tvHotelName)
        private val ratingHotel: RatingBar = view.findViewById(R.id.ratingHotel)
        private val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        private val tvHotelRate: TextView = view.findViewById(R.id.tvHotelRate)
        private val imgTripAdvisory: ImageView = view.findViewById(R.id.imgTripAdvisory)

        init {
            view.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
                // pending, and that value is passed on unchanged.
                onItemClickListener?.onItemClick(
                    view,
                    adapterPosition
                )
            }
        }

        fun getView(): View {
            return view
        }

        fun bind(item: HotelList) {
            tvHotelName.text = item.hotelName
            val hotelRating: String? = item.rating
            // The rating is parsed from text, so "4.5" shows four and a half stars; null or blank
            // shows zero, and non-numeric text makes toFloat throw.
            if (!hotelRating.isNullOrBlank()) {
                ratingHotel.rating = hotelRating.toFloat()
            } else {
                ratingHotel.rating = 0f
            }
            tvLocation.text = item.location
            val amount = item.totalPrice
            // The price is formatted through the amount string resource, with totalPrice passed as
            // its toString text.
            tvHotelRate.text=context.getString(R.string.amount, amount.toString())
            val image: String? = item.imageThumbUrl
            // A recycled row is reset here, so it shows nothing of the hotel bound to it before.
            progress.visibility = View.VISIBLE
            if (!image.isNullOrBlank()) {
                Picasso
                    .with(context)
                    .load(image)
                    .into(imgHotel, object : Callback {
                        // The spinner is hidden only on success; on error it stays visible over
                        // the empty image.
                        override fun onSuccess() {
                            progress.visibility = View.GONE
                        }

                        override fun onError() {}
                    })
            } else {
                // Cancelling keeps a load started for this row's previous hotel from landing in
                // the image after it was cleared.
                Picasso.with(context).cancelRequest(imgHotel)
                imgHotel.setImageDrawable(null)
            }
            val ratingImageUrl: String? = item.tripAdvisorRatingUrl
            if (!ratingImageUrl.isNullOrBlank()) {
                Picasso
                    .with(context)
                    .load(ratingImageUrl)
                    .into(imgTripAdvisory)
            } else {
                // The rating badge gets the same reset, so a recycled row shows no stale badge.
                Picasso.with(context).cancelRequest(imgTripAdvisory)
                imgTripAdvisory.setImageDrawable(null)
            }
        }

        override fun onClick(v: View) {
            onItemClickListener?.onItemClick(
                v,
                adapterPosition
            )
        }
    }

    // Sets the listener notified of item clicks
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // Implemented by callers to respond to item clicks
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun getSelectedItem(position: Int): HotelList? {
        // Reads the currently filtered list, so position must refer to a visible row; an
        // out-of-range index throws.
        return hotelList[position]
    }

    fun filter(txt: CharSequence) {
        hotelList.clear()
        if (txt.isNotEmpty()) {
            hotelList.addAll(allHotels.filter {
                // The query is trimmed of spaces and control characters (anything <= ' ') and
                // matched as a case-insensitive substring, so "  taj " finds "The Taj Palace"; a
                // query of only spaces trims to "" and matches every hotel.
                it.hotelName.contains(txt.toString().trim { c -> c <= ' ' }, ignoreCase = true)
            })
        } else {
            hotelList.addAll(allHotels)
        }
        notifyDataSetChanged()
    }
}
