/*
 * Callback contract reporting which drawer item, by view and position, was selected.
 */
package com.cydavo.android.b2b.common.listener

import android.view.View

interface FragmentDrawerListener {
    fun onDrawerItemSelected(view: View, position: Int)
}
