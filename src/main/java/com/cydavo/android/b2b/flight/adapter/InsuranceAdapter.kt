/*
 * Shows insurance plans in a RecyclerView, one inflated row per PlanItem. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder passes the item at that position to the holder's
 * bindView. bindView fills the sum and benefits texts and loads the plan image with Glide. The
 * image view is hidden when the load fails or throws, and shown again when an image arrives.
 * updateItem swaps the list that both getItemCount and binding read, then redraws every row.
 */
package com.cydavo.android.b2b.flight.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.flight.beans.PlanItem

class InsuranceAdapter(private val activity: Activity, private var insBeanList: List<PlanItem>?) :
    RecyclerView.Adapter<InsuranceAdapter.RecyclerViewHolders>() {

    inner class RecyclerViewHolders(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        fun bindView(planItem: PlanItem){
            // The text is parsed as HTML so that the br tag puts "Claims upto" and the sum on
            // separate lines.
            itemView.findViewById<TextView>(R.id.tv_ins_sum).text = Html.fromHtml("Claims upto <br>${planItem.sumInsured}");
            itemView.findViewById<TextView>(R.id.tv_ins_type).text = planItem.benefits;
            try {
                Glide.with(activity)
                    .load(
                        // spaces in the image URL are percent-encoded
                        planItem.imageUrl.replace(Regex(" "),"%20")
                    )
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.hotelimages)
                            .dontAnimate()
                            .dontTransform()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .listener(object : RequestListener<Drawable> {
                        // A failed load hides the image view so the row shows no broken picture;
                        // returning false leaves Glide to do its normal failure handling on the
                        // target.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ImageView>(R.id.img_ins).visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Rows are recycled, so a view hidden by an earlier failed load must
                            // be made visible again; returning false lets Glide still set the
                            // drawable into the target itself.
                            itemView.findViewById<ImageView>(R.id.img_ins).visibility = View.VISIBLE
                            return false
                        }
                    })
                    .into(itemView.findViewById<ImageView>(R.id.img_ins))
            }catch (e:Exception){
                // Any exception thrown while building or starting the request hides the image, the
                // same as a failed load.
                itemView.findViewById<ImageView>(R.id.img_ins).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerViewHolders {
        val layoutView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.p_insurance_item, parent, false)
        return RecyclerViewHolders(layoutView)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolders, position: Int) {
        holder.bindView(insBeanList!![position])
    }

    /**
     * The whole list is replaced and notifyDataSetChanged rebinds every visible row, with no
     * item-level diffing.
     */
    fun updateItem(insBeanList: List<PlanItem>) {
        this.insBeanList = insBeanList;
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        return insBeanList!!.size
    }

}
