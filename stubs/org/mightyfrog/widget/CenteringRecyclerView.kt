// Stand-in for org.mightyfrog.widget.CenteringRecyclerView (not served here): the app uses it as a
// plain RecyclerView.
package org.mightyfrog.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CenteringRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)
