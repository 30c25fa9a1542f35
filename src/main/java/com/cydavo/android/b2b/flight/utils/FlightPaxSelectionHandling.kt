/*
 * Restyles each passenger-count TextView from its PaxView flag. Selected views get selected_bg
 * with white text, and all others get unselected_bg with black text.
 */
package com.cydavo.android.b2b.flight.utils

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cydavo.android.b2b.R

class FlightPaxSelectionHandling(var views: List<PaxView>, val context: Context) {
    
    
    fun setViewsSelection() {
        for (view in views) {
            if (view.isSelected) {
                view.textView.setBackgroundResource(R.drawable.selected_bg)
                view.textView.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                view.textView.setBackgroundResource(R.drawable.unselected_bg)
                view.textView.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }
    }
    
    /**
     * isSelected is a val, so changing a selection means replacing entries in views and calling
     * setViewsSelection again.
     */
    data class PaxView(val textView: TextView, val isSelected: Boolean)
    
}
