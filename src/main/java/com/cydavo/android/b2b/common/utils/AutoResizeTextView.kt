package com.cydavo.android.b2b.common.utils

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that shrinks its text, one pixel at a time down to 8sp, until the text fits the width
 * it is given. The size set in XML is the largest size used.
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val maxTextSize: Float = textSize
    private val minTextSize: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, resources.displayMetrics)

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Also called from the TextView constructor, before the sizes above are set.
        if (maxTextSize > 0f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        resizeText(right - left - compoundPaddingLeft - compoundPaddingRight)
    }

    private fun resizeText(availableWidth: Int) {
        val content = text?.toString() ?: return
        if (availableWidth <= 0 || content.isEmpty() || maxTextSize <= 0f) return
        val paint = Paint(this.paint)
        var size = maxTextSize
        paint.textSize = size
        while (size > minTextSize && paint.measureText(content) > availableWidth) {
            size -= 1f
            paint.textSize = size
        }
        if (size != textSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
