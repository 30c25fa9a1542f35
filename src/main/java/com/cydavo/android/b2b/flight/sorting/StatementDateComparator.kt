/*
 * Orders statements by the part of transactionDate before the first "T", compared as plain text.
 * getInstance sets the companion order flag that every instance shares.
 */
package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.booking.model.Statement

class StatementDateComparator : Comparator<Statement> {
    companion object {
        // 0 sorts ascending, anything else descending
        private var sorting_order = 0
        private val statementDateComparator: StatementDateComparator? = null
        fun getInstance(order: Int): StatementDateComparator {
            sorting_order = order
            return statementDateComparator ?: StatementDateComparator()
        }
    }

    override fun compare(lhs: Statement, rhs: Statement): Int {
        // Dropping the time part makes entries with the same date prefix compare equal. A value
        // with no "T" is compared whole, and a null date throws.
        return if (sorting_order == 0) lhs.transactionDate!!.substringBefore("T")
            .compareTo(rhs.transactionDate!!.substringBefore("T"))
        else
            return rhs.transactionDate!!.substringBefore("T")
                .compareTo(lhs.transactionDate!!.substringBefore("T"))
    }
}
