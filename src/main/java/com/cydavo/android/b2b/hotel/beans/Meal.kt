/*
 * Holds a meal's name and type as plain strings, each empty by default.
 */
package com.cydavo.android.b2b.hotel.beans

data class Meal(
    val mealName: String = "",
    val mealType: String = ""
)
