/*
 * Supplies ViewPager pages, one per HotelImagesDetail, each an inflated layout_image_slider whose
 * ImageView is filled by Picasso from the entry's URL. instantiateItem adds the page to the
 * container and returns the view itself as the page key. isViewFromObject matches that key by
 * equality, and destroyItem removes it. saveState returns null and restoreState does nothing, so
 * no page state is kept.
 */
package com.cydavo.android.b2b.hotel.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.hotel.beans.HotelImagesDetail
import com.squareup.picasso.Picasso

class SlidingImageAdapter(val context: Context, private val imageList: List<HotelImagesDetail>) : PagerAdapter() {


    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return imageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The layout is inflated without attaching it, because it is added to the container
        // explicitly below.
        val imageLayout = inflater.inflate(R.layout.layout_image_slider, container, false)!!

        val imageView = imageLayout
            .findViewById<ImageView>(R.id.image)

        // A page whose URL is rejected is still added, and its ImageView shows whatever the layout
        // defines.
        if (Validator.isValid(imageList[position].url)) {
            Picasso.with(context).load(imageList[position].url).into(imageView, object : com.squareup.picasso.Callback{
                override fun onError() {

                }

                override fun onSuccess() {

                }
            })
        }

        // Returning the same view that was added lets isViewFromObject and destroyItem identify
        // the page by that view.
        container.addView(imageLayout, 0)

        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }
}
