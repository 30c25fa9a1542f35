package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Every nested class is also Serializable, which Java serialization requires when a
 * RoomDetailsModel is written out whole.
 */
class RoomDetailsModel : Serializable {
    var roomList: MutableList<Room> = mutableListOf()
    var roomCount: Int = 1
        // Always reflects the current size of roomList; the stored value is not read back
        get() {
            return this.roomList.size
        }
        set(value) {
            field = value
        }

    /**
     * A new room starts with one adult and no children; a new Child has isInfant and isChild both
     * false.
     */
    class Room : Serializable {
        var adultCount = 1
        var childList: MutableList<Child> = mutableListOf()

        class Child : Serializable {
            var isInfant = false
            var isChild = false
        }
    }
}
