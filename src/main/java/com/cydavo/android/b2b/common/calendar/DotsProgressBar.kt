/*
 * Animates by posting one Runnable to the view's own message queue. Each run moves activeDot on by
 * one, modulo dotsCount, redraws, and posts itself again while running is true. Only start and
 * stop change running, and stop also removes the pending post; detaching from the window calls
 * stop. onMeasure and onDraw use the same row-width formula, so the measured width fits the dots
 * exactly. If the parent forces another width, the row is drawn centred within it.
 */
package com.cydavo.android.b2b.common.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of small dots, centred in the view, with one dot lit at a time. start() moves the lit dot
 * along the row every 300 ms, wrapping back to the first; stop() halts it on the first dot.
 */
class DotsProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var dotsCount = 3
    private var activeDot = 0
    private var running = false
    /**
     * Radius and gap are given in dp and converted to pixels; at density 2 that is a 6 px radius
     * and an 8 px gap.
     */
    private val radius = 3f * resources.displayMetrics.density
    private val spacing = 4f * resources.displayMetrics.density

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private val stepRunnable = object : Runnable {
        override fun run() {
            if (!running) return
            // With 3 dots the lit index runs 0, 1, 2, 0, and so on.
            activeDot = (activeDot + 1) % dotsCount
            invalidate()
            postDelayed(this, STEP_MILLIS)
        }
    }

    fun setDotsCount(count: Int) {
        // Counts below 1 become 1, so the modulo in the step never divides by zero.
        dotsCount = if (count > 0) count else 1
        activeDot = 0
        requestLayout()
        invalidate()
    }

    fun start() {
        // Without this guard a second start would post a second runnable, and the dots would step
        // twice as often.
        if (running) return
        running = true
        activeDot = 0
        invalidate()
        postDelayed(stepRunnable, STEP_MILLIS)
    }

    fun stop() {
        running = false
        removeCallbacks(stepRunnable)
        activeDot = 0
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, with 3 dots at density 2 the width is 3 * 12 + 2 * 8 = 52 px, plus the
        // horizontal padding.
        val wanted = (dotsCount * 2 * radius + (dotsCount - 1) * spacing).toInt() + paddingLeft + paddingRight
        val wantedHeight = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(wanted, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowWidth = dotsCount * 2 * radius + (dotsCount - 1) * spacing
        // The left edge of the centred row plus one radius gives the first dot's centre.
        var x = (width - rowWidth) / 2f + radius
        val y = height / 2f
        for (i in 0 until dotsCount) {
            canvas.drawCircle(x, y, radius, if (i == activeDot) activePaint else inactivePaint)
            x += 2 * radius + spacing
        }
    }

    companion object {
        private const val STEP_MILLIS = 300L
    }
}
