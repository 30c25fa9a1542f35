/*
 * ViewPager adapter that serves an ordered list of fragments and labels each page from a fixed
 * array of four tab titles.
 */
package com.cydavo.android.b2b.flight.fareInfo

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FareDetailsAdapter(fragmentManager: FragmentManager, val activity: Activity,fragmentList: MutableList<out Fragment>): FragmentPagerAdapter(fragmentManager) {
    /**
     * The cast views the covariant list as MutableList<Fragment> and keeps the same list object;
     * it does not copy it.
     */
    private val fragmentList = fragmentList as MutableList<Fragment>
    private var titles = arrayOf("Breakup", "Fare Rule", "Baggage","Review")


    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are matched to fragments by position only, so the caller must supply fragments in
        // Breakup, Fare Rule, Baggage, Review order.
        return titles[position]
    }



}
