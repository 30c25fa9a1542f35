package com.cydavo.android.b2b.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView in the regular weight of the app's sans-serif face. The style set in XML (bold,
 * italic) is kept.
 */
class OpenSansRegular @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        typeface = Typeface.create("sans-serif", typeface?.style ?: Typeface.NORMAL)
    }
}
