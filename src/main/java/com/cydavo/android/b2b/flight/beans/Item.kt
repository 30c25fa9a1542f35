/*
 * Lets list entries report whether each one is a section.
 */
package com.cydavo.android.b2b.flight.beans

interface Item {
    fun isSection(): Boolean
}
