package com.cydavo.android.b2b.hotel.beans

/**
 * Room defaults to an empty list. runno defaults to Any(), so default instances are unequal.
 */
data class RepriceRooms(
    val Room: List<RepriceRoom> = listOf(),
    val runno: Any = Any()
)
