/*
 * Groups an activity, a list adapter, single or multi-fare flight segment lists, a view, two flags
 * and a map of image views into one value object.
 */
package com.cydavo.android.b2b.flight.utils

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import java.util.ArrayList
import java.util.HashMap

/**
 * As a data class, equals and copy cover every property, including the Activity and View
 * references; either segment list may be null.
 */
data class SortingBean(val activity: Activity, val adapter: RecyclerView.Adapter<*>,
    val segments: List<SegmentsItem>?, val multiFareSegments : ArrayList<MutableList<SegmentsItem>>?,
    val view : View, val isAscending: Boolean, val isMultiFare : Boolean,
    val iconIds : HashMap<String, ImageView>
)
