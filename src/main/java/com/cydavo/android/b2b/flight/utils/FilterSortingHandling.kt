/*
 * Handles a tap on a flight-list sort header. The tapped view's id picks price, departure or
 * duration ordering, and the chosen list in sortingBean is sorted in place. The adapter is then
 * told to redraw, and the three sort icons are updated so only the active one shows. sortingBean
 * carries all shared state: the tapped view, the direction flag, the multi-fare switch, both
 * segment lists, the icon map and the adapter. The direction is read from isAscending and never
 * changed here, so a toggle needs the caller to flip it between taps.
 */
package com.cydavo.android.b2b.flight.utils

import android.view.View
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.flight.sorting.multifare.DepartureComparator
import com.cydavo.android.b2b.flight.sorting.multifare.DurationComparator
import com.cydavo.android.b2b.flight.sorting.multifare.PriceComparator
import java.util.Collections

class FilterSortingHandling(private val sortingBean: SortingBean) {
    
    
    fun sortList() {
        // All three keys must be present in iconIds. Each lookup uses !! and runs before the when,
        // so a missing key throws even if that icon would not be touched.
        val imgPriceSorting = sortingBean.iconIds["price"]!!
        
        val imgDepSorting = sortingBean.iconIds["depart"]!!
        
        val imgDurSorting = sortingBean.iconIds["duration"]!!
        
        
        // Domestic headers match both the text id and its layout id, while international headers
        // match only their text id. Any other id falls through and leaves the list order and the
        // icons as they were.
        when (sortingBean.view.id) {
            R.id.tv_flight_dept, R.id.layout_departure -> {
                sortByDepartTime(sortingBean.isAscending)
                
                // The icon shows the direction: f_ic_sort_as when ascending and f_ic_sort_desc
                // otherwise.
                if (sortingBean.isAscending) {
                    imgDepSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgDepSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                
                // The other two icons are made INVISIBLE rather than GONE, so they keep their
                // space and the header layout does not shift.
                imgDepSorting.visibility = View.VISIBLE
                imgDurSorting.visibility = View.INVISIBLE
                imgPriceSorting.visibility = View.INVISIBLE
            }
            
            R.id.tv_flight_duration, R.id.layout_duration -> {
                sortByDuration(sortingBean.isAscending)
                if (sortingBean.isAscending) {
                    imgDurSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgDurSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                imgDepSorting.visibility = View.INVISIBLE
                imgDurSorting.visibility = View.VISIBLE
                imgPriceSorting.visibility = View.INVISIBLE
            }
            
            R.id.tv_flight_price, R.id.layout_price -> {
                sortByPrice(sortingBean.isAscending)
                
                if (sortingBean.isAscending) {
                    imgPriceSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgPriceSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                imgDepSorting.visibility = View.INVISIBLE
                imgDurSorting.visibility = View.INVISIBLE
                imgPriceSorting.visibility = View.VISIBLE
            }
            // This is the same handling as the domestic departure branch, reached from the
            // international header.
            R.id.tv_flight_dept_international -> {
                sortByDepartTime(sortingBean.isAscending)
                
                if (sortingBean.isAscending) {
                    imgDepSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgDepSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                
                imgDepSorting.visibility = View.VISIBLE
                imgDurSorting.visibility = View.INVISIBLE
                imgPriceSorting.visibility = View.INVISIBLE
            }
            
            R.id.tv_flight_duration_international -> {
                sortByDuration(sortingBean.isAscending)
                if (sortingBean.isAscending) {
                    imgDurSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgDurSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                imgDepSorting.visibility = View.INVISIBLE
                imgDurSorting.visibility = View.VISIBLE
                imgPriceSorting.visibility = View.INVISIBLE
            }
            
            R.id.tv_flight_price_international -> {
                sortByPrice(sortingBean.isAscending)
                
                if (sortingBean.isAscending) {
                    imgPriceSorting.setImageResource(R.mipmap.f_ic_sort_as)
                } else {
                    imgPriceSorting.setImageResource(R.mipmap.f_ic_sort_desc)
                }
                imgDepSorting.visibility = View.INVISIBLE
                imgDurSorting.visibility = View.INVISIBLE
                imgPriceSorting.visibility = View.VISIBLE
            }
            
        }
    }
    
    /**
     * getInstance(0) is used for ascending and getInstance(1) for descending. Collections.sort is
     * stable, so flights with equal prices keep their previous relative order.
     */
    private fun sortByPrice(isAscending: Boolean) {
        if (isAscending) {
            // Multi-fare lists use the comparators imported from the multifare package. Plain
            // segments need the fully qualified flight.sorting comparators because the simple
            // names already refer to the multifare ones.
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    PriceComparator.getInstance(0)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.PriceComparator.getInstance(0)
                )
        } else {
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    PriceComparator.getInstance(1)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.PriceComparator.getInstance(1)
                )
        }
        // The sort reorders the list without telling the adapter, so this call is what makes the
        // list redraw in its new order.
        sortingBean.adapter.notifyDataSetChanged()
    }
    
    /**
     * Follows the same pattern as sortByPrice, using departure comparators and the same 0/1
     * direction codes.
     */
    private fun sortByDepartTime(isAscending: Boolean) {
        if (isAscending) {
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    DepartureComparator.getInstance(0)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.DepartureComparator.getInstance(0)
                )
        } else {
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    DepartureComparator.getInstance(1)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.DepartureComparator.getInstance(1)
                )
        }
        sortingBean.adapter.notifyDataSetChanged()
    }
    
    /**
     * The same pattern again, with duration comparators. Each of the three sorts notifies the
     * adapter itself, so sortList never has to.
     */
    private fun sortByDuration(isAscending: Boolean) {
        if (isAscending) {
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    DurationComparator.getInstance(0)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.DurationComparator.getInstance(0)
                )
        } else {
            if (sortingBean.isMultiFare)
                Collections.sort(
                    sortingBean.multiFareSegments,
                    DurationComparator.getInstance(1)
                )
            else
                Collections.sort(
                    sortingBean.segments,
                    com.cydavo.android.b2b.flight.sorting.DurationComparator.getInstance(1)
                )
        }
        sortingBean.adapter.notifyDataSetChanged()
    }
}
