/*
 * Shows the rooms available for a hotel as a single-choice RecyclerView list and reports the
 * chosen room back to HotelDetailsActivity. A tap on a row or its radio button moves the
 * isSelected flag in the AvailableRoom list, redraws every row, and passes that room's fare fields
 * to setFareBreakUp. The selection lives in the beans, and mSelectedItem is re-derived from them
 * during binding. Binding also loads each room image through Picasso and tells the activity
 * through updateRoomSelection when the selected row is drawn.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.hotel.activity.HotelDetailsActivity
import com.cydavo.android.b2b.hotel.beans.AvailableRoom
import com.cydavo.android.b2b.hotel.utils.RoundedImageView
import com.squareup.picasso.Picasso

class SelectRoomHotelDetailsAdapter(private val hotelDetailsActivity: HotelDetailsActivity, private val roomBeanList: List<AvailableRoom>) : RecyclerView.Adapter<SelectRoomHotelDetailsAdapter.ViewHolder>() {
    /**
     * Index of the selected room, with -1 meaning none; it is set when a selected row is bound and
     * read by the click listener to clear the old choice.
     */
    var mSelectedItem = -1
    /**
     * Picasso calls use this when it is set and otherwise fall back to the activity.
     */
    private var context: Context? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var tvAvailableRoom: TextView
        internal var total: TextView
        internal var tvCancellation: TextView
        internal var mealType: TextView
        internal var radioBtn: RadioButton
        internal var roomImage: RoundedImageView
        internal var progress: ProgressBar

        init {
            tvAvailableRoom = itemView.findViewById(R.id.tv_AvailableRoom)
            total = itemView.findViewById(R.id.total)
            tvCancellation = itemView.findViewById(R.id.tvCancellation)
            radioBtn = itemView.findViewById(R.id.radioBtn)
            mealType = itemView.findViewById(R.id.mealType)
            roomImage = itemView.findViewById(R.id.roomImage)
            progress = itemView.findViewById(R.id.progress)

            // For example, with room 2 selected and room 4 tapped, room 2's flag is cleared, room
            // 4's is set, all rows rebind, and binding row 4 sets mSelectedItem to 4.
            val listener = View.OnClickListener {
                if (mSelectedItem > -1) {
                    roomBeanList[mSelectedItem].isSelected = false
                }
                roomBeanList[adapterPosition].isSelected = true
                // Every row is rebound, not just the tapped one, so the previously selected row's
                // radio button is unchecked too.
                notifyItemRangeChanged(0, roomBeanList.size)

                val total = roomBeanList[adapterPosition].totalPrice
                val surcharge = roomBeanList[adapterPosition].surchargeTotal
                val price = roomBeanList[adapterPosition].price
                val ratePlanCode = roomBeanList[adapterPosition].ratePlanCode
                val rateKey = roomBeanList[adapterPosition].rateKey
                val roomTypeCode = roomBeanList[adapterPosition].roomTypeCode
                // The totals are passed as strings, and the price and the rate codes are passed as
                // read from the bean.
                hotelDetailsActivity.setFareBreakUp(total.toString(), surcharge.toString(), price, ratePlanCode, rateKey, roomTypeCode)
            }

            // The row and its radio button share one listener, so tapping either one selects the
            // room.
            itemView.setOnClickListener(listener)
            radioBtn.setOnClickListener(listener)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectRoomHotelDetailsAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.h_select_room_list, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        if (Validator.isValid(roomBeanList[position].roomType)) {
            viewHolder.tvAvailableRoom.text = roomBeanList[position].roomType
        }

        if (Validator.isValid(roomBeanList[position].totalPrice)) {
            // The total is formatted through the amount string resource.
            viewHolder.total.text = hotelDetailsActivity.resources.getString(R.string.amount, roomBeanList[position].totalPrice.toString())
        }

        // An empty or null cancellation policy is shown as free cancellation; any other policy is
        // shown as given.
        if (TextUtils.isEmpty(roomBeanList[position].cancellationPolicy)) {
            viewHolder.tvCancellation.text = "Free Cancellation"
        } else {
            viewHolder.tvCancellation.text = roomBeanList[position].cancellationPolicy
        }


        viewHolder.tvAvailableRoom.text = roomBeanList[position].roomType
        // The meal value is turned into a string before the check; when it is rejected, the view
        // is set to GONE so the layout closes the gap.
        if (Validator.isValid(roomBeanList[position].meal.toString())) {
            viewHolder.mealType.visibility = View.VISIBLE
            viewHolder.mealType.text = roomBeanList[position].meal.toString()
        } else {
            viewHolder.mealType.visibility = View.GONE

        }


        if (roomBeanList[position].roomImage != null && Validator.isValid(roomBeanList[position].roomImage.toString())) {
            viewHolder.progress.visibility = View.VISIBLE
            // Spaces in the URL are encoded, so "Deluxe Room.jpg" is loaded as
            // "Deluxe%20Room.jpg"; the spinner stays visible until a Picasso callback hides it.
            Picasso.with(context ?: hotelDetailsActivity).load(roomBeanList[position].roomImage.toString().replace(" ", "%20"))
                .into(viewHolder.roomImage, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        viewHolder.progress.visibility = View.GONE
                        viewHolder.roomImage.visibility = View.VISIBLE

                    }

                    // On failure only the spinner is hidden, and the image view is left as it was.
                    override fun onError() {
                        viewHolder.progress.visibility = View.GONE

                    }
                })
        } else {
            // With no image URL there is nothing to wait for, so the spinner is hidden at once and a
            // recycled row's earlier image is cleared.
            viewHolder.progress.visibility = View.GONE
            // Cancelling a pending load keeps an earlier request for this recycled view from
            // filling it with another room's image.
            Picasso.with(context ?: hotelDetailsActivity).cancelRequest(viewHolder.roomImage)
            viewHolder.roomImage.setImageDrawable(null)
            viewHolder.roomImage.visibility = View.VISIBLE
        }


        // The checked state comes from the bean's flag, not from the adapter position, so it
        // survives rebinding; each bind of the selected row notifies the activity again, including
        // after every notifyItemRangeChanged.
        if (roomBeanList[position].isSelected) {
            viewHolder.radioBtn.isChecked = true
            mSelectedItem = position

            hotelDetailsActivity.updateRoomSelection(roomBeanList[position])
        } else {
            viewHolder.radioBtn.isChecked = false
        }


    }

    override fun getItemCount(): Int {
        return roomBeanList.size
    }
}
