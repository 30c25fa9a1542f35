package com.cydavo.android.b2b.flight.beans

/**
 * A header row in the airport list, such as "Recent Searches".
 */
class SectionItem(val title: String) : Item {
    override fun isSection(): Boolean {
        return true
    }
}
