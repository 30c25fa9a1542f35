/*
 * Rounds an ImageView's corners at draw time. Each onDraw builds a rounded-rectangle path from the
 * view's current width and height, clips the canvas to it, lets the ImageView draw inside the
 * clip, and then removes the clip.
 */
package com.cydavo.android.b2b.hotel.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is clipped to a rectangle with 8dp rounded corners.
 */
class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Converted to pixels once at construction, for example 16px at xhdpi's density of 2.0.
     */
    private val cornerRadius: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
    /**
     * Path and rect are reused on every frame, so drawing allocates nothing.
     */
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        // Restoring to the saved count drops the clip, so drawing that follows on the same canvas
        // is not cut.
        canvas.restoreToCount(save)
    }
}
