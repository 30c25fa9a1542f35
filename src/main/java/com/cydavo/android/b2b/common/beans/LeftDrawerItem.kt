/*
 * Holds one drawer entry's title and integer icon, with no defaults.
 */
package com.cydavo.android.b2b.common.beans

data class LeftDrawerItem(val title: String, val icon: Int)
