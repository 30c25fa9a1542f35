// Stand-in for the view accessors that Kotlin Android Extensions generated for layout base_traveller_activity.xml
// (no compiler plugin for Kotlin 2.x): each property looks its view up by id in the activity.
package kotlinx.android.synthetic.main.base_traveller_activity

import android.app.Activity
import com.cydavo.android.b2b.R

/**
 * In this stub every access calls findViewById again, whereas Kotlin Android Extensions caches the
 * views it has already looked up in the activity.
 */
val Activity.countryCodePicker: com.hbb20.CountryCodePicker
    get() = findViewById(R.id.countryCodePicker)

val Activity.input_mobile: android.widget.EditText
    get() = findViewById(R.id.input_mobile)

val Activity.layout_gst: android.widget.LinearLayout
    get() = findViewById(R.id.layout_gst)

val Activity.checkbox_gst: android.widget.CheckBox
    get() = findViewById(R.id.checkbox_gst)

val Activity.tvGSTTitle: android.widget.TextView
    get() = findViewById(R.id.tvGSTTitle)

val Activity.gst_layout: android.widget.LinearLayout
    get() = findViewById(R.id.gst_layout)

val Activity.input_gst_number: android.widget.EditText
    get() = findViewById(R.id.input_gst_number)

val Activity.input_gst_company_name: android.widget.EditText
    get() = findViewById(R.id.input_gst_company_name)

val Activity.input_email_gst: com.andreabaccega.widget.FormEditText
    get() = findViewById(R.id.input_email_gst)

val Activity.input_gst_address: android.widget.EditText
    get() = findViewById(R.id.input_gst_address)

val Activity.input_mobile_gst: android.widget.EditText
    get() = findViewById(R.id.input_mobile_gst)

val Activity.accept_term_and_condition: android.widget.CheckBox
    get() = findViewById(R.id.accept_term_and_condition)

val Activity.tv_term_condition: android.widget.TextView
    get() = findViewById(R.id.tv_term_condition)

val Activity.layout_grand_total: android.widget.LinearLayout
    get() = findViewById(R.id.layout_grand_total)
