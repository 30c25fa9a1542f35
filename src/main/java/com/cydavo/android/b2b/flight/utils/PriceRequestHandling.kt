/*
 * Builds the JSON body for repricing the selected segments. The engine ID of each segment, in list
 * order and including repeats, is written onto the search request. That request and the segments
 * are then wrapped in a RepriceRequest flagged with isLCC, serialized and logged.
 */
package com.cydavo.android.b2b.flight.utils

import android.util.Log
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem

class PriceRequestHandling(val activity: BaseActivity) {
    fun getRequest(
        searchRequest: FlightSearchRequest,
        segmentsList: List<SegmentsItem>,
        isLCC: Boolean
    ): String {
        val engineIDS = ArrayList<Int>(0)
        segmentsList.forEach {
            engineIDS.add(it.engineID)
        }
        // Replaces any engine IDs the request held, so the caller's search request object is
        // changed as well.
        searchRequest.engineID = engineIDS

        val body = RepriceRequest(segmentsList.toMutableList(), searchRequest)
        body.isLCCRoundTrip = isLCC
        val req = EMTUtils.toJson(body)
        Log.d("Reprice Req : ", req)
        return req
    }
}
