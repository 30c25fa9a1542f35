/*
 * Lets an item report whether it is selected and its position.
 */
package com.cydavo.android.b2b.flight.beans

interface RoundTripSelectableItem {
    val isSelected: Boolean
    val selectedPosition: Int
}
