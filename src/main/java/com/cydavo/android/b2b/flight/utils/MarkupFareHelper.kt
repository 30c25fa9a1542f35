/*
 * Turns the per-passenger-type fare components of one segment into totals for the whole booking.
 * Each public getter clears three shared accumulators, adds one component from every paxFares
 * entry into the bucket for its passenger type, and then weights the buckets by the adult, child
 * and infant counts of the search request. Because the accumulators are shared, each getter must
 * reset them first, and the combined totals call three getters one after another.
 */
package com.cydavo.android.b2b.flight.utils

import android.util.Log
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem

class MarkupFareHelper(private val segmentsItem: SegmentsItem, private val searchRequest: FlightSearchRequest) {
    /**
     * Per-type sums for the component being computed; they hold only the result of the most recent
     * getter call.
     */
    private var adultAmount = 0.0
    private var childAmount = 0.0
    private var infantAmount = 0.0


    private fun resetVar() {
        adultAmount = 0.0
        childAmount = 0.0
        infantAmount = 0.0
    }

    fun getServiceFee(): Double {
        resetVar();
        // Entries whose component is null are skipped; the !! throws if paxFares is null.
        segmentsItem.fare.paxFares!!.forEach {
            it.serviceFee?.let { serviceFee ->
                calculateMarkup(it.paxType, serviceFee)
            }
        }
        // Example: markUP 100 on an adult entry and 50 on a child entry, with 2 adults and 1
        // child, gives 2*100 + 1*50 = 250.
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    fun getMarkup(): Double {
        resetVar();
        segmentsItem.fare.paxFares!!.forEach {
            it.markUP?.let { markup ->
                calculateMarkup(it.paxType, markup)
            }
        }
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    fun getTransactionFee(): Double {
        resetVar();
        segmentsItem.fare.paxFares!!.forEach {
            it.transactionFee?.let { transFee ->
                calculateMarkup(it.paxType, transFee)
            }
        }
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    fun getCommission(): Double {
        resetVar();
        segmentsItem.fare.paxFares!!.forEach {
            // Both values must be present; an entry with commission 40 but no cashback adds
            // nothing rather than 40.
            if (it.commission != null && it.cashback != null) {
                calculateMarkup(it.paxType, it.commission!! + it.cashback!!)
            }
        }
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    fun getSTF(): Double {
        resetVar();
        segmentsItem.fare.paxFares!!.forEach {
            it.stf?.let { stf ->
                calculateMarkup(it.paxType, stf)
            }
        }
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    fun getTDS(): Double {
        resetVar();
        segmentsItem.fare.paxFares!!.forEach {
            it.tds?.let { tds ->
                calculateMarkup(it.paxType, tds)
            }
        }
        return ((adultAmount * searchRequest.adults) + (childAmount * searchRequest.childs) + (infantAmount * searchRequest.infants))
    }

    /**
     * paxType 0, 1 and 2 go to adult, child and infant; any other type is ignored. Two entries of
     * the same type add up, so 100 and 20 on adult entries count as 120 per adult.
     */
    private fun calculateMarkup(type: Int, amount: Double) {
        when (type) {
            0 -> {
                adultAmount += amount
            }
            1 -> {
                childAmount += amount
            }
            2 -> {
                infantAmount += amount
            }
        }
    }

    /*Related multifare segment */
    val totalMarkupAmount: Double get() {
        return getMarkup() + getServiceFee() + getTransactionFee()
    }

    fun getTotalCommissionAmount(): Double {
        // Markup plus commission and cashback plus transaction fee, each already multiplied by the
        // passenger counts.
        val commi =  getMarkup() + getCommission() + getTransactionFee()
        Log.d("commision : ",""+commi)
        return commi
    }

    val totalServiceFee: Double get() {
        return getTDS() + getSTF() + getServiceFee()
    }
}
