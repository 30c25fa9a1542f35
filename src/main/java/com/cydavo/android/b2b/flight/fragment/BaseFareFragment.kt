/*
 * Base fragment for fare screens: once the view exists, it loads the reprice request from the
 * arguments and then sets up clicks, and subclasses can override both hooks.
 */
package com.cydavo.android.b2b.flight.fragment

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.RepriceRequest

open class BaseFareFragment: Fragment() {
    lateinit var repriceData : RepriceRequest

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception is only logged, and one thrown from setData skips setClicks.
        try {
            setData()
            setClicks()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun setClicks() {
        Log.d(TAG, "init layout")
    }

    open fun setData() {
        // Without arguments repriceData stays unset, and reading it later throws.
        if(arguments != null) {
            repriceData = EMTUtils.fromJson(arguments?.getString("reprice_request") ?: "", RepriceRequest::class.java)
        }
    }

}
