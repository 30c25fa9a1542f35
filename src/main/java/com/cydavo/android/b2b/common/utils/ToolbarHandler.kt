/*
 * Switches a toolbar between a home layout and a plain text title by toggling which child is
 * visible.
 */
package com.cydavo.android.b2b.common.utils

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cydavo.android.b2b.R

class ToolbarHandler(val title: String, val toolbar: Toolbar, val activity: AppCompatActivity) {

    /**
     * For flight search, only the title is shown.
     */
    fun flightSearch(){
        setTitle()
    }

    /**
     * Only this method registers the toolbar as the activity's support action bar.
     */
    fun homeToolbar() {
        activity.setSupportActionBar(toolbar)
        toolbar.findViewById<RelativeLayout>(R.id.homeToolbar).visibility = View.VISIBLE
        toolbar.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
    }

    /**
     * Sets the text before showing the title view, and hides the home layout so only one of them
     * is visible.
     */
    fun setTitle() {
        toolbar.findViewById<TextView>(R.id.tvTitle).text = title
        toolbar.findViewById<RelativeLayout>(R.id.homeToolbar).visibility = View.GONE
        toolbar.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
    }
}
