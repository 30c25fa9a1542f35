// Stand-in for the view accessors that Kotlin Android Extensions generated for layout my_booking_activity.xml
// (no compiler plugin for Kotlin 2.x): each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.my_booking_activity

import android.app.Activity
import com.cydavo.android.b2b.R

val Activity.layout_from_date: android.widget.LinearLayout
    get() = findViewById(R.id.layout_from_date)

val Activity.tvFromDateValue: android.widget.TextView
    get() = findViewById(R.id.tvFromDateValue)

val Activity.layout_to_date: android.widget.LinearLayout
    get() = findViewById(R.id.layout_to_date)

val Activity.tvToDateValue: android.widget.TextView
    get() = findViewById(R.id.tvToDateValue)

val Activity.tvSearch: android.widget.TextView
    get() = findViewById(R.id.tvSearch)

val Activity.flight_booking_list: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.flight_booking_list)

val Activity.layout_empty_view: android.widget.LinearLayout
    get() = findViewById(R.id.layout_empty_view)
