/*
 * Shows statement entries as numbered rows with transaction date, confirmation id and amount, and
 * passes row taps to ItemClickListener. The row count and every bound value come from
 * statementList. getItem returns the Statement at a position, so a listener can map a tapped
 * position back to its entry.
 */
package com.cydavo.android.b2b.booking.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.model.Bookinglist
import com.cydavo.android.b2b.booking.model.Statement
import com.cydavo.android.b2b.common.utils.EMTUtils

class AgencyListAdapter internal constructor(private val context: Context, private val bookingList: List<Bookinglist>?, private val statementList: List<Statement>) : androidx.recyclerview.widget.RecyclerView.Adapter<AgencyListAdapter.ViewHolder>() {

    internal var clickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgencyListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.agency_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: AgencyListAdapter.ViewHolder, position: Int) {
        viewHolder.view.tag = position
        // The serial number is one-based, so position 0 shows 1.
        viewHolder.tvSNo.text = ( position + 1).toString()
        val  tranDate =  statementList[position].transactionDate
        // Only the text before T is parsed, from yyyy-MM-dd to dd-MM-yyyy. If the date is null the
        // view keeps any text left from a recycled row.
        if (tranDate != null) {
            viewHolder.tvTXNDate.text =   EMTUtils.parseDate("yyyy-MM-dd", "dd-MM-yyyy", tranDate.substringBefore("T"))
        }
        viewHolder.tvCNFID.text = statementList[position].confirmationId
        // The formatted amount is prefixed with the rupee sign.
        viewHolder.tvTXNAmount.text = "\u20B9"+EMTUtils.formatAmount(statementList[position].transactionAmount)
    }

    override fun getItemCount(): Int {
        return statementList.size
    }



    fun setClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    fun getItem(position :Int): Statement {
        return statementList[position]
    }

    inner class ViewHolder internal constructor(val view : View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view), View.OnClickListener {

        internal var tvSNo: TextView = view.findViewById(R.id.tv_report_SNo)
        internal var tvTXNDate: TextView = view.findViewById(R.id.tv_TXN_Date)
        internal var tvCNFID: TextView = view.findViewById(R.id.tv_CNF_ID)
        internal var tvTXNAmount: TextView = view.findViewById(R.id.tvTXNAmount)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {

            // adapterPosition is passed on unchanged, including RecyclerView.NO_POSITION when the
            // holder is no longer bound.
            clickListener?.onClick(view, adapterPosition)
        }


    }


}
