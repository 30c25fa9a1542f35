package com.cydavo.android.b2b.common.utils

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A TabLayout whose tabs share its whole width equally.
 */
class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    init {
        tabMode = MODE_FIXED
        tabGravity = GRAVITY_FILL
    }
}
