/*
 * Callback contract for taps and long presses at a list position; long-press view may be null.
 */
package com.cydavo.android.b2b.common.listener

import android.view.View

interface ClickListener {

    fun onClick(view: View, position: Int)

    fun onLongClick(view: View?, position: Int)
}
