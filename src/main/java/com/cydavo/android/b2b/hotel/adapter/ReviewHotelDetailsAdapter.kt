/*
 * Shows a list of user reviews in a RecyclerView, one h_review_list row per entry.
 * onCreateViewHolder inflates the row, and ViewHolder looks up its four views once.
 * onBindViewHolder then fills the rating bar, the review body, the user name and a one-letter
 * badge from the review at that position. getItemCount ties the row count to the list size.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.hotel.beans.UserReview

/**
 * Binds each UserReview to an h_review_list row; a field whose source value Validator rejects is
 * cleared, so a recycled row keeps nothing of the review it showed before.
 */
class ReviewHotelDetailsAdapter(private val userReviews: List<UserReview>) : RecyclerView.Adapter<ReviewHotelDetailsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var reviewText: TextView

        var userName: TextView

        var nickName: TextView

        var ratingbar: RatingBar

        init {
            reviewText = itemView.findViewById(R.id.ReviewText)
            userName = itemView.findViewById(R.id.UserName)
            nickName = itemView.findViewById(R.id.NickName)
            ratingbar = itemView.findViewById(R.id.ratingbar)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.h_review_list, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // The rating is shown as a float star value, and a rejected rating sets zero stars so a
        // recycled row shows none.
        if (Validator.isValid(userReviews[position].rating)) {
            viewHolder.ratingbar.rating = userReviews[position].rating.toFloat()

        } else {
            viewHolder.ratingbar.rating = 0f
        }

        if (Validator.isValid(userReviews[position].reviewText)) {
            // The review text is parsed as HTML, so markup in it renders as styled text rather
            // than as raw tags.
            viewHolder.reviewText.text = Html.fromHtml(userReviews[position].reviewText)

        } else {
            viewHolder.reviewText.text = ""
        }

        if (Validator.isValid(userReviews[position].userName)) {
            viewHolder.userName.text = userReviews[position].userName

        } else {
            viewHolder.userName.text = ""
        }

        if (Validator.isValid(userReviews[position].userName)) {
            // The badge is the first character of the upper-cased user name, so "maria" gives "M";
            // it is gated on the user name, not on any separate nickname value.
            viewHolder.nickName.text = userReviews[position].userName.uppercase()[0].toString()

        } else {
            viewHolder.nickName.text = ""
        }

    }

    override fun getItemCount(): Int {
        return userReviews.size
    }
}
