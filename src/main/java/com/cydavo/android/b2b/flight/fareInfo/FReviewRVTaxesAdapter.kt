/*
 * RecyclerView adapter that shows one row per service-tax entry, with a display label and a
 * rupee-prefixed formatted amount. Each row is inflated from f_review_rv_taxes_list. Each
 * ViewHolder looks up its two TextViews once, so binding only sets their text.
 */
package com.cydavo.android.b2b.flight.fareInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.ReviewServiceTaxesModel

class FReviewRVTaxesAdapter(private val serviceTaxesModelList: List<ReviewServiceTaxesModel>) : RecyclerView.Adapter<FReviewRVTaxesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.f_review_rv_taxes_list, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // The codes YQ, PSF and UDF map to readable labels by exact, case-sensitive match. Any
        // other stName is shown as it is, so "yq" or "GST" appears unchanged.
        if(serviceTaxesModelList[position].stName.equals("YQ")) {
            viewHolder.tvServiceTax.text ="Airline fuel charge"
        }else   if(serviceTaxesModelList[position].stName.equals("PSF")) {
            viewHolder.tvServiceTax.text ="Passenger service fee"
        }else  if(serviceTaxesModelList[position].stName.equals("UDF")) {
            viewHolder.tvServiceTax.text ="User Dev. fee"
        }
        else{
            viewHolder.tvServiceTax.text =serviceTaxesModelList[position].stName
        }


        // The amount text is "₹ " followed by whatever EMTUtils.formatAmount returns for stAmount.
        viewHolder.tvServiceTaxAmount.text ="₹ "+ EMTUtils.formatAmount(serviceTaxesModelList[position].stAmount)
    }

    override fun getItemCount(): Int = serviceTaxesModelList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvServiceTaxAmount: TextView = itemView.findViewById<View>(R.id.tvService_tax_amount) as TextView
        var tvServiceTax: TextView = itemView.findViewById<View>(R.id.tv_service_tax) as TextView
    }
}
