/*
 * Expands or collapses a view by animating its layout height between zero and its natural height,
 * one frame at a time, with each step calling requestLayout. The duration grows with the height,
 * so taller views take longer.
 */
package com.cydavo.android.b2b.common.utils

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class EMtAnimation {
    companion object {
          fun expand(v: View) {
            // Measures at the parent's exact width with unbounded height to find the full height
            // the view wants. The parent must already be laid out for its width to be non-zero.
            v.measure(View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight = v.measuredHeight

            // Starts at 1 px, so the view is almost hidden when it turns visible and does not
            // flash at full size.
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            val animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation
                ) {
                    v.layoutParams.height =
                        if (interpolatedTime == 1f)
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        else
                            (measuredHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            // Gives one millisecond per dp. For example, 300 px at density 2.0 gives 150 ms.
            animation.duration =
                (measuredHeight / v.context.resources.displayMetrics.density).toLong()
            v.startAnimation(animation)
        }

        fun collapse(v: View) {
            // Uses the height from the last layout pass, so the view must already be laid out.
            val measuredHeight = v.measuredHeight
            val animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation
                ) {
                    // The final frame hides the view with GONE instead of setting its height to
                    // zero. The layout height keeps the last fractional value it was given.
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.apply {
                            height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                        }
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration =
                (measuredHeight / v.context.resources.displayMetrics.density).toLong()
            v.startAnimation(animation)
        }
    }
}
